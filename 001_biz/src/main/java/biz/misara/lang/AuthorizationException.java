/*
 * Checked exception that carries only a caller-supplied message and adds no state.
 */
package biz.misara.lang;

public class AuthorizationException extends java.lang.Exception {

    public AuthorizationException(String msg) {
        super(msg);
    }

}
