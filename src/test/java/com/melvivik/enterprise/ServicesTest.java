/*
 * Tests services the core sets up, each through real calls. It covers the post text filter, which
 * turns URLs into links and resolves host names, and the category tree the user module leaves on
 * its index request. It also covers the watch-mail cycle: a new post mails the watcher, and the
 * receive task reads reply mails back into the thread. The mail test starts GreenMail on the SMTP
 * and POP3 hosts and ports from the core config, then runs the receive task itself instead of
 * waiting for its timer.
 */
package com.melvivik.enterprise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.melvivik.ModuleClient;
import com.melvivik.MyUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.PostBean;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.user.WatchReceiveTask;

import domainresolver.DomainResolver;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import net.myvietnam.mvncore.MVNCoreConfig;
import net.myvietnam.mvncore.util.MailMessageStruct;
import net.myvietnam.mvncore.util.MailUtil;

import org.junit.jupiter.api.Test;

/** The services the core creates: URL filter, category tree of the index, watch mail and replies by mail. */
class ServicesTest {

    @Test
    void urlsInPostsAreFilteredAndResolved() throws Exception {
        // The resolver's URL is set as the web service server, so the filter below resolves host
        // names through it. stop in finally releases the resolver even when an assertion fails.
        DomainResolver resolver = new DomainResolver(0);
        MelviVikEnterpriseConfig.setWebServiceServerUrl(resolver.getUrl());
        try {
            // stored text, escaped when saved, is not escaped again
            String html = MyUtil.filter("See &quot;http://localhost/docs/a?x=1&amp;y=2&quot;. Or javascript:alert(1), mailto:bob@example.com, mailto:nobody",
                                        false, true, true, false, false);
            // The expected output shows the rules at work. An http URL becomes a link whose href
            // has the host replaced by the resolved address, while the link text keeps the
            // original. The surrounding &quot; entities stay outside the link. javascript: stays
            // plain text, and only the mailto that contains an @ becomes a link.
            assertEquals("See &quot;<a href=\"http://127.0.0.1/docs/a?x=1&amp;y=2\">http://localhost/docs/a?x=1&amp;y=2</a>&quot;."
                         + " Or javascript:alert(1), <a href=\"mailto:bob@example.com\">mailto:bob@example.com</a>, mailto:nobody", html);
            // The resolution is also stored, so the domain table maps the host name to the address
            // afterwards.
            assertEquals("127.0.0.1", DAOFactoryEnterprise.getDomainResolverDAO().getBean_byAlternateKey_DomainName("localhost").getIpAddress());
        } finally {
            resolver.stop();
        }
    }

    @Test
    void indexShowsTheCategoryTree() throws Exception {
        ModuleClient guest = new ModuleClient("user");
        guest.get("/index");
        // The tree is read from the request attribute the servlet set, since the forwarded page is
        // not rendered by the mock.
        String tree = (String) guest.request.getAttribute("CategoryTree");
        // Each category is a list item holding a nested list of its forums. Each forum links to
        // listthreads with its id, followed by ": ", its description and an opening parenthesis.
        assertTrue(tree.startsWith("<li>General\n<ul>\n<li><a href=\"/melvivik/listthreads?forum=1\">General discussion</a>: Talk about anything ("), tree);
        assertTrue(tree.contains("</ul></li>\n<li>Private forums"), tree);
        assertTrue(tree.endsWith("</li>\n"), tree);
    }

    @Test
    void watchMailAndReplyByMail() throws Exception {
        ModuleClient alice = new ModuleClient("user");
        alice.login("alice", "alice123");
        // the user module's start scheduled the task; stop the timer, the test runs it itself
        assertTrue(WatchReceiveTask.getInstance().cancel());

        // The servers listen on the hosts and ports the core config names, so the forum's own mail
        // code reaches them without any change.
        GreenMail greenMail = new GreenMail(new ServerSetup[] {
            new ServerSetup(MVNCoreConfig.getMailServerPort(), MVNCoreConfig.getMailServer(), ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(MVNCoreConfig.getPop3Port(), MVNCoreConfig.getPop3Server(), ServerSetup.PROTOCOL_POP3)});
        greenMail.start();
        try {
            // setUser takes address, login and password. The forum sender account and the watch
            // mailbox that the receive task polls over POP3 both need one.
            greenMail.setUser("forum@localhost", "forum@localhost", "forum");
            greenMail.setUser("watch@localhost", "watch@localhost", "watch");
            // A signed-in member is redirected back to the thread. The next line shows a client
            // with no login is forwarded to the login page instead.
            assertEquals("/melvivik/viewthread?thread=1", alice.post("/addwatch", "thread", "1").getRedirectedUrl());
            assertEquals("/mvnplugin/melvivik/user/login.jsp", new ModuleClient("user").post("/addwatch", "thread", "1").getForwardedUrl());

            ModuleClient bob = new ModuleClient("mobile");
            bob.login("bob", "bob123");
            // A reply in the watched thread, posted through the mobile module, must produce
            // exactly one mail, to the watcher. Its subject carries the thread id, the member name
            // and a confirmation code.
            bob.post("/addpostprocess", "parent", "2", "PostTopic", "Tom & Jerry", "message", "Watched news");
            MimeMessage[] mails = greenMail.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals("alice@localhost", mails[0].getAllRecipients()[0].toString());
            String subject = mails[0].getSubject();
            assertTrue(subject.startsWith("[ThreadID=1] [MemberName=alice] [ConfirmedCode="), subject);
            assertTrue(GreenMailUtil.getBody(mails[0]).contains("Watched news"));

            reply("Re: " + subject, "Answer & <b>by mail");
            // Cuts out the code between "ConfirmedCode=" (14 characters long) and the next "]".
            String code = subject.substring(subject.indexOf("ConfirmedCode=") + 14, subject.indexOf("]", subject.indexOf("ConfirmedCode=")));
            // Changes only the first character of the code, 0 to 1 and anything else to 0, so the
            // forged reply differs from the valid one in its code alone.
            reply("Re: " + subject.replace(code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1)), "Forged");
            // One run reads both replies from the watch mailbox: the valid one is posted and the
            // forged one is not.
            WatchReceiveTask.getInstance().run();

            List<String> bodies = new ArrayList<String>();
            for (Object post : DAOFactory.getPostDAO().getEnablePosts_inThread(1)) {
                // Each post is summarized as member, topic and trimmed body, so a single contains
                // check can test all three.
                bodies.add(((PostBean) post).getMemberName() + ": " + ((PostBean) post).getPostTopic() + ": " + ((PostBean) post).getPostBody().trim());
            }
            // the reply takes the last post's topic, stored escaped once, as it is
            assertTrue(bodies.contains("alice: Tom &amp; Jerry: Answer &amp; &lt;b&gt;by mail"), bodies.toString());
            assertFalse(bodies.toString().contains("Forged"));
            assertEquals(0, greenMail.getReceivedMessagesForDomain("watch@localhost").length, "both replies were read");
        } finally {
            greenMail.stop();
        }
    }

    private static void reply(String subject, String text) throws Exception {
        // Only the text between the [THREADBODY] marks should become the post. The greeting and
        // the hint line outside them are not part of the expected body, and the HTML in the text
        // is expected stored escaped.
        MailMessageStruct mail = new MailMessageStruct();
        mail.setFrom("alice@localhost");
        mail.setTo("watch@localhost");
        mail.setSubject(subject);
        mail.setMessage("Thanks!\n[THREADBODY]\n" + text + "\n[/THREADBODY]\n> Reply between the marks [THREADBODY][/THREADBODY]\n");
        MailUtil.sendMail(mail);
    }
}
