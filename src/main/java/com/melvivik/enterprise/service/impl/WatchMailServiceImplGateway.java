/*
 * Supplies the templates and per-thread variables for watch notification mails sent through the
 * gateway. Template getters pick FreeMarker files from the shared configuration, and the body
 * template depends on the HTML mail setting. The variable loader fills a template model with the
 * recipient, the thread ID, a long and a short copy of the thread's latest enabled post body, and,
 * when enabled, an AES-encrypted confirmation code keyed per member. A static counter lets the
 * constructor assert that only one instance is ever made.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.MyUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberCache;
import com.melvivik.db.PostBean;
import com.melvivik.db.PostDAO;
import com.melvivik.db.ThreadBean;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.service.WatchMailService;

import freemarker.template.Configuration;
import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.util.Collection;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.HtmlNewLineFilter;
import net.myvietnam.mvncore.security.Encoder;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatchMailServiceImplGateway implements WatchMailService {

    private static final Logger log = LoggerFactory.getLogger(WatchMailServiceImplGateway.class);

    /**
     * Counts constructions across the JVM, so a second instance brings the assertion below a value
     * of 2.
     */
    private static int count = 0;
    private Configuration cfg;

    public WatchMailServiceImplGateway() {
        count++;
        AssertionUtil.doAssert(count == 1, "Assertion: Must have only one instance.");

        cfg = MelviVikConfig.getFreeMarkerConfiguration();
    }


    public Template getDigestSubjectTemplate() throws IOException {
        return cfg.getTemplate("watchmailtemplate_gateway_digest_subject.ftl", "UTF-8");
    }

    /**
     * The HTML setting alone picks the digest body file. The single-mail body getter further down
     * always returns the plain file.
     */
    public Template getDigestBodyTemplate() throws IOException {
        // HTML version
        if (MelviVikConfig.getSendWatchMailAsHTML()) {
            return cfg.getTemplate("watchmailtemplate_gateway_digest_body_html.ftl", "UTF-8");
        } else {
            return cfg.getTemplate("watchmailtemplate_gateway_digest_body.ftl", "UTF-8");
        }
    }

    public Template getSingleSubjectTemplate() throws IOException {
        return cfg.getTemplate("watchmailtemplate_gateway_single_subject.ftl", "UTF-8");
    }

    public Template getSingleBodyTemplate() throws IOException {
        return cfg.getTemplate("watchmailtemplate_gateway_single_body.ftl", "UTF-8");
    }

    /**
     * Puts the mail variables for one recipient and one thread into the given model. The
     * recipient's member ID is resolved from the name and turned into the key for the confirmation
     * code.
     */
    public void loadCustomizedVariablesForBeanWatchMail(ThreadBean threadBean, String memberName, SimpleHash beanWatchMail) throws ObjectNotFoundException, DatabaseException {
        int threadID = threadBean.getThreadID();
        int    memberID = MemberCache.getInstance().getMemberIDFromMemberName(memberName);
        String memberKey = MyUtil.getConfirmedEmailKey(memberID);

        String threadBodyLong = "";
        String threadBodyShort = "";

        PostDAO postDAO = DAOFactory.getPostDAO();
        // Asks for at most one post, the latest enabled one. With none found, a warning is logged
        // and both body variables stay "".
        Collection latestPost = postDAO.getLastEnablePosts_inThread_limit(threadID, 1);
        if (latestPost.size() < 1) {
            log.warn("Can not find a post for this thread " + threadID);
        } else {
            PostBean post = (PostBean) latestPost.iterator().next();
            String threadBodyLongSample = post.getPostBody();

            // HTML version
            if (MelviVikConfig.getSendWatchMailAsHTML() && (MelviVikConfig.getDefaultWatchType() == 1)) {
                threadBodyLong = HtmlNewLineFilter.filter(threadBodyLongSample);
                threadBodyShort = HtmlNewLineFilter.filter(StringUtil.getShorterString(threadBodyLong));
            }
            //Plain Text Version
            else {
                threadBodyLong = threadBodyLongSample;
                threadBodyShort = StringUtil.getShorterString(threadBodyLong);
            }
        }

        beanWatchMail.put("haveConfirmedCode", MelviVikEnterpriseConfig.getEnableGatewayWithConfirmedCode());
        // The flag goes into the model either way, so templates can test it even when no code is
        // produced.
        if (MelviVikEnterpriseConfig.getEnableGatewayWithConfirmedCode()) {
            String trustedCode = "";

            try {
                // The plaintext is the member name, "&" and the thread ID, for example m1&42 for
                // member m1 and thread 42, encrypted with the member key and hex-encoded. If
                // encryption throws, the error is logged and confirmedCode is left out of the
                // model.
                trustedCode = Encoder.encrypt_AES_to_HEX(memberName + "&" + threadID, memberKey);
                beanWatchMail.put("confirmedCode", trustedCode);
            } catch (Exception e) {
                log.error("Cannot execute method encrypt_AES_to_HEX", e);
                trustedCode = "invalid";
            }
        }

        // These are put last and unconditionally, so they are present whether or not a post or a
        // confirmation code was found.
        beanWatchMail.put("memberReceiveMail", memberName);
        beanWatchMail.put("threadID", String.valueOf(threadID));
        beanWatchMail.put("mailFrom", MelviVikConfig.getWatchEmail());
        beanWatchMail.put("threadBodyLong", threadBodyLong);
        beanWatchMail.put("threadBodyShort", threadBodyShort);
    }
}
