/*
 * Builds and sends one SMTP mail from an EmailInformation, then reports the outcome as a Handler
 * message. run wraps send so that any failure becomes message 0 rather than an exception, whether
 * it is a bad address, a refused login or a timeout. send works out the server settings, opens an
 * authenticated session and posts a multipart message with the text and an optional file.
 */
package com.sydevia.utils;

import android.os.Handler;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail over SMTP (run it on a worker thread), then tells the handler: what 1 sent, 0 failed.
 * The server is set by the system properties feedback.smtp.host (default "smtp." and the sender's domain),
 * feedback.smtp.port (default 465) and feedback.smtp.ssl (default: true on port 465).
 */
public class SendEmail implements Runnable {
	private final EmailInformation mInfo;
	private final Handler mHandler;

	public SendEmail(EmailInformation info, Handler handler) {
		mInfo = info;
		mHandler = handler;
	}

	@Override
	public void run() {
		boolean sent;
		try {
			send();
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
			sent = false;
		}
		if (mHandler != null) {
			// With a null handler the outcome is only visible in the printed stack trace.
			mHandler.sendEmptyMessage(sent ? 1 : 0);
		}
	}

	private void send() throws Exception {
		String from = mInfo.getFromAddress();
		String host = System.getProperty("feedback.smtp.host", "smtp." + from.substring(from.indexOf('@') + 1));
		String port = System.getProperty("feedback.smtp.port", "465");
		// SSL defaults to true only when the port string is exactly "465"; port "587" gives false
		// and uses STARTTLS instead.
		boolean ssl = Boolean.parseBoolean(System.getProperty("feedback.smtp.ssl", String.valueOf("465".equals(port))));
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		// Both limits are 15000 ms, so an unreachable or silent server fails the run rather than
		// blocking the worker thread indefinitely.
		props.put("mail.smtp.connectiontimeout", "15000");
		props.put("mail.smtp.timeout", "15000");
		if (ssl) {
			props.put("mail.smtp.ssl.enable", "true");
		} else {
			props.put("mail.smtp.starttls.enable", "true");
		}
		// The session asks this Authenticator for the user name and password only when the server
		// requires a login.
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(mInfo.getUserName(), mInfo.getPassWord());
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// parse accepts a comma-separated list, so one address string can name several recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mInfo.getToAddress()));
		message.setSubject(mInfo.getSubject(), "UTF-8");
		message.setSentDate(new Date());
		MimeMultipart body = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(mInfo.getContent(), "UTF-8");
		body.addBodyPart(text);
		String attach = mInfo.getAttachFilePath();
		// The file is attached only when the path names an existing regular file; otherwise the
		// mail goes out with the text alone.
		if (attach != null && new File(attach).isFile()) {
			MimeBodyPart file = new MimeBodyPart();
			file.attachFile(attach);
			body.addBodyPart(file);
		}
		message.setContent(body);
		Transport.send(message);
	}
}
