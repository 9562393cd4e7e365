/*
 * One singleton loads a properties file while the class initializes and then answers, for each
 * member field, the value mapped to it, trimmed, with a missing key read as empty. isExternalField
 * and isLocalField sort such a value into LDAP or table, and getExternalFieldValues gathers the
 * distinct LDAP attributes for one search. The mapping is filled only in the constructor, so
 * changes to the file are not picked up while the class stays loaded.
 */
package com.melvivik.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import net.myvietnam.mvncore.util.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Which member fields come from the external user directory (LDAP), read once from
 * MemberMapping.properties in the servlet classes folder. Each getter gives the LDAP attribute
 * name of one field; an empty value or "local" means the field is kept in the melvivikMember table.
 */
public final class MemberMapping {

    private static final Logger log = LoggerFactory.getLogger(MemberMapping.class);

    private static final String MAPPING_FILE_NAME = "MemberMapping.properties";
    /**
     * Compared ignoring case, so "Local" and "LOCAL" also mark a field as kept in the table.
     */
    private static final String LOCAL = "local";

    /**
     * Built eagerly while the class initializes, so the file is read once, before the first
     * getInstance call can return.
     */
    private static final MemberMapping instance = new MemberMapping();

    /**
     * Written only by the constructor; when reading fails it stays empty, every getter then
     * returns an empty string, and isExternalField treats that as local.
     */
    private final Properties mapping = new Properties();

    private MemberMapping() {
        // The classes path is joined to the file name with no separator added, so the path it
        // returns must already end with one.
        String fileName = FileUtil.getServletClassesPath() + MAPPING_FILE_NAME;
        // try-with-resources closes the stream whether load succeeds or throws.
        try (InputStream input = new FileInputStream(fileName)) {
            mapping.load(input);
        } catch (IOException e) {
            log.error("Cannot read the member mapping file " + fileName + "; every member field is local.", e);
        }
    }

    public static MemberMapping getInstance() {
        return instance;
    }

    /** True when the mapped value names an LDAP attribute. */
    public static boolean isExternalField(String fieldValue) {
        // Example: null, "" and "LOCAL" give false, while "mail" gives true; values coming through
        // get() are already trimmed, so a value of only spaces also counts as local.
        return fieldValue != null && fieldValue.length() > 0 && !fieldValue.equalsIgnoreCase(LOCAL);
    }

    /**
     * The exact negation, so a null value counts as local.
     */
    public static boolean isLocalField(String fieldValue) {
        return !isExternalField(fieldValue);
    }

    /**
     * The LDAP attributes of every external field, each once, for a member search. The password
     * attribute is left out: it is only fetched when the password itself is asked for.
     */
    public String[] getExternalFieldValues() {
        // The LinkedHashSet drops an attribute that two fields map to and keeps first-seen order,
        // but that order follows the Properties key set, not necessarily the order of lines in the
        // file.
        Set values = new LinkedHashSet();
        // Only keys present in the file are visited, so a field with no entry never contributes.
        for (Iterator iter = mapping.keySet().iterator(); iter.hasNext();) {
            String field = (String) iter.next();
            String value = get(field);
            // The key comparison is case-sensitive: only the exact key MemberPassword is left out.
            if (isExternalField(value) && !field.equals("MemberPassword")) {
                values.add(value);
            }
        }
        // Raw types need the cast; with no external field the result is an empty array, not null.
        return (String[]) values.toArray(new String[values.size()]);
    }

    private String get(String field) {
        // A missing key defaults to empty, and trimming keeps spaces around a value in the file
        // from changing the attribute name or the local check.
        return mapping.getProperty(field, "").trim();
    }

    /**
     * Each getter reads one fixed key and returns empty or "local" unchanged, so a value must pass
     * isExternalField before it is used as an attribute name.
     */
    public String getMemberEmail() { return get("MemberEmail"); }
    public String getMemberFirstEmail() { return get("MemberFirstEmail"); }
    public String getMemberEmailVisible() { return get("MemberEmailVisible"); }
    public String getMemberNameVisible() { return get("MemberNameVisible"); }
    public String getMemberFirstIP() { return get("MemberFirstIP"); }
    public String getMemberLastIP() { return get("MemberLastIP"); }
    public String getMemberViewCount() { return get("MemberViewCount"); }
    public String getMemberPostCount() { return get("MemberPostCount"); }
    public String getMemberCreationDate() { return get("MemberCreationDate"); }
    public String getMemberModifiedDate() { return get("MemberModifiedDate"); }
    public String getMemberExpireDate() { return get("MemberExpireDate"); }
    public String getMemberLastLogon() { return get("MemberLastLogon"); }
    public String getMemberOption() { return get("MemberOption"); }
    public String getMemberStatus() { return get("MemberStatus"); }
    public String getMemberActivateCode() { return get("MemberActivateCode"); }
    public String getMemberMessageCount() { return get("MemberMessageCount"); }
    public String getMemberMessageOption() { return get("MemberMessageOption"); }
    public String getMemberPostsPerPage() { return get("MemberPostsPerPage"); }
    public String getMemberWarnCount() { return get("MemberWarnCount"); }
    public String getMemberVoteCount() { return get("MemberVoteCount"); }
    public String getMemberVoteTotalStars() { return get("MemberVoteTotalStars"); }
    public String getMemberRewardPoints() { return get("MemberRewardPoints"); }
    public String getMemberTitle() { return get("MemberTitle"); }
    public String getMemberTimeZone() { return get("MemberTimeZone"); }
    public String getMemberSignature() { return get("MemberSignature"); }
    public String getMemberAvatar() { return get("MemberAvatar"); }
    public String getMemberSkin() { return get("MemberSkin"); }
    public String getMemberLanguage() { return get("MemberLanguage"); }
    public String getMemberFirstname() { return get("MemberFirstname"); }
    public String getMemberLastname() { return get("MemberLastname"); }
    public String getMemberGender() { return get("MemberGender"); }
    public String getMemberBirthday() { return get("MemberBirthday"); }
    public String getMemberAddress() { return get("MemberAddress"); }
    public String getMemberCity() { return get("MemberCity"); }
    public String getMemberState() { return get("MemberState"); }
    public String getMemberCountry() { return get("MemberCountry"); }
    public String getMemberPhone() { return get("MemberPhone"); }
    public String getMemberMobile() { return get("MemberMobile"); }
    public String getMemberFax() { return get("MemberFax"); }
    public String getMemberCareer() { return get("MemberCareer"); }
    public String getMemberHomepage() { return get("MemberHomepage"); }
    public String getMemberYahoo() { return get("MemberYahoo"); }
    public String getMemberAol() { return get("MemberAol"); }
    public String getMemberIcq() { return get("MemberIcq"); }
    public String getMemberMsn() { return get("MemberMsn"); }
    public String getMemberCoolLink1() { return get("MemberCoolLink1"); }
    public String getMemberCoolLink2() { return get("MemberCoolLink2"); }
    public String getMemberPassword() { return get("MemberPassword"); }
}
