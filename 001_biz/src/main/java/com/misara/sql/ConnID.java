/*
 * Wraps a required non-null source string that names a connection; shared() lazily builds one
 * instance from a fixed string and returns it afterwards.
 */
package com.misara.sql;

public class ConnID {
    String src;
    private static String commonInstance = "CommonConnIDInstance";

    private static ConnID singleSharedInstance = null;

    public ConnID(String _src) {
        // Rejecting null here means getSource never returns null.
        if (_src == null) {
            throw new RuntimeException("Null Source Object for ConnID is not permitted");
        }
        this.src = _src;
    }

    public String getSource() {
        return src;
    }

    public static ConnID shared() {
        if (singleSharedInstance == null) {
            singleSharedInstance = new ConnID(commonInstance);
        }
        return singleSharedInstance;
    }
}
