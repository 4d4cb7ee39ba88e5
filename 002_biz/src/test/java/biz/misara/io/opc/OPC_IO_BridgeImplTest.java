/*
 * Runs OPC_IO_BridgeImpl against an OPCServerStub over a loopback socket and checks the value
 * dump, a refused server, authentication and recovery after the server restarts. Each test calls
 * start, which points a new bridge at the stub, registers one server, subscribes the consumer to
 * A.b and only then calls startObject. Values handed to the consumer are kept as strings in lines,
 * which the tests poll with waitFor. The bridge and stub are shut down after every test.
 */
package biz.misara.io.opc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.interfaces.Consumer;
import biz.misara.lang.MisaraException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.opc.OPCServerStub;

class OPC_IO_BridgeImplTest {

    /**
     * The tests rely on this data holding user bob, whose password pa$1\x has a dollar sign and a
     * backslash, server S1 and the Float tag A.b at 7.25.
     */
    static final String DATA = "user bob pa$1\\x\nserver S1\ntag S1 A.b 7.25 Float\ntag S1 A.c 1 Float\n";

    OPCServerStub stub;
    OPC_IO_BridgeImpl bridge;
    /**
     * Copy-on-write, because the consumer adds to it while the test thread polls and clears it.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    final Consumer consumer = new Consumer() {
        public Thread getConsumerThreadRef() {
            return null;
        }

        public boolean acceptProduct(Object product) {
            return lines.add(product.toString());
        }
    };

    /**
     * The stub is made only when none exists. The bridge field is set before startObject, so stop
     * can dispose it even when startObject throws.
     */
    OPC_IO_BridgeImpl start(String server) throws Exception {
        if (stub == null) {
            stub = new OPCServerStub(new ByteArrayInputStream(DATA.getBytes(StandardCharsets.ISO_8859_1)));
            stub.setPort(0);
            stub.start();
        }
        bridge = new OPC_IO_BridgeImpl(3000);
        bridge.setServerIP("127.0.0.1");
        bridge.setServerPort(stub.getPort());
        bridge.setConnectionName("TEST");
        bridge.addServerToListenTo(server);
        bridge.submitPermanentHashKeyRequest(consumer, "A.b");
        bridge.startObject();
        return bridge;
    }

    /**
     * Up to 150 polls 100 ms apart, about 15 seconds, then one last assertion so a timeout fails
     * the test.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @AfterEach
    void stop() throws Exception {
        bridge.dispose();
        stub.stop();
    }

    @Test
    void forceOPCDumpBringsEveryValueAsLines() throws Exception {
        start("S1");
        waitFor(() -> lines.contains("A.b = 7.25,Float,GOOD")); // the dump after registration
        lines.clear();
        // Clearing first proves that the next A.b line comes from the forced dump.
        bridge.forceOPCDump();
        waitFor(() -> lines.contains("A.b = 7.25,Float,GOOD"));
    }

    @Test
    void anUnknownServerIsRefusedAndNeverReady() throws Exception {
        // The server's NACK reason is carried in the exception message.
        MisaraException err = assertThrows(MisaraException.class, () -> start("NOPE"));
        assertTrue(err.getMessage().contains("NACK unknown server"), err.getMessage());
        assertFalse(bridge.areAllRegistered());
    }

    @Test
    void aPasswordWithRegexSymbolsIsSentAsTyped() throws Exception {
        start("S1");
        bridge.syncAuthenticate("bob", "pa$1\\x");
        // The exact password was accepted and its prefix is refused, so the password reaches the
        // server as typed.
        MisaraException err = assertThrows(MisaraException.class, () -> bridge.syncAuthenticate("bob", "pa$1"));
        assertTrue(err.getMessage().contains("NACK"), err.getMessage());
    }

    @Test
    void afterTheServerRestartsItRegistersAgainAndKeepsTheLogin() throws Exception {
        start("S1");
        bridge.syncAuthenticate("bob", "pa$1\\x");
        // Kept so the new stub listens where the bridge reconnects.
        int port = stub.getPort();
        stub.stop();
        // Losing the registration first makes the later check show a fresh registration.
        waitFor(() -> !bridge.areAllRegistered());
        stub = new OPCServerStub(new ByteArrayInputStream(DATA.getBytes(StandardCharsets.ISO_8859_1)));
        stub.setPort(port);
        stub.start();
        waitFor(bridge::areAllRegistered);
        lines.clear();
        waitFor(() -> {
            try {
                // A write only counts once the new value also comes back through the A.b
                // subscription.
                return bridge.syncWriteTag("S1", "A.b", "9") && lines.contains("A.b = 9,Float,GOOD");
            } catch (MisaraException e) {
                return false; // the login is sent again just after the registration
            }
        });
    }
}
