/*
 * Sends mail through EmailSender to a minimal SMTP server that serve runs on a background thread.
 * It checks the command order and the message text, and that a mail fails with a MisaraException
 * when it has no body or no recipient. It must also fail when the server refuses it or nothing is
 * listening. serve returns the command list that its thread fills, and it fills the message list
 * passed in, which is how the test sees both sides.
 */
package biz.misara.io.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.lang.MisaraException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Mail through an SMTP server on this machine (a small one that this test runs). */
class EmailSenderTest {

    /** Takes one SMTP session; records the commands and the message, refuses recipients at "bad". */
    static List<String> serve(ServerSocket server, List<String> message) {
        // Returned to the test at once and filled later by the server thread as commands arrive.
        List<String> commands = new ArrayList<>();
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                PrintStream out = new PrintStream(s.getOutputStream(), true, "US-ASCII");
                // The server speaks first with a 220 greeting, as SMTP requires before the
                // client's HELO.
                out.print("220 test\r\n");
                for (String line; (line = in.readLine()) != null;) {
                    commands.add(line);
                    if (line.equals("DATA")) {
                        out.print("354 go\r\n");
                        // Message lines are collected until the lone "." that ends DATA and never
                        // enter the command list.
                        for (String data; !(data = in.readLine()).equals(".");) {
                            message.add(data);
                        }
                        out.print("250 queued\r\n");
                    } else {
                        out.print(line.startsWith("HELO") ? "250-test\r\n250 ok\r\n" : line.equals("QUIT") ? "221 bye\r\n"
                                : line.contains("@bad") ? "550 no such user\r\n" : "250 ok\r\n");
                    }
                }
            } catch (Exception e) {
                // A failure ends the session and is recorded among the commands, so it shows up in
                // the assertion's diff.
                commands.add(e.toString());
            }
        });
        // Daemon, so a thread still blocked in accept cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        return commands;
    }

    static EmailSender mail(String... recipients) {
        EmailSender mail = new EmailSender();
        mail.setSender("hmi@plant.test");
        mail.setSubject("Boiler alarm");
        mail.setBody("Temperature: 98");
        mail.setRecipients(new ArrayList<>(Arrays.asList(recipients)));
        return mail;
    }

    @Test
    void theMessageReachesTheMailServerWithItsHeadersAndBody() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            List<String> message = new ArrayList<>();
            List<String> commands = serve(server, message);
            // The mail server is set statically, so this host:port stays in force for later sends
            // in the same JVM.
            EmailSender.setMailServer("127.0.0.1:" + server.getLocalPort());
            mail("op1@plant.test", "op2@plant.test").sendMail();
            // The first recorded command is left out of the comparison; each recipient gets its
            // own RCPT TO, in list order.
            assertEquals(Arrays.asList("MAIL FROM:<hmi@plant.test>", "RCPT TO:<op1@plant.test>", "RCPT TO:<op2@plant.test>",
                    "DATA", "QUIT"), commands.subList(1, commands.size()));
            // Headers come first, then a blank line, then the body; both recipients share one TO
            // header, joined by a comma.
            assertEquals(Arrays.asList("TO: op1@plant.test,op2@plant.test", "FROM: hmi@plant.test", "SUBJECT: Boiler alarm",
                    "", "Temperature: 98"), message);
        }
    }

    @Test
    void aMessageWithoutBodyOrRecipientOrThatTheServerRefusesIsNotSent() throws Exception {
        EmailSender noBody = mail("op1@plant.test");
        noBody.setBody(null);
        // A null body is refused before any connection is tried, and so is an empty recipient list
        // on the next line.
        assertTrue(assertThrows(MisaraException.class, noBody::sendMail).getMessage().contains("Body is NULL"));
        assertTrue(assertThrows(MisaraException.class, mail()::sendMail).getMessage().contains("No Recepients"));
        try (ServerSocket server = new ServerSocket(0)) {
            serve(server, new ArrayList<>());
            EmailSender.setMailServer("127.0.0.1:" + server.getLocalPort());
            // The server answers the recipient with 550, and the resulting error names
            // startMessage.
            assertTrue(assertThrows(MisaraException.class, mail("x@bad")::sendMail).getMessage().contains("startMessage"));
        }
        // The server socket is closed by now, so the same mail server setting has nothing
        // listening and the connect step fails.
        assertTrue(assertThrows(MisaraException.class, mail("op1@plant.test")::sendMail).getMessage().contains("connect"));
    }
}
