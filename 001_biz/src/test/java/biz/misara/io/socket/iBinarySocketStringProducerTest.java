/*
 * Checks how iBinarySocketStringProducer routes the lines a server sends to consumers registered
 * by exact path, by regex pattern and by one-time pattern. This includes lines packed into a zlib
 * block announced by a "# ZIP_BLOCK_START:" header. A second test checks that, after the server
 * drops the first connection, the producer connects again and reads the new one. A local
 * ServerSocket plays the server, and the test thread polls the consumers' lists until the expected
 * lines have arrived.
 */
package biz.misara.io.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.misara.interfaces.Consumer;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;

/** Lines of a server routed to the requesters of a path and of a pattern. */
class iBinarySocketStringProducerTest {

    /**
     * Keeps every product it is offered, cast to String, in a CopyOnWriteArrayList, because the
     * producer's thread adds to it while the test thread reads it; add always returns true, so
     * every product is accepted.
     */
    static class Lines implements Consumer {
        final List<String> got = new CopyOnWriteArrayList<>();

        public Thread getConsumerThreadRef() {
            return null;
        }

        public boolean acceptProduct(Object product) {
            return got.add((String) product);
        }
    }

    @Test
    void linesGoToTheRequestersOfTheirPathAndPatternAlsoFromZlibBlocks() throws Exception {
        Lines path = new Lines();
        Lines pattern = new Lines();
        Lines once = new Lines();
        try (ServerSocket server = new ServerSocket(0)) {
            iBinarySocketStringProducer producer = new iBinarySocketStringProducer("127.0.0.1", server.getLocalPort());
            // The requests are registered before connect and startProduction, so the very first
            // lines sent already have their requesters.
            producer.requestSimpleHashProduct(path, "Plant.A");
            producer.requestRegExProduct(pattern, "Plant\\..*", true);
            // The one-time requester gets only the first matching line: "Other.C = 3" arrives, but
            // "Other.C = 5" from the zlib block does not.
            producer.requestOneTimeRegExProduct(once, "Other.*");
            producer.connect();
            producer.startProduction();
            try (Socket s = server.accept()) {
                OutputStream out = s.getOutputStream();
                // "Plant.AB" matches the pattern but not the path "Plant.A", so a path request
                // matches the whole path and not a prefix.
                out.write("Plant.A = 1,Float,Good\nOther.C = 3\nPlant.AB = 2,Float,Good\n".getBytes("US-ASCII"));
                // Inside the block the lines are split on CRLF, and the last line has no line end,
                // yet both lines are still delivered.
                byte[] raw = "Plant.A = 4,Float,Good\r\nOther.C = 5".getBytes("US-ASCII");
                Deflater deflater = new Deflater();
                deflater.setInput(raw);
                deflater.finish();
                // 256 bytes easily holds the deflated form of these 35 raw bytes; deflate returns
                // how many compressed bytes it wrote.
                byte[] zip = new byte[256];
                int length = deflater.deflate(zip);
                // The header gives the compressed length and then the raw length, and exactly that
                // many compressed bytes follow it.
                out.write(("# ZIP_BLOCK_START:" + length + ":" + raw.length + "\n").getBytes("US-ASCII"));
                out.write(zip, 0, length);
                out.flush();
                // The loop polls every 100 ms, for at most 50 rounds or 5 s, until the pattern
                // consumer holds its three lines.
                for (int i = 0; i < 50 && pattern.got.size() < 3; i++) {
                    Thread.sleep(100);
                }
                // The extra 300 ms gives a wrongly repeated delivery, such as a second Other.C
                // line, time to show up before the asserts run.
                Thread.sleep(300);
            } finally {
                producer.disconnect();
            }
        }
        assertEquals(Arrays.asList("Plant.A = 1,Float,Good", "Plant.A = 4,Float,Good"), path.got);
        assertEquals(Arrays.asList("Plant.A = 1,Float,Good", "Plant.AB = 2,Float,Good", "Plant.A = 4,Float,Good"), pattern.got);
        assertEquals(Arrays.asList("Other.C = 3"), once.got);
    }

    @Test
    void afterTheServerRestartsTheNewConnectionIsKeptAndRead() throws Exception {
        Lines path = new Lines();
        try (ServerSocket server = new ServerSocket(0)) {
            iBinarySocketStringProducer producer = new iBinarySocketStringProducer("127.0.0.1", server.getLocalPort());
            producer.requestSimpleHashProduct(path, "Plant.A");
            producer.connect();
            producer.startProduction();
            // Accepting and at once closing the first connection plays a server going down, which
            // forces the producer to reconnect.
            server.accept().close();           // the server goes down
            // With this timeout the second accept fails after 5 s, instead of hanging, if the
            // producer never comes back.
            server.setSoTimeout(5000);
            try (Socket s = server.accept()) { // the client is back
                s.getOutputStream().write("Plant.A = 2,Float,GOOD\n".getBytes("US-ASCII"));
                for (int i = 0; i < 50 && path.got.isEmpty(); i++) {
                    Thread.sleep(100);
                }
            } finally {
                producer.disconnect();
            }
        }
        // Exactly one line is expected, and it can only have come over the second connection.
        assertEquals(Arrays.asList("Plant.A = 2,Float,GOOD"), path.got);
    }
}
