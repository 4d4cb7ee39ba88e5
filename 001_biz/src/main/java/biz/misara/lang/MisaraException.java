/*
 * Checked exception that only passes its message on to Exception.
 */
package biz.misara.lang;

public class MisaraException extends java.lang.Exception {

    public MisaraException(String msg) {
        super(msg);
    }
}
