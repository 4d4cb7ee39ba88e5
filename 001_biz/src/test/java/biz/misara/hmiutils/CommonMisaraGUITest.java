/*
 * Checks CommonMisaraGUI.parseIP on comma-separated client:server pairs. An entry naming this
 * machine's address, or its first octet followed by '*', is expected to beat the '*' default, and
 * a value with no colon comes back unchanged.
 */
package biz.misara.hmiutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/** The server address that a bean's "client:server,…,*:default" setting gives this computer. */
class CommonMisaraGUITest {

    @Test
    void theEntryOfThisComputerWinsOverTheDefaultAndASinglePairIsParsed() throws Exception {
        String local = InetAddress.getLocalHost().getHostAddress();
        String prefix = local.substring(0, local.indexOf('.') + 1) + "*";
        assertEquals("10.0.0.5", CommonMisaraGUI.parseIP(null, "*:10.0.0.5"));
        // The pair for another client does not apply here, so the default is still chosen.
        assertEquals("10.0.0.5", CommonMisaraGUI.parseIP(null, "9.9.9.9:1.1.1.1,*:10.0.0.5"));
        assertEquals("10.0.0.7", CommonMisaraGUI.parseIP(null, local + ":10.0.0.7,*:10.0.0.5"));
        assertEquals("10.0.0.8", CommonMisaraGUI.parseIP(null, prefix + ":10.0.0.8,*:10.0.0.5"));
        assertEquals("10.0.0.9", CommonMisaraGUI.parseIP(null, "10.0.0.9"));
    }
}
