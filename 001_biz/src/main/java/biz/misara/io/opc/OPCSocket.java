package biz.misara.io.opc;

import biz.misara.interfaces.OPCTag;
import biz.misara.io.socket.iSocket;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.AuthorizationException;
import biz.misara.lang.MisaraException;
import biz.misara.util.Join;
import biz.misara.util.Split;

import java.util.ArrayList;
import java.util.List;

/**
* The OPCSocket is the bridge to a running OPC server. Via
* the socket the connection is made and
* updates of OPC Tags is sent.
*
* @see biz.misara.io.socket.iSocket
*/
public class OPCSocket extends iSocket {

    /**
     * key is passed to replaceFirst as the pattern whenever a command is built; it holds no
     * regular-expression characters, so it matches as literal text.
     */
    private String key = "<PLC>";
    /**
     * The register command has no key in it; the server name is appended straight after the colon.
     */
    private String gREGISTER_EVENT = "OPC_REGISTER_EVENTS:";
    private String gREAD = "OPC_READ:" + key + ":";
    private String gWRITE = "OPC_WRITE:" + key + ":";
    private String gAUTHENTICATE = "OPC_AUTHENTICATE:" + key + ":";

    private String OPCServer = "NO_SERVER";

    public OPCSocket(String opcserver, String addr, int port) {
        super(addr, port);
        setOPCServer(opcserver);
    }

    public String getOPCServer() {
        return OPCServer;
    }

    public void setOPCServer(String OPCServer) {
        this.OPCServer = OPCServer;
    }

    /**
     * Sends the register command and reads exactly one reply line. A null reply means the stream
     * ended. A reply containing the server name counts as not ready. Every failure, including
     * these two, is rethrown as MisaraException prefixed "Failed to init Events:".
     */
    public void startOPCEvents() throws MisaraException {
        String response = null;
        System.err.println("Starting Event Communication with " + getOPCServer() + " @ " + getAddress());
        try {
            write(gREGISTER_EVENT + OPCServer);
            response = readLine();
            if (response == null) {
                throw new MisaraException("startOPCEvents(): Server responded with NULL... Server Disconnected");
            } else if (response.indexOf(getOPCServer()) != -1) {
                System.err.println("startOPCEvents(): OPC Server is not ready to process request, trying again");
                throw new MisaraException("startOPCEvents(): OPC Server is not ready to process request.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MisaraException("Failed to init Events: " + e.getMessage());
        }
    }

    /** Reads one opc tag, skipping comment lines starting with "#".
    * @throws biz.misara.lang.MisaraException
    * @return The OPC Tag with read values, or null if the stream ended.
    */
    public OPCTag readOneTag() throws MisaraException, AuthorizationException {
        // Lines starting with "#" are skipped. Lines starting with "_" that match none of the
        // checks below are also skipped. The loop stops at the first data line, even if
        // formatOPCTag rejects it, so a malformed line consumes one read and yields null.
        OPCTag aTag = null;
        String aLine = null;
        while ((aLine = readLine()) != null) {
            if (aLine.startsWith("#")) {
                continue;
            } else if (aLine.startsWith("_")) {
                if (aLine.startsWith("_SHUTDOWN_")) {
                    // The goodbye is written before the exception, because the exception leaves
                    // this method.
                    write("Client --> Goodbye :-) \n");
                    throw new MisaraException("Server sent shutdown command! Socket going down...");
                } else if (aLine.startsWith("_AUTHORIZATION_FAILURE_")) {
                    throw new AuthorizationException(aLine);
                } else if (aLine.startsWith("_AUTHORIZATION_SUCCESS_")) {
                    // Success also arrives as an AuthorizationException; callers tell the two
                    // outcomes apart only by the line in its message.
                    throw new AuthorizationException(aLine);
                }
            } else {
                aTag = formatOPCTag(aLine);
                break;
            }
        }
        return aTag;
    }

    /** Formats a line into the OPCTag object.
    */
    public OPCTag formatOPCTag(String paramLine) {
        // Sample line to parse
        /*
         * #[1] Domain\SubTags\pathElement = *
         * #[2] Domain\SubTags\pathElement = 23.2,float,GOOD
         * #[3] Domain\SubTags\pathElement = uninitvalue,STRING,GOOD
         */

        final int VALUE = 0;
        // The line must split into exactly two parts on "=", and the value part into exactly three
        // on ",". A value that itself holds "," or "=" is rejected. Sample [1] has a single
        // component, so it gives null.
        final int TYPE = 1;
        final int QUALITY = 2;

        OPCTag newTag = CrossroadsBabelFish.makeOPCTag();
        List nvPair = Split.splitOn(paramLine, "=");

        if (nvPair.size() != 2) {
            return null;
        }
        List comps = Split.splitOn((String) nvPair.get(1), ",");

        if (comps.size() == 3) {
            newTag.setOPCPath((String) nvPair.get(0));
            newTag.setOPCValue((String) comps.get(VALUE));
            newTag.setOPCType((String) comps.get(TYPE));
            newTag.setOPCQuality((String) comps.get(QUALITY));
        } else {
            System.err.println("Incorrect tag formatting !");
            System.err.println("Offending line = '" + paramLine + "'");
            return null;
        }
        return newTag;
    }

    /**
     * All paths go out in one comma-joined request, and exactly paths.size() tags are then read
     * back in order. Entries can be null. An empty list sends nothing and returns an empty list.
     */
    public List readTags(List paths) throws Exception {
        ArrayList resultList = new ArrayList();

        OPCTag aTag = null;
        if (paths.size() > 0) {
            String cmd = gREAD.replaceFirst(key, OPCServer);
            cmd += Join.joinWith(paths, ",");
            write(cmd);

            for (int i = 0; i < paths.size(); i++) {
                aTag = readOneTag();
                resultList.add(aTag);
            }
        }
        return resultList;
    }

    public OPCTag readTag(String path) throws Exception {
        String cmd = gREAD.replaceFirst(key, OPCServer) + path;
        write(cmd);
        return readOneTag();
    }

    /**
     * ServerName replaces OPCServer for this one request only.
     */
    public OPCTag readTag(String ServerName, String path) throws Exception {
        String cmd = gREAD.replaceFirst(key, ServerName) + path;
        write(cmd);
        return readOneTag();
    }

    /**
     * No reply is read here.
     */
    public void writeTag(String tag, String value) throws MisaraException {
        String cmd = gWRITE.replaceFirst(key, OPCServer) + tag + "=" + value;
        write(cmd);
    }

    public void writeTag(String valuePair) throws MisaraException {
        write(gWRITE.replaceFirst(key, OPCServer) + valuePair);
    }

    /** Writes the tag only if its quality is good. */
    public void writeTag(OPCTag tag) throws MisaraException {
        // A tag whose quality is not good is dropped without notice.
        if (tag.getOPCQuality() == true) {
            writeTag(tag.getOPCPath(), tag.getOPCValue());
        }
    }

    public void writeTag(String tag, float value) throws MisaraException {
        writeTag(tag, String.valueOf(value));
    }

    public void writeTag(String tag, int value) throws MisaraException {
        writeTag(tag, String.valueOf(value));
    }

    public void writeTag(String tag, double value) throws MisaraException {
        writeTag(tag, String.valueOf(value));
    }

    public void authenticate(String username, String password) throws MisaraException {
        // No reply is read here. readOneTag is where the _AUTHORIZATION_ lines become exceptions.
        String cmd = gAUTHENTICATE.replaceFirst(key, OPCServer) + username + "," + password;
        write(cmd);
    }

}
