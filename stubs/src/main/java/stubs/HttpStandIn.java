package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;

/**
 * What the HTTP stand-ins share: the settings of their data file, the port (the data file's unless
 * set) and a server on 127.0.0.1 that hands the requests under one path to serve().
 */
public abstract class HttpStandIn {

    protected final Properties settings = new Properties();
    private final String path;
    private int port;
    private HttpServer server;

    protected HttpStandIn(InputStream data, String path) throws IOException {
        settings.load(data);
        port = Integer.parseInt(settings.getProperty("port"));
        this.path = path;
    }

    /** The data file of a main's {@code [port] [dataFile]} arguments, else the resource beside the class. */
    protected static InputStream dataFile(String[] args, Class<?> standIn, String resource) throws IOException {
        return args.length > 1 ? new FileInputStream(args[1]) : standIn.getResourceAsStream(resource);
    }

    /** Starts it on the port of a main's {@code [port] [dataFile]} arguments and says where. */
    protected void launch(String[] args, String name) throws IOException {
        if (args.length > 0) {
            setPort(Integer.parseInt(args[0]));
        }
        start();
        System.out.println(name + " stand-in listening on http://127.0.0.1:" + getPort() + path);
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** The port it listens on (the bound one once started, so 0 picks a free port). */
    public int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract void serve(HttpExchange exchange) throws IOException;
}
