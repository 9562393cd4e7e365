/*
 * Rewrites a link for output by rejecting script and file links, keeping checked mailto addresses,
 * and replacing the host of other links with an IP address. filterUrl picks the protocol prefix,
 * encodes the rest with Encoder.encodePath and passes it to makeDynamicUrl. makeDynamicUrl splits
 * the host from the path at the first slash and asks getIpFromDomainName to resolve the host. That
 * lookup reads DomainResolverCache first; on a miss it asks a remote resolver, stores the result
 * through the DAO, and falls back to the domain name itself on failure. The constructor counts
 * instances in a static field and asserts that only one exists.
 */
package com.melvivik.enterprise.service.impl;

import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.common.DomainResolverProxy;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.enterprise.db.DomainResolverBean;
import com.melvivik.enterprise.db.DomainResolverCache;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.DuplicateKeyException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.security.Encoder;
import net.myvietnam.mvncore.service.EncoderService;
import net.myvietnam.mvncore.util.AssertionUtil;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.MailUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncoderServiceImplDynamicUrl implements EncoderService {

    private static final Logger log = LoggerFactory.getLogger(EncoderServiceImplDynamicUrl.class);
    
    //====================== Singleton Concept ========================

    private static int count = 0;

    /**
     * The static count is shared by all instances, so a second construction makes count 2 and the
     * assertion's condition false.
     */
    public EncoderServiceImplDynamicUrl() {
        count ++;
        AssertionUtil.doAssert(count == 1, "Assertion: Must have only one instance.");
    }

    //============ Singleton Concept ends =====================
    //======================================================================
    //===== Implements EncoderService Interface method ==========

    public String filterUrl(String url) {

        // xss protected
        String lowerUrl = url.toLowerCase();
        // The test runs on the lowercased copy, so "JavaScript:" also matches, and it matches
        // anywhere in the string, not only at the start.
        if (lowerUrl.indexOf("javascript:") >= 0 ||
            lowerUrl.indexOf("file:") >= 0 ) {

            return "";
        }

        // parse the url
        String protocol = "http://";
        String name = null;
        if (lowerUrl.startsWith("http://")) {
            protocol = "http://";
            name = url.substring(protocol.length());
        } else if (lowerUrl.startsWith("https://")) {
            protocol = "https://";
            name = url.substring(protocol.length());
        } else if (lowerUrl.startsWith("ftp://")) {
            protocol = "ftp://";
            name = url.substring(protocol.length());
        } else if (lowerUrl.startsWith("mailto:")) {
            protocol = "mailto:";
            name = url.substring(protocol.length());
        } else {
            name = url;
        }

        String ret;
        // Mailto addresses skip encoding and resolution; any exception from checkGoodEmail turns
        // the link into an empty string.
        if (protocol.equals("mailto:")) {
            // mailto links
            try {
                MailUtil.checkGoodEmail(name, null);
                ret = protocol + name;
            } catch (Exception ex) {
                // bad email
                ret = "";
            }
        } else {
            // Encoding happens before resolution, so the domain looked up is the encoded form of
            // the host.
            String encodePath = Encoder.encodePath(name);
            String dynamicUrl = makeDynamicUrl(encodePath);

            ret = protocol + dynamicUrl;
        }

        return ret;
    }

    //===== END of Implements EncoderService Interface method ====
    //============================================================

    public String makeDynamicUrl(String name) {
        // try to split domain name and path name
        String domainName;
        String pathName;
        String ipAddress;
        String dynamicUrl;

        // Only the first slash splits the name: "a.com/x/y" gives domain "a.com" and path "/x/y",
        // so the result is the resolved address followed by "/x/y". A name with no slash is
        // resolved whole.
        int slashIndex = name.indexOf("/");
        if (slashIndex != -1) {
            // this url does not contain domain name only, i.e. it contains path name
            domainName = name.substring(0, slashIndex);
            pathName = name.substring(slashIndex);
            ipAddress = getIpFromDomainName(domainName);

            dynamicUrl = ipAddress + pathName;
        } else {
            // this url contain domain name only, without path name
            domainName = name;
            pathName = "";
            ipAddress = getIpFromDomainName(domainName);

            dynamicUrl = ipAddress;
        }

        return dynamicUrl;
    }

    public String getIpFromDomainName(String domain) {
        String ipAddress;
        try {
            DomainResolverBean domainResolverBean = DomainResolverCache.getInstance().getBean_byAlternateKey_DomainName(domain);
            ipAddress = domainResolverBean.getIpAddress();
        } catch (ObjectNotFoundException e) {

            // we don't have ip address of this domain name yet, try to get it from our domain server
            String serverUrl = MelviVikEnterpriseConfig.getWebServiceServerUrl();
            DomainResolverProxy proxy = new DomainResolverProxy();
            proxy.setEndpoint(serverUrl);

            // This is preset so that, if the remote call throws RemoteException, the domain name
            // itself is both returned and stored.
            ipAddress = domain;
            try {
                ipAddress = proxy.getIpAddress(domain);
            } catch (RemoteException ex) {
                log.error("Can not get IP from domain = " + domain, ex);
            }

            // now we create ipAddress on the database (using DAO)
            Timestamp now = DateUtil.getCurrentGMTTimestamp();
            String domainDesc = "";
            int domainOption = 0;
            int domainStatus = 0;
            int domainType = 0;
            Timestamp domainCreationDate = now;
            Timestamp domainModifiedDate = now;

            try {
                // The row is created even when the remote lookup failed, which maps the domain to
                // itself. Create errors are only logged, and the value is still returned.
                DAOFactoryEnterprise.getDomainResolverDAO().create(domain, ipAddress, domainDesc,
                        domainOption, domainStatus, domainType, domainCreationDate, domainModifiedDate);
            } catch (CreateException createEx) { 
                log.error("CreateException Error.", createEx);
            }
            catch(DatabaseException dbEx){
                log.error("DatabaseException Error.",dbEx);
            }
            catch (DuplicateKeyException dupEx){
                log.error("DuplicateKeyException Error.",dupEx);
            }

        } // end catch
        catch (DatabaseException e) {
            log.error("DatabaseException Error.",e);
            ipAddress = domain;
        }
        return ipAddress;
    }

}
