/*
 * Tests WhatsMy's public-address look-up, its host and process report and its local addresses.
 * Each test swaps the static CHECK_URL for a file URI and captures standard output, so no test
 * touches the network.
 */
package com.misara.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The public-address look-up is pointed at local files, so no test goes to the network. */
class WhatsMyTest {

    @TempDir
    File dir;

    @Test
    void mainPrintsAFailedLookUpThenHostProcessAndUptime() throws Exception {
        String url = WhatsMy.CHECK_URL;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // A file URI of a file that does not exist makes the look-up fail without network traffic.
        // CHECK_URL is static, so the finally block must restore it for the other tests.
        WhatsMy.CHECK_URL = new File(dir, "missing").toURI().toString();
        System.setOut(new PrintStream(buf, true));
        try {
            WhatsMy.main(new String[0]);
        } finally {
            System.setOut(out);
            WhatsMy.CHECK_URL = url;
        }
        String text = buf.toString();
        assertTrue(text.contains("IP.LOOK.UP.FAILED"), text);
        assertTrue(text.contains(InetAddress.getLocalHost().getHostName()), text);
        // On Linux, /proc/self resolves to a directory named after the current process id, so this
        // expects the pid at the end of an output line; the check ties the test to Linux.
        assertTrue(text.contains(" " + new File("/proc/self").getCanonicalFile().getName() + "\n"), text);
        assertTrue(WhatsMy.uptime() > 0);
        // Each comma-separated local address must be empty or a dotted IPv4 quad outside 127.x, so
        // loopback addresses are expected to be left out.
        assertTrue(Arrays.stream(WhatsMy.localIPAddress().split(","))
            .allMatch(a -> a.isEmpty() || a.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !a.startsWith("127.")), text);
    }

    @Test
    void aLookUpGivesTheFirstLineAndFailuresDifferByKind() throws Exception {
        File f = new File(dir, "ip");
        Files.write(f.toPath(), "10.1.2.3\nsecond\n".getBytes());
        assertEquals("10.1.2.3", WhatsMy.IPAddress(f.toURI().toString()));
        // A string with no scheme yields the failure marker, while a well-formed file URI of a
        // missing file lets the IOException escape.
        assertEquals("IP.LOOK.UP.FAILED", WhatsMy.IPAddress("no scheme"));
        assertThrows(IOException.class, () -> WhatsMy.IPAddress(new File(dir, "missing").toURI().toString()));
    }
}
