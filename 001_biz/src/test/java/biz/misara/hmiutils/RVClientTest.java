/*
 * Runs RVClient in a separate JVM, because it ends the process it runs in, while the test plays
 * the server on a local socket. The test reads lines up to the end marker, answers OK, and then
 * checks what arrived. Each retained value is expected to arrive prefixed with the group name,
 * between the start and end markers.
 */
package biz.misara.hmiutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The retained values that an RVClient process sends to its server. */
class RVClientTest {

    /** The client process: RVClient ends the process it runs in. */
    public static void main(String[] args) {
        // The child gets the server port as its first argument, and the two name=value strings are
        // the retained values it should send.
        new RVClient("Boiler", "127.0.0.1", Integer.parseInt(args[0]), Arrays.asList("Setpoint=80", "Mode=AUTO"))
                .updateRetainedVariables();
    }

    @Test
    void theRetainedValuesReachTheServerBetweenTheMarkers() throws Exception {
        // Port 0 lets the system choose a free port, which is then handed to the child on its
        // command line.
        try (ServerSocket server = new ServerSocket(0)) {
            // The child uses the same java binary and class path as the test, with this class as
            // its entry point; inheritIO sends its output to the test log.
            Process client = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"), RVClientTest.class.getName(),
                    String.valueOf(server.getLocalPort())).inheritIO().start();
            List<String> lines = new ArrayList<>();
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // lines.add always returns true for an ArrayList, so the end marker is kept in the
                // list before the loop stops; the loop also stops if the client closes early.
                for (String line; (line = in.readLine()) != null && lines.add(line) && !line.equals("#End_Transmission");) {
                }
                // OK is sent only once the whole transmission has been read, and autoflush pushes
                // it out before the socket closes.
                new PrintWriter(s.getOutputStream(), true).println("OK");
            }
            // The wait is bounded, so a client that never exits fails the test instead of hanging
            // it.
            assertTrue(client.waitFor(20, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("#Start_Transmission", "Boiler:Setpoint=80", "Boiler:Mode=AUTO", "#End_Transmission"), lines);
        }
    }
}
