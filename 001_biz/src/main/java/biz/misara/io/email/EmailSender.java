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
     * Sets the mail server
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

        //log the connection to the mail server
        try {
            // Only the server name is logged here. A failure is rethrown as an MisaraException
            // with the cause's text.
            com.misara.logging.Trace.info("Connecting to "+gMailServer);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new biz.misara.lang.MisaraException(
                    "sendMail() error: smtp connect failed!" + e.
                    toString());
        }

        try { //write message
            com.misara.logging.Trace.info("Sending");
            // Each stage wraps its exception in a message naming that stage.
            printMsg(outStream);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new biz.misara.lang.MisaraException(
                    "sendMail() error: smtp (startMessage, print) failed!" +
                    e.toString());
        }
        try { //close connection
            outStream.flush();
            outStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new biz.misara.lang.MisaraException(
                    "sendMail() error: smtp (closeServer) failed!" +
                    e.toString());
        }
    } //END METHOD sendMAil()

    /**
     * Prints the message
     * @param writer stream to print the message to
     */
    public void printMsg(java.io.PrintStream writer) {
        // All recipients go into one TO line, separated by commas. Example: [a@x, b@y] becomes
        // "TO: a@x,b@y". The body follows after the headers.
        writer.println("TO: " +
                       biz.misara.util.Join.joinWith(gRECIPIENTS, ","));
        writer.println("FROM: " + gSENDER);
        writer.println("SUBJECT: " + gSUBJECT);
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
