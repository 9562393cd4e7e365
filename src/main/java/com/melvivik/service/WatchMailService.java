package com.melvivik.service;

import com.melvivik.db.ThreadBean;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;

import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

/**
 * The templates of the watch mails, and the extra template variables for one thread and member.
 */
public interface WatchMailService {

    Template getDigestSubjectTemplate() throws IOException;

    Template getDigestBodyTemplate() throws IOException;

    Template getSingleSubjectTemplate() throws IOException;

    Template getSingleBodyTemplate() throws IOException;

    void loadCustomizedVariablesForBeanWatchMail(ThreadBean threadBean, String memberName, SimpleHash beanWatchMail)
        throws DatabaseException, ObjectNotFoundException;
}
