package biz.misara.io.email;

import java.util.List;

/**<p>
A simple class used to compose an email for sending through a mail server

Name: EmailSender
 */
public class EmailSender {

    public EmailSender() {}

    /**
     * Sets list of email recipients for this message
     */
    public void setRecipients(List gRECIPIENTS) {
        // The caller's list is kept by reference, so addRecipient(s) also changes that list. A
        // null list makes the add methods and sendMail throw NullPointerException.
        this.gRECIPIENTS = gRECIPIENTS;
    }

    /**
     * Adds a list of email recipients for this message
     */
    public void addRecipients(List gRECIPIENTS) {
        this.gRECIPIENTS.addAll(gRECIPIENTS);
    }

    /**
     * Adds a single email recipient for this message
     */
    public void addRecipient(String aRecipient) {
        this.gRECIPIENTS.add(aRecipient);
    }

    /**
     * Returns the list of the recepients
     */
    public java.util.List getRecipients() {
        return gRECIPIENTS;
    }

    /**
     * Sets email subject line
     */
    public void setSubject(String gSUBJECT) {
        this.gSUBJECT = gSUBJECT;
    }

    /**
     * Sets email body
     */
    public void setBody(String gBODY) {
        this.gBODY = gBODY;
    }

    /**
     * Appends the text to the current body
     */
    public void appendBody(String gBODY) {
        // If setBody(null) was called first, concat throws NullPointerException.
        this.gBODY = this.gBODY.concat(gBODY);
    }

    /**
     * Sets the mail server: "host" (SMTP port 25) or "host:port"
     */
    public static void setMailServer(String gMailServer) {
        // The server is static, so every EmailSender shares it.
        EmailSender.gMailServer = gMailServer;
    }

    /**
     * Returns the mail server
     */
    public static String getMailServer() {
        return EmailSender.gMailServer;
    }

    /**
     * Sets email sender (generaly need to make up this for some junk)
     */
    public void setSender(String gSENDER) {
        this.gSENDER = gSENDER;
    }

    /**
     * Sends the e-mail message
     * @throws biz.misara.lang.MisaraException
     */
    public void sendMail() throws biz.misara.lang.MisaraException {
        //variables used for smtp connections
        java.io.PrintStream outStream = null;
        java.io.BufferedReader inStream = null;
        java.net.Socket smtp = null;

        //Test for NULL
        if (gBODY == null) {
            // Fields start as "NA", so these checks only fail after a setter was given null. Body
            // is checked first, then subject, then recipients.
            throw new biz.misara.lang.MisaraException(
            "sendMail() error: Body is NULL!");
        }
        else if (gSUBJECT == null) {
            throw new biz.misara.lang.MisaraException(
            "sendMail() error: Subject is NULL!");
        }
        else if (gRECIPIENTS.size() < 1) {
            throw new biz.misara.lang.MisaraException(
            "sendMail() error: No Recepients!");
        }

        //connect to the mail server: "host" (SMTP port 25) or "host:port"
        try {
            com.misara.logging.Trace.info("Connecting to "+gMailServer);
            int colon = gMailServer.lastIndexOf(':');
            smtp = colon < 0 ? new java.net.Socket(gMailServer, 25)
                    : new java.net.Socket(gMailServer.substring(0, colon), Integer.parseInt(gMailServer.substring(colon + 1)));
            inStream = new java.io.BufferedReader(new java.io.InputStreamReader(smtp.getInputStream(), "US-ASCII"));
            outStream = new java.io.PrintStream(smtp.getOutputStream(), true, "US-ASCII");
            smtpReply(inStream, "220");
            smtpCommand(outStream, inStream, "HELO " + java.net.InetAddress.getLocalHost().getHostName(), "250");
        }
        catch (Exception e) {
            e.printStackTrace();
            closeSocket(smtp);
            throw new biz.misara.lang.MisaraException(
                    "sendMail() error: smtp connect failed!" + e.
                    toString());
        }

        try { //write message
            com.misara.logging.Trace.info("Sending");
            // Each stage wraps its exception in a message naming that stage.
            smtpCommand(outStream, inStream, "MAIL FROM:<" + gSENDER + ">", "250");
            for (Object recipient : gRECIPIENTS) {
                smtpCommand(outStream, inStream, "RCPT TO:<" + recipient + ">", "25");
            }
            smtpCommand(outStream, inStream, "DATA", "354");
            // SMTP wants CRLF line ends and a doubled dot at the start of a line
            java.io.ByteArrayOutputStream message = new java.io.ByteArrayOutputStream();
            printMsg(new java.io.PrintStream(message, true, "US-ASCII"));
            outStream.print(message.toString("US-ASCII").replaceAll("\r?\n", "\r\n").replaceAll("(?m)^\\.", ".."));
            smtpCommand(outStream, inStream, ".", "250");
        }
        catch (Exception e) {
            e.printStackTrace();
            closeSocket(smtp);
            throw new biz.misara.lang.MisaraException(
                    "sendMail() error: smtp (startMessage, print) failed!" +
                    e.toString());
        }
        try { //close connection
            smtpCommand(outStream, inStream, "QUIT", "221");
            outStream.flush();
            smtp.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            closeSocket(smtp);
            throw new biz.misara.lang.MisaraException(
                    "sendMail() error: smtp (closeServer) failed!" +
                    e.toString());
        }
    } //END METHOD sendMAil()

    /**
     * Closes the socket, if any, ignoring errors on close.
     */
    private static void closeSocket(java.net.Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /**
     * Sends one SMTP command line and reads the server's reply to it.
     */
    private static void smtpCommand(java.io.PrintStream out, java.io.BufferedReader in, String command,
            String expectedCode) throws java.io.IOException {
        out.print(command + "\r\n");
        out.flush();
        smtpReply(in, expectedCode);
    }

    /**
     * Reads an SMTP reply (its "nnn-" lines up to the last "nnn " line); a reply that does not
     * start with the expected code throws.
     */
    private static void smtpReply(java.io.BufferedReader in, String expectedCode) throws java.io.IOException {
        String line;
        do {
            line = in.readLine();
        } while (line != null && line.length() > 3 && line.charAt(3) == '-');
        if (line == null || !line.startsWith(expectedCode)) {
            throw new java.io.IOException("SMTP server replied: " + line);
        }
    }

    /**
     * Prints the message
     * @param writer stream to print the message to
     */
    public void printMsg(java.io.PrintStream writer) {
        // All recipients go into one TO line, separated by commas. Example: [a@x, b@y] becomes
        // "TO: a@x,b@y". The body follows the headers after an empty line.
        writer.println("TO: " +
                       biz.misara.util.Join.joinWith(gRECIPIENTS, ","));
        writer.println("FROM: " + gSENDER);
        writer.println("SUBJECT: " + gSUBJECT);
        writer.println();
        writer.println(gBODY);
    }

    /**
     * An optional first argument replaces the static mail server before the test message is sent.
     */
    public static void main(String[] args) {
        EmailSender email = new EmailSender();
        try {
            if (args.length > 0) {
                EmailSender.setMailServer(args[0]);
            }
            com.misara.logging.Trace.info("Setting email");
            email.setSender(
                    "nobody@mailer.example");
            email.setSubject("E-mail test");
            email.setBody(
                    "This is a mail server test message. \n");
            com.misara.logging.Trace.info("Adding recipients");
            email.addRecipient("recipient@mailer.example");
            com.misara.logging.Trace.info(
                    "// EVERYTHING SEEMS TO STILL BE OK, TIME TO SEND");
            email.sendMail();
            com.misara.logging.Trace.info("// MSG OFF");
        } catch (Exception e) {
            System.out.println(
                    "#Error occured while trying to init the message");
            System.out.println(e);
        }
    }

    //List of recipients
    private List gRECIPIENTS = new java.util.ArrayList();

    //Subject line
    private String gSUBJECT = "NA";

    //Here comes the body, hopefully no virii
    private String gBODY = "NA";
    private String gSENDER = "webmaster@mailer.example";
	private static String gMailServer = "mail.mailer.example";
}
