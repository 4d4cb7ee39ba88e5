package com.misara.app.hmi;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubs.opc.OPCServerStub;

/** A raw protocol client of the OPC server stand-in, for writing values as another HMI would. */
final class OpcClient implements Closeable {

    static final String SERVER = "SIM.OPCServer";

    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;

    OpcClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        out = new PrintWriter(socket.getOutputStream(), true);
    }

    /** A stand-in with the shipped data, listening on a free port. */
    static OPCServerStub startStub() throws IOException {
        OPCServerStub stub = new OPCServerStub(OPCServerStub.class.getResourceAsStream("opc-stub.txt"));
        stub.setPort(0);
        stub.start();
        return stub;
    }

    /** Sends a command and returns the first line that starts with the prefix. */
    String ask(String command, String replyPrefix) throws IOException {
        out.print(command + "\n");
        out.flush();
        for (String line; (line = in.readLine()) != null;) {
            if (line.startsWith(replyPrefix)) {
                return line;
            }
        }
        throw new IOException("closed");
    }

    /** Logs in as the shipped operator and writes a tag. */
    void write(String path, String value) throws IOException {
        ask("AUTHORIZE:*:operator,opc", "# AUTHORIZE");
        ask("WRITE:" + SERVER + ":" + path + "=" + value, "# WRITE");
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
