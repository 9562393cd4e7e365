// Replacement of the support library (not its published build): sends mail over SMTP and fetches it over POP3 (javax.mail).
package net.myvietnam.mvncore.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import net.myvietnam.mvncore.MVNCoreConfig;
import net.myvietnam.mvncore.exception.BadInputException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MailUtil {

    private static final Logger log = LoggerFactory.getLogger(MailUtil.class);

    private static final Pattern GOOD_EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");

    private MailUtil() {
    }

    public static void checkGoodEmail(String email, Object unused) throws BadInputException {
        if (email == null || !GOOD_EMAIL.matcher(email).matches()) {
            throw new BadInputException("Not a valid email address: '" + email + "'");
        }
    }

    public static void sendMail(MailMessageStruct mail) throws UnsupportedEncodingException, MessagingException {
        String user = MVNCoreConfig.getMailUserName();
        boolean auth = user.length() > 0;
        Properties props = new Properties();
        props.put("mail.smtp.auth", String.valueOf(auth));
        Session session = Session.getInstance(props);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mail.getFrom()));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getTo()));
        message.setSubject(mail.getSubject(), "UTF-8");
        message.setText(mail.getMessage(), "UTF-8");
        message.setSentDate(new Date());

        Transport transport = session.getTransport("smtp");
        try {
            transport.connect(MVNCoreConfig.getMailServer(), MVNCoreConfig.getMailServerPort(),
                    auth ? user : null, auth ? MVNCoreConfig.getMailPassword() : null);
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
        log.info("Sent mail '" + mail.getSubject() + "' to " + mail.getTo());
    }

    /** Reads every message in the POP3 inbox and deletes them there. */
    public static MailMessageStruct[] receiveEmail() throws MessagingException, IOException {
        Store store = Session.getInstance(new Properties()).getStore("pop3");
        store.connect(MVNCoreConfig.getPop3Server(), MVNCoreConfig.getPop3Port(),
                MVNCoreConfig.getPop3UserName(), MVNCoreConfig.getPop3Password());
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_WRITE);
            Message[] messages = inbox.getMessages();
            MailMessageStruct[] result = new MailMessageStruct[messages.length];
            for (int i = 0; i < messages.length; i++) {
                Address[] from = messages[i].getFrom();
                String subject = messages[i].getSubject();
                String text = getPlainText(messages[i]);
                result[i] = new MailMessageStruct();
                result[i].setFrom(from == null || from.length == 0 ? "" : ((InternetAddress) from[0]).getAddress());
                result[i].setSubject(subject == null ? "" : subject);
                result[i].setMessage(text == null ? "" : text);
                messages[i].setFlag(Flags.Flag.DELETED, true);
            }
            // the messages are removed from the server only when the folder is closed with expunge
            inbox.close(true);
            return result;
        } finally {
            store.close();
        }
    }

    private static String getPlainText(Part part) throws MessagingException, IOException {
        if (part.isMimeType("text/plain")) {
            return (String) part.getContent();
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = getPlainText(multipart.getBodyPart(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
