/*
 * Checked exception with an optional message and no added fields or behaviour.
 */
package biz.misara.lang;

public class SocketException extends java.lang.Exception {

    public SocketException() {
    }

    public SocketException(String msg) {
        super(msg);
    }
}
