/*
 * Checks that SyncOPCIO, reading one tag at a time through an iBinarySocketStringProducer, never
 * takes a late reply as the answer to a later read. It also checks that CrossroadsBabelFish finds
 * an erroneous path only in replies of the "# READ path: NACK" form. A local ServerSocket plays
 * the server, and a reply thread stays silent until the read of A.c arrives. It then sends the
 * overdue A.b line and, 300 ms later, the real A.c line.
 */
package biz.misara.io.opc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.misara.io.socket.iBinarySocketStringProducer;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** Blocking reads over a line socket, on a server that answers one read late. */
class SyncOPCIOTest {

    @Test
    void aLateReplyDoesNotAnswerTheNextRead() throws Exception {
        // Port 0 lets the system pick a free port, and the producer is pointed at whatever
        // server.getLocalPort() reports.
        try (ServerSocket server = new ServerSocket(0)) {
            iBinarySocketStringProducer producer = new iBinarySocketStringProducer("127.0.0.1", server.getLocalPort());
            producer.connect();
            producer.startProduction();
            try (Socket s = server.accept()) {
                Thread replies = new Thread(() -> {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                        OutputStream out = s.getOutputStream();
                        for (String line; (line = in.readLine()) != null; ) {
                            // Only a request line ending in ":A.c" gets any answer, so the earlier
                            // read of A.b gets no reply at all while it waits.
                            if (line.endsWith(":A.c")) { // the reply to A.b comes only now
                                out.write("A.b = 1,Float,GOOD\n".getBytes("US-ASCII"));
                                // The pause makes sure the stale A.b line is received and handled
                                // first, so the read of A.c must skip it rather than stop at it.
                                Thread.sleep(300);
                                out.write("A.c = 2,Float,GOOD\n".getBytes("US-ASCII"));
                            }
                        }
                    } catch (Exception e) {
                        // the socket closes at the end of the test
                    }
                });
                replies.start();
                SyncOPCIO io = new SyncOPCIO(producer, 1000);
                // A.b gets no reply before its read gives up, so syncReadTag throws
                // MisaraException.
                assertThrows(MisaraException.class, () -> io.syncReadTag("S", "A.b"));
                // The value "2" proves the read returned the A.c line and not the earlier A.b
                // line, whose value is 1.
                assertEquals("2", io.syncReadTag("S", "A.c").getOPCValue());
            } finally {
                // Disconnecting in finally also runs when an assertion fails, so the producer's
                // connection does not outlive the test.
                producer.disconnect();
            }
        }
    }

    @Test
    void aReplyOfAnotherFormHasNoErroneousPath() {
        // The path is the text between "# READ " and ": NACK"; the next two replies lack that form
        // and give null.
        assertEquals("a.b", CrossroadsBabelFish.getErronousPath("# READ a.b: NACK"));
        assertNull(CrossroadsBabelFish.getErronousPath("NACK: unknown server"));
        assertNull(CrossroadsBabelFish.getErronousPath("NACK unknown"));
    }
}
