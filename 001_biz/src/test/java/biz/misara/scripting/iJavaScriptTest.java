/*
 * Checks iJavaScript compiling a Rhino function from source and calling it with Java arguments.
 * Script code can call bean methods and the numberFormat helper, and a Java object it returns
 * comes back as a String. Syntax errors when compiling and runtime errors when calling both
 * surface as MisaraException.
 */
package biz.misara.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.misara.lang.MisaraException;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Function;

class iJavaScriptTest {

    @Test
    void aScriptFunctionRunsOverABean() throws Exception {
        Function f = iJavaScript.compileFunc(
            "function f(bean, n) { return bean.getText() + ':' + numberFormat(n, '$'); }");
        // numberFormat(n, '$') turns the string "1234567.25" into "$1,234,567.25", with grouping
        // commas and the given prefix.
        assertEquals("Hello:$1,234,567.25", iJavaScript.execFunc(f, new Object[] {new JLabel("Hello"), "1234567.25"}));
    }

    @Test
    void javaResultsAreUnwrappedAndScriptErrorsBecomeMisaraExceptions() throws Exception {
        Function sb = iJavaScript.compileFunc("function g() { return new java.lang.StringBuilder('ab'); }");
        // The StringBuilder the script builds comes back equal to the String "ab".
        assertEquals("ab", iJavaScript.execFunc(sb, new Object[0]));
        assertThrows(MisaraException.class, () -> iJavaScript.compileFunc("function ( {"));
        Function bad = iJavaScript.compileFunc("function h(x) { return x.y.z; }");
        // With x null, reading x.y fails inside the script, and that failure reaches the caller as
        // MisaraException.
        assertThrows(MisaraException.class, () -> iJavaScript.execFunc(bad, new Object[] {null}));
    }
}
