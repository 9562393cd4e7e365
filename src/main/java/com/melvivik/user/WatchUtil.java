package com.melvivik.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumCache;
import com.melvivik.db.MemberBean;
import com.melvivik.db.ThreadBean;
import com.melvivik.db.jdbc.JdbcHelper;
import com.melvivik.service.MelviVikServiceFactory;
import com.melvivik.service.WatchMailService;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.List;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.MailMessageStruct;
import net.myvietnam.mvncore.util.MailUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watched threads (table melvivikWatch): a member watches a thread, and is mailed each new post in
 * it through the watch-mail service.
 */
public final class WatchUtil {

    private static final Logger log = LoggerFactory.getLogger(WatchUtil.class);

    private WatchUtil() {
    }

    /**
     * POST by a member with "thread", a thread the member may read: the member watches it from now
     * on (again is no change). Leaves the thread ID in the request attribute "ThreadID".
     */
    public static void addWatch(GenericRequest request)
        throws BadInputException, ObjectNotFoundException, DatabaseException, AuthenticationException {

        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = OnlineUserManager.getInstance().getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();
        ThreadBean threadBean = DAOFactory.getThreadDAO().getThread(GenericParamUtil.getParameterInt(request, "thread"));
        PostWebHandler.ensureCanRead(request, ForumCache.getInstance().getBean(threadBean.getForumID()),
                                     threadBean.getThreadStatus() == ThreadBean.THREAD_STATUS_DISABLED);

        int memberID = onlineUser.getMemberID();
        int threadID = threadBean.getThreadID();
        if (JdbcHelper.query("SELECT 1 FROM melvivikWatch WHERE MemberID = ? AND ThreadID = ?",
                rs -> Integer.valueOf(1), memberID, threadID).isEmpty()) {
            JdbcHelper.update("INSERT INTO melvivikWatch (MemberID, ThreadID, WatchCreationDate) VALUES (?, ?, ?)",
                    memberID, threadID, DateUtil.getCurrentGMTTimestamp());
            log.info("Member " + onlineUser.getMemberName() + " watches the thread " + threadID + ".");
        }
        request.setAttribute("ThreadID", Integer.valueOf(threadID));
    }

    /**
     * Mails each member who watches the thread, but the poster, about its new post, with the single
     * templates and variables of the watch-mail service (the mail gateway: the mail may be answered
     * to reply). The gateway is the only watch mail there is: with it switched off
     * (enable_watch_mail_gateway) nothing is sent. A failure is logged, the post stays.
     */
    static void sendWatchMails(int threadID, int posterID) {
        if (!MelviVikConfig.getEnableWatchGateway()) {
            return;
        }
        List<Integer> memberIDs;
        ThreadBean threadBean;
        try {
            memberIDs = JdbcHelper.query("SELECT MemberID FROM melvivikWatch WHERE ThreadID = ? AND MemberID <> ?",
                    rs -> Integer.valueOf(rs.getInt(1)), threadID, posterID);
            threadBean = DAOFactory.getThreadDAO().getThread(threadID);
        } catch (Exception e) {
            log.error("Cannot find the watchers of the thread " + threadID, e);
            return;
        }
        WatchMailService service = MelviVikServiceFactory.getMelviVikService().getWatchMailService();
        for (Integer memberID : memberIDs) {
            try {
                MemberBean member = DAOFactory.getMemberDAO().getMember(memberID.intValue());
                SimpleHash variables = new SimpleHash(MelviVikConfig.getFreeMarkerConfiguration().getObjectWrapper());
                variables.put("threadTopic", threadBean.getThreadTopic());
                variables.put("lastPostMemberName", threadBean.getLastPostMemberName());
                service.loadCustomizedVariablesForBeanWatchMail(threadBean, member.getMemberName(), variables);

                MailMessageStruct mail = new MailMessageStruct();
                mail.setFrom(MelviVikConfig.getWatchEmail());
                mail.setTo(member.getMemberEmail());
                mail.setSubject(render(service.getSingleSubjectTemplate(), variables).trim());
                mail.setMessage(render(service.getSingleBodyTemplate(), variables));
                MailUtil.sendMail(mail);
            } catch (Exception e) {
                log.error("Cannot send the watch mail of the thread " + threadID + " to the member " + memberID, e);
            }
        }
    }

    private static String render(Template template, SimpleHash variables) throws Exception {
        StringWriter out = new StringWriter();
        template.process(variables, out);
        return out.toString();
    }
}
