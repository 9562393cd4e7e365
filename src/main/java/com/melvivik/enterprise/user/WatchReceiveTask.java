/*
 * A single timer task that polls a mailbox and turns each received email into a reply post. Each
 * run fetches the waiting messages and hands them one by one to replyThreadByMail, catching every
 * Throwable so the timer keeps firing, and logs how many runs there have been and how long this
 * one took. replyThreadByMail reads ThreadID, ConfirmedCode and MemberName tags of the form
 * [KEY=value] from the subject and then from the message's header lines, and collects the text
 * between [THREADBODY] and [/THREADBODY]. It checks the member and, if enabled, the confirmed
 * code, then replies under the thread's latest enabled post with filtered content. Any failure is
 * logged and the email is dropped.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MyUtil;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.MemberBean;
import com.melvivik.db.MemberDAO;
import com.melvivik.db.PostBean;
import com.melvivik.db.PostDAO;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.user.PostUtil;

import java.util.Collection;
import java.util.StringTokenizer;

import net.myvietnam.mvncore.MVNCoreConfig;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.interceptor.InterceptorService;
import net.myvietnam.mvncore.security.Encoder;
import net.myvietnam.mvncore.util.MailMessageStruct;
import net.myvietnam.mvncore.util.MailUtil;
import net.myvietnam.mvncore.util.TimerTaskAbstract;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WatchReceiveTask extends TimerTaskAbstract
{
    private static final Logger log = LoggerFactory.getLogger(WatchReceiveTask.class);
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still share one
     * instance.
     */
    private static WatchReceiveTask instance = null;

    /**
     * Counts calls to run and is used only in the timing log line.
     */
    private int count = 0;

    private WatchReceiveTask()
    {
    }

    public static synchronized WatchReceiveTask getInstance()
    {
      if (instance == null)
        instance = new WatchReceiveTask();

      return instance;
    }


  
    public void run()
    {
        count++;
        long start = System.currentTimeMillis();

        try {
            log.debug("Begin receiving email in WatchReceiveTask");

            MVNCoreConfig.getReceiveMailConfig();

            MailMessageStruct[] mailMessageStructs = MailUtil.receiveEmail();
            
            // replyThreadByMail catches Exception itself, so one bad email does not stop the rest
            // of the batch; only an Error escapes to the catch below and ends the loop early.
            for(int i=0; i<mailMessageStructs.length; i++){
	            replyThreadByMail(mailMessageStructs[i]);
	        }

        } catch (Throwable ex) {
            // just catch all throwable to prevent the task from being canceled
            log.error("Cannot process postNewThreadByEmail in WatchReceiveTask", ex);
        } finally {
            // Runs in finally, so the timing line is logged even when receiving mail fails.
            long duration = System.currentTimeMillis() - start;
            log.info("WatchReceiveTask:postNewThreadByEmail process " + count + " times, took " + duration + " ms");
        }
    }

	public void replyThreadByMail(MailMessageStruct mailMessageStruct)
	{
        String subject = mailMessageStruct.getSubject();
        
        String sTempShort;
        String sTokenLongTemp;
        int threadID = 0;
        int forumID = 0;
        String confirmedCode = "";
        String memberName = "";
        String confirmedMemberName = "";
        int confirmedThreadID = 0;
        try {
            // Splitting on "[" leaves each tag at the start of a token. For the subject "Re: Hi
            // [ThreadID=42] [MemberName=bob]" the tokens are "Re: Hi ", "ThreadID=42] " and
            // "MemberName=bob]". The first has no "]" and is skipped, the second yields
            // "ThreadID=42" and sets threadID to 42, and the third sets memberName to "bob".
            StringTokenizer subjectToken = new StringTokenizer(subject, "[");

            while (subjectToken.hasMoreTokens()) {
                sTokenLongTemp = subjectToken.nextToken();
                int indexTemp = sTokenLongTemp.indexOf("]");
                // Requires "]" after at least one character, so an empty "[]" is skipped here; the
                // body scan below uses >= 0 instead.
                if (indexTemp > 0) {
                    sTempShort = sTokenLongTemp.substring(0, indexTemp).trim();

                    // Keys match case-insensitively by prefix, and each is set only while still
                    // empty or zero, so the first occurrence wins. A non-numeric ThreadID throws
                    // NumberFormatException, which the outer catch turns into a dropped email.
                    if (threadID <= 0 && sTempShort.toUpperCase().startsWith("THREADID")) { // need to check confirmedCode
                        int indexEqual = sTempShort.indexOf("=");
                        if (indexEqual > 0) {
                            threadID = Integer.parseInt(sTempShort.substring(indexEqual+1).trim());
                        }
                    } else if (confirmedCode.equals("") && sTempShort.toUpperCase().startsWith("CONFIRMEDCODE")) {
                        int indexEqual = sTempShort.indexOf("=");
                        if (indexEqual > 0) {
                            confirmedCode = sTempShort.substring(indexEqual+1).trim();
                        }
                    } else if (memberName.equals("") && sTempShort.toUpperCase().startsWith("MEMBERNAME")) {
                        int indexEqual = sTempShort.indexOf("=");
                        if (indexEqual > 0) {
                            memberName = sTempShort.substring(indexEqual+1).trim();
                        }
                    }

                }
            }

            // StringTokenizer never returns empty tokens, so blank lines vanish from both the
            // collected body and the full content.
            StringTokenizer contentTokenizer = new StringTokenizer(mailMessageStruct.getMessage(), "\n");
            StringBuffer realContent = new StringBuffer(1024);
            StringBuffer threadBodyContent = new StringBuffer(1024);

            // Acts as a two-state scanner: false while reading header lines and true between the
            // opening and closing THREADBODY tags.
            boolean isContent = false;
            while (contentTokenizer.hasMoreTokens()) {
                String line = contentTokenizer.nextToken();
                if (!isContent) {
                    // Process HEADER. 
                    // Not tag one-line: [THREADBODY][/THREADBODY]
                    // Process: [THREADBODY]
                    if (line.indexOf("[THREADBODY][/THREADBODY]") < 0 && line.indexOf("[THREADBODY]") >= 0) {
                        // found the THREADBODY tag to process content
                    	isContent = true;
                    } else if (memberName.equals("") || confirmedCode.equals("") || threadID <= 0) {
	                    StringTokenizer lineToken = new StringTokenizer(line, "[");
    	                while (lineToken.hasMoreTokens()) {
        	                sTokenLongTemp = lineToken.nextToken();
            	            int indexTemp = sTokenLongTemp.indexOf("]");
                	        if (indexTemp >= 0) {
                    	        sTempShort = sTokenLongTemp.substring(0, indexTemp).trim();
            
                        	    if (threadID <= 0 && sTempShort.toUpperCase().startsWith("THREADID")) { // need to check confirmedCode
                            	    int indexEqual = sTempShort.indexOf("=");
	                                if (indexEqual >= 0) {
    	                                threadID = Integer.parseInt(sTempShort.substring(indexEqual+1).trim());
        	                        }
            	                } else if (confirmedCode.equals("") && sTempShort.toUpperCase().startsWith("CONFIRMEDCODE")) {
                	                int indexEqual = sTempShort.indexOf("=");
                    	            if (indexEqual >= 0) {
                        	            confirmedCode = sTempShort.substring(indexEqual+1).trim();
                            	    }
	                            } else if (memberName.equals("") && sTempShort.toUpperCase().startsWith("MEMBERNAME")) {
    	                            int indexEqual = sTempShort.indexOf("=");
        	                        if (indexEqual >= 0) {
            	                        memberName = sTempShort.substring(indexEqual+1).trim();
                	                }
                    	        }	
                        	}
                    	}
                    }
                } else { // found the THREADBODY tag to process content
	                // The closing-tag line ends the section and is not copied into the body, nor
	                // is the line that holds the opening tag.
	                if (line.indexOf("[/THREADBODY]") >= 0) {
    	                isContent = false;
        	        } else {
            	        threadBodyContent.append(line+"\n");
                	}
                }
                // Every line, tag lines included, goes into realContent, which is posted whole
                // when no THREADBODY section is found.
                realContent.append(line+"\n");
            }

            // A THREADBODY section that is missing or holds only whitespace leaves the full
            // message as the post body.
            if (!threadBodyContent.toString().trim().equals("")) {
            	realContent = threadBodyContent;
            }
            log.debug("Content of your mail : "+realContent);
            
            // Only zero is caught here; a negative thread ID passes this check but is rejected by
            // the checks further down.
            if (memberName.equals("") || threadID == 0) {
	            log.debug("MemberName or ThreadID is not set. Ignore this email.");
	            return;
            }
            // check confirmedMemberName and confirmedThreadID
            MemberDAO memberDAO = DAOFactory.getMemberDAO();
            int memberID = 0;
            try {
            	// A member name with no matching member ends processing at debug level, without an
            	// error.
            	memberID = memberDAO.getMemberIDFromMemberName(memberName);
            } catch (ObjectNotFoundException e) {
            	log.debug("Cannot find memberName = "+memberName + ". Ignore this email.", e);
            	return;
            }
            MemberBean member = memberDAO.getMember(memberID);
            
            // The code is decrypted with a key derived from the member ID, and the plaintext must
            // be a member name and a thread ID joined by "&". Splitting at the last "&" lets names
            // that contain "&", while lastIndexOf <= 0 rejects plaintext that lacks "&" or has an
            // empty name part. For example, "bob&42" splits at index 3 into "bob" and 42.
            if (MelviVikEnterpriseConfig.getEnableGatewayWithConfirmedCode()) {
	            if (memberName.equals("") || confirmedCode.equals("") || threadID <= 0) {
		            log.error("MemberName, confirmedCode and threadID cannot be empty. Ignore this email.");
		            return;
	            }
	            String key = MyUtil.getConfirmedEmailKey(memberID);
    	        String decryptConfirmedCode = Encoder.decrypt_AES_from_HEX(confirmedCode, key);
    	        if (decryptConfirmedCode.lastIndexOf("&") <= 0) { // if not found 
    	            log.warn("ConfirmedCode is not valid. Ignore this email");
    	            return;
    	        }
    	        confirmedMemberName = decryptConfirmedCode.substring(0, decryptConfirmedCode.lastIndexOf("&"));
    	     	// A non-numeric part after "&" throws here and is handled by the outer catch.
    	     	confirmedThreadID = Integer.parseInt(decryptConfirmedCode.substring(decryptConfirmedCode.lastIndexOf("&")+1, decryptConfirmedCode.length()));

    	     	if (!memberName.equals(confirmedMemberName)) {
    	            log.warn("MemberName is "+memberName + " but the code confirmed is from "+confirmedMemberName + ". Ignore this email.");
    	            return;
    	        }
            
    	        // Both decrypted values must match the tags, so a code issued for one thread
    	        // cannot be used to reply to another.
    	        if (threadID != confirmedThreadID) { // not correct threadID ==> ignore this email, not process posting
    	            log.warn("ThreadID is "+threadID + " but the code confirmed is "+confirmedThreadID + ". Ignore this email.");
    	            return;
    	        }
            } else {
	            // Without the confirmed-code setting, only a member name that resolves to a member
	            // and a positive thread ID are needed to post.
	            if (memberName.equals("") || threadID <= 0) {
		            log.error("MemberName and ThreadID cannot be empty. Ignore this email.");
		            return;
	            }
    	    }    

            PostDAO postDAO = DAOFactory.getPostDAO();
            // Fetches the single latest enabled post, which becomes the reply's parent and
            // supplies its forum ID.
            Collection latestPost = postDAO.getLastEnablePosts_inThread_limit(threadID, 1);
            if (latestPost.size() < 1) {
                log.warn("Can not find a post for this thread " + threadID);
                return;
            }
            
            PostBean post = (PostBean)latestPost.iterator().next();
            int parentPostID = post.getPostID();
            forumID = post.getForumID();
            
            // Make sure posting is enabled
            if (! MelviVikConfig.getEnableNewPost()) {
                log.warn("Can not create new post, new post is disabled.");
                return;
            }

            // The reply takes its topic from the parent post, passed again through the content
            // interceptor.
            String postTopic = post.getPostTopic();
            postTopic = InterceptorService.getInstance().validateContent(postTopic);
            
            String postBody = realContent.toString();
        	// HTML tags are disabled before the interceptor sees the body.
        	postBody = DisableHtmlTagFilter.filter(postBody);
            postBody = InterceptorService.getInstance().validateContent(postBody);
		    
            // The loopback address stands in for the poster's IP because no HTTP request is
            // involved, and the last argument is always an empty string.
            PostUtil.addPost(parentPostID, forumID, member.getMemberID(), "127.0.0.1", memberName, postTopic, postBody, "");

            log.debug("Add new post from received email successfully");
		 
        } catch (Exception ex) {
           // Logs the parsed state at debug level to help trace why a given email failed.
           log.debug("threadID " + threadID);
           log.debug("forumID " + forumID);
           // the confirmed code authorizes posting, so it is not written to the log
           log.debug("comfirmed code " + (confirmedCode.equals("") ? "" : "<hidden>"));
           log.debug("memberName " + memberName);
           log.debug("confirmed member name " + confirmedMemberName);
           log.debug("confirmed thread id " + confirmedThreadID);
           log.error("Exception occured while process gateway email. Ignore this email.", ex);
        }
	}  

}
