/*
 * Checks URLOpener's GET and POST and its Basic authentication over HTTP and HTTPS, plus
 * URLHelper's reading and setting of query parameters. serve runs a tiny HTTP server on a daemon
 * thread over a loopback ServerSocket, records each request in seen and returns the host and port
 * for building URLs. get wraps getBufferedReaderFromURL and returns the first line of the answer,
 * or null when no reader comes back. The HTTPS test creates a key pair with keytool and serves TLS
 * with it. It installs a default HttpsURLConnection socket factory that trusts only that key, and
 * restores the previous factory afterwards.
 */
package biz.misara.io.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HTTP GET, POST and Basic auth against a server on 127.0.0.1; query parameters. */
class URLOpenerTest {

    /** Each request the server got: its header lines, then its body. */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    /**
     * Serves "1,2,3" over HTTP/1.0; like common web servers it takes LF line ends and keeps the
     * case of its header names. With auth it answers 401 and a Basic realm until user:pass comes.
     */
    private String serve(ServerSocket server, boolean auth) {
        // Connections are served one after another until the server socket closes;
        // try-with-resources closes each socket once its answer is written.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                StringBuilder req = new StringBuilder();
                int length = 0;
                // Header lines are read up to the blank line; substring(15) skips the 15
                // characters of "Content-Length:" before the number is parsed.
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); req.append(line).append('\n'))
                    if (line.startsWith("Content-Length:")) length = Integer.parseInt(line.substring(15).trim());
                // ISO-8859-1 maps each byte to exactly one char, so reading Content-Length chars
                // reads exactly the body's bytes.
                for (int i = 0; i < length; i++) req.append((char) in.read());
                seen.add(req.toString());
                // When auth is on, a request passes only if its Authorization header equals this
                // exact Basic value; any other request gets 401 along with a WWW-Authenticate
                // challenge.
                boolean ok = !auth || req.indexOf("Authorization: Basic dXNlcjpwYXNz\n") >= 0;
                // HEAD answers and refused requests carry an empty body, so their Content-Length
                // is 0.
                String body = ok && !req.toString().startsWith("HEAD") ? "1,2,3" : "";
                s.getOutputStream().write(("HTTP/1.0 " + (ok ? "200 OK" : "401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"plant\"")
                        + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes("ISO-8859-1"));
            } catch (IOException e) {
                // a refused handshake or a closed server
            }
        });
        // As a daemon, the accept loop cannot keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
        return "127.0.0.1:" + server.getLocalPort();
    }

    private static String get(String url, String user, String password) throws IOException {
        BufferedReader reader = URLOpener.getBufferedReaderFromURL(url, null, user, password);
        // A null reader is how a refused request shows up; the wrong-password and no-credentials
        // checks rely on it.
        return reader == null ? null : reader.readLine();
    }

    @Test
    void getAndPostReturnTheServersAnswer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String host = serve(server, false);
            assertEquals("1,2,3", get("http://" + host + "/trend.csv?time=1", null, null));
            // The POST body seen by the server is "temp=5&unit=C", so the data pieces are sent
            // joined in order with no separator added.
            Vector data = new Vector(Arrays.asList("temp=5", "&unit=C"));
            assertEquals("1,2,3", new BufferedReader(new InputStreamReader(
                    URLOpener.getInputStreamFromURL("http://" + host + "/log", data, null, null))).readLine());
            // The most recent request recorded is the POST; its request line shows HTTP/1.1 and
            // its body holds the joined data.
            String post = seen.get(seen.size() - 1);
            assertTrue(post.startsWith("POST /log HTTP/1.1\n") && post.endsWith("\ntemp=5&unit=C"), post);
        }
    }

    @Test
    void basicCredentialsGoOnlyWhenTheServerAsks() throws Exception {
        try (ServerSocket plain = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             ServerSocket guarded = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            assertEquals("1,2,3", get("http://" + serve(plain, false) + "/a", "user", "pass"));
            // The plain server never sent a challenge, so no Authorization header went out even
            // though a user and password were given.
            assertFalse(seen.toString().contains("Authorization"));
            String host = serve(guarded, true);
            assertEquals("1,2,3", get("http://" + host + "/a", "user", "pass"));
            // With the wrong password the server keeps answering 401, and get gives null.
            assertNull(get("http://" + host + "/a", "user", "wrong"));
            assertNull(get("http://" + host + "/a", null, null));
        }
    }

    @Test
    void httpsUrlsAlsoGetTheirRealmAndCredentials(@TempDir File dir) throws Exception {
        File keys = new File(dir, "keys.p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "t",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storepass", "secret", "-keystore", keys.getPath())
                .inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret".toCharArray());
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // The server context takes its key from the store, while the null arguments leave trust
        // and randomness at their defaults.
        tls.init(managers.getKeyManagers(), null, null);
        // the client trusts this one certificate, as a site adds its server's certificate to the trust store
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(store);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trusted.getTrustManagers(), null);
        // The factory is process-wide, so the old one is saved here and put back in finally;
        // otherwise later HTTPS calls in the same JVM would trust only this certificate.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        try (ServerSocket server = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            long start = System.currentTimeMillis();
            assertEquals("1,2,3", get("https://" + serve(server, true) + "/a", "user", "pass"));
            assertTrue(System.currentTimeMillis() - start < 2500, "the HEAD waited for its 3 s timeout");
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
        }
    }

    @Test
    void queryParametersAreFoundAndSetByTheirWholeName() {
        // Names are matched whole, so "time" is not found inside "starttime".
        String url = "http://host/cgi?starttime=5&time=2&width=300";
        assertEquals("2", URLHelper.getQueryProperty(url, "time"));
        assertEquals("5", URLHelper.getQueryProperty(url, "starttime"));
        assertNull(URLHelper.getQueryProperty(url, "height"));
        assertEquals("http://host/cgi?starttime=5&time=9&width=300", URLHelper.setQueryProperty(url, "time", "9"));
        // A missing parameter is appended after "&".
        assertEquals("?starttime=5&time=9", URLHelper.setQueryProperty("?starttime=5", "time", "9"));
        // Without a "?", a parameter at the very start of the string is still found and replaced.
        assertEquals("time=3&a=2", URLHelper.setQueryProperty("time=1&a=2", "time", "3"));
        // A trailing "&" is kept, and the new pair follows it without another separator.
        assertEquals("a=1&time=9&", URLHelper.setQueryProperty("a=1&", "time", "9"));
    }
}
