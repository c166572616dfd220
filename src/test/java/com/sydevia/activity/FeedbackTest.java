/*
 * Tests of the feedback screen reached from the personal centre. A minimal mail server on the
 * loopback address takes one connection, answers each command line and keeps the lines sent after
 * DATA. System properties point the app at that server and are cleared after each test. The tests
 * check a mail carrying the text, contact and attached log; refusals of empty text or a missing
 * network; and the failure toast when nothing listens on the port. awaitEnd alternates sleeping
 * with idling the main looper until the screen finishes.
 */
package com.sydevia.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.xm.csee.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the personal centre, mailed to a mail server on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * StringBuffer's methods are synchronized, which matters because the server thread appends
     * while the test thread reads.
     */
    private final StringBuffer mail = new StringBuffer();
    private ServerSocket server;
    private FeedbackActivity feedback;

    /** A mail server on 127.0.0.1 that takes one mail and keeps its text. */
    private void mailServer() throws IOException {
        // Port 0 lets the system pick a free port; the backlog of one fits the single expected
        // connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept gives up after 20 s, so the server thread does not wait forever when the app
        // never connects.
        server.setSoTimeout(20000);
        useServerAt(server.getLocalPort());
        new Thread(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(20000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
                Writer out = new OutputStreamWriter(s.getOutputStream(), UTF_8);
                boolean data = false;
                // Starting with an empty line makes the first reply the 220 greeting before any
                // client line is read; the loop ends when the client closes the stream and
                // readLine returns null.
                for (String line = ""; line != null; line = in.readLine()) {
                    // Inside DATA every line but the lone "." is message text and gets no reply.
                    if (data && !line.equals(".")) {
                        mail.append(line).append('\n');
                        continue;
                    }
                    // The "." line that ends DATA reaches here, is not a DATA line, and so clears
                    // the flag and gets 250.
                    data = line.startsWith("DATA");
                    // An empty line gets the 220 greeting, DATA gets 354 and every other command
                    // gets 250.
                    out.write(line.isEmpty() ? "220 mail\r\n" : data ? "354 go on\r\n" : "250 ok\r\n");
                    out.flush();
                }
            } catch (IOException e) {
                // the test ended
            }
        }).start();
    }

    private static void useServerAt(int port) {
        System.setProperty("feedback.smtp.host", "127.0.0.1");
        System.setProperty("feedback.smtp.port", String.valueOf(port));
        System.setProperty("feedback.smtp.ssl", "false");
    }

    @After
    public void stopServer() throws IOException {
        // server is null in tests that never start one.
        if (server != null) {
            server.close();
        }
        System.clearProperty("feedback.smtp.host");
        System.clearProperty("feedback.smtp.port");
        System.clearProperty("feedback.smtp.ssl");
    }

    private void send(String text) {
        feedback = OtherSteps.tap(OtherSteps.personalCentre(), R.id.personal_feedback);
        ((TextView) feedback.findViewById(R.id.feedback_information)).setText(text);
        feedback.findViewById(R.id.feedback_send_message).performClick();
    }

    /** Waits for the mail to be sent (or to fail): the screen then closes. */
    private void awaitEnd() throws InterruptedException {
        // Up to 400 rounds of 50 ms give about 20 s, matching the server's socket timeouts.
        for (int i = 0; i < 400 && !feedback.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackIsMailedWithTheLog() throws Exception {
        mailServer();
        File log = new File(DataCenter.Instance().LogPath);
        log.getParentFile().mkdirs();
        // The log file is written at the app's log path so its line can be found in the mailed
        // attachment.
        Files.write(log.toPath(), "12:00 play failed -11307".getBytes(UTF_8));
        feedback = OtherSteps.tap(OtherSteps.personalCentre(), R.id.personal_feedback);
        ((TextView) feedback.findViewById(R.id.feedback_information)).setText("The picture freezes at night.");
        ((TextView) feedback.findViewById(R.id.feedback_link_information)).setText("me@home.example");
        ((CheckBox) feedback.findViewById(R.id.feedback_Checkbox)).setChecked(true);
        feedback.findViewById(R.id.feedback_send_message).performClick();
        awaitEnd();
        assertEquals(FunSDK.TS("feedback_send_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(mail.toString().contains("To: feedback@mail.example"));
        // The contact is expected on the line after the feedback text, after the translated link
        // label.
        assertTrue(mail.toString().contains("The picture freezes at night.\n" + FunSDK.TS("Link_Information") + "me@home.example"));
        assertTrue(mail.toString().contains("filename=log.txt"));
        assertTrue(mail.toString().contains("12:00 play failed -11307"));
    }

    @Test
    public void emptyTextOrNoNetworkSendsNothing() throws Exception {
        send("");
        assertEquals(FunSDK.TS("content_is_null"), ShadowToast.getTextOfLatestToast());
        OtherSteps.network(false);
        ((TextView) feedback.findViewById(R.id.feedback_information)).setText("Hello");
        feedback.findViewById(R.id.feedback_send_message).performClick();
        assertEquals(FunSDK.TS("network_not_connected"), ShadowToast.getTextOfLatestToast());
        // Both refusals leave the feedback screen open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aServerThatCannotBeReachedIsReported() throws Exception {
        // The socket closes when the try block ends, so the chosen port has no listener and the
        // app's connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            useServerAt(closed.getLocalPort());
        }
        send("Hello");
        awaitEnd();
        assertEquals(FunSDK.TS("feedback_send_failed"), ShadowToast.getTextOfLatestToast());
    }
}
