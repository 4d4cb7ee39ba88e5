package biz.misara.io.iNetTalk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Lines between an iNetTalk server and its one client at a time. */
class iNetTalkTest {

    /** Sends one line (a server's or a client's sendMessage). */
    interface Sender {
        void send(String line) throws Exception;
    }

    /** Sends until the other side has a line (sends are dropped until the client is connected). */
    static String exchange(Sender sender, String line, BlockingQueue<String> received) throws Exception {
        for (int i = 0; i < 50; i++) {
            sender.send(line + "\n");
            String got = received.poll(200, TimeUnit.MILLISECONDS);
            if (got != null) {
                received.clear();
                return got;
            }
        }
        return null;
    }

    @Test
    void serverAndClientsExchangeLinesOneClientAtATime() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<String> atServer = new LinkedBlockingQueue<>();
        BlockingQueue<String> atClient = new LinkedBlockingQueue<>();
        BlockingQueue<String> atPeer = new LinkedBlockingQueue<>();
        iNetTalk server = new iNetTalk();
        server.addMessageListener(atServer::add);
        server.startServer(port);

        iNetTalkClient client = new iNetTalkClient();
        client.addMessageListener(atClient::add);
        client.startClient("127.0.0.1", port);
        assertEquals("hello", exchange(client::sendMessage, "hello", atServer));
        assertEquals("welcome", exchange(server::sendMessage, "welcome", atClient));
        client.stopClient();

        // an iNetTalk as client of the same server, once the first client has left
        iNetTalk peer = new iNetTalk();
        peer.addMessageListener(atPeer::add);
        peer.startClient("127.0.0.1", String.valueOf(port));
        assertEquals("from peer", exchange(peer::sendMessage, "from peer", atServer));
        assertEquals("to peer", exchange(server::sendMessage, "to peer", atPeer));
        peer.stopClient();
        server.stopServer();
    }
}
