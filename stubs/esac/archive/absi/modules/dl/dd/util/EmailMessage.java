package esac.archive.absi.modules.dl.dd.util;

import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the archive framework class of this name, which is not available: a plain text
 * mail, sent through the given SMTP host with javax.mail (port 25, or the system property
 * mail.smtp.port).
 */
public class EmailMessage {

	private final String smtpHost;
	private final String from;
	private final Vector to;
	private final Vector cc;
	private final String subject;
	private final String text;

	public EmailMessage(String smtpHost, String from, Vector to, Vector cc, String subject, String text) {
		this.smtpHost = smtpHost;
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.subject = subject;
		this.text = text;
	}

	public void send() throws Exception {
		Properties properties = new Properties(System.getProperties());
		properties.put("mail.smtp.host", smtpHost);
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(from));
		for (Object address : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress((String) address));
		}
		for (Object address : cc) {
			message.addRecipient(Message.RecipientType.CC, new InternetAddress((String) address));
		}
		message.setSubject(subject);
		message.setText(text);
		Transport.send(message);
	}
}
