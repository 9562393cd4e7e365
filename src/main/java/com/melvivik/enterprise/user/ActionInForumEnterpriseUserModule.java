/*
 * Works out, from a request's servlet path, the localization key that describes the enterprise
 * user action, and in some cases also a relative URL, locale parameters and a page parameter. The
 * feature areas covered are image upload, private forums, albums, chat, polls, voting and OpenID.
 * The constructor runs one if/else chain in which only the first matching branch assigns anything.
 * Every branch sets localeKey to a non-null literal, so a null localeKey afterwards means the URI
 * was not recognised. In that case an ActionInForumUserModule built from the same request and URI
 * supplies all five inherited values: url, localeKey, pageID, pageParam and localeParams.
 */
package com.melvivik.enterprise.user;

import com.melvivik.auth.AbstractLocalizableAction;
import com.melvivik.user.ActionInForumUserModule;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * The ActionInForumEnterpriseUserModule provides the functions to map URL
 * to jspTitleKey and URL for each servlet in user package.
 *
 * For get the result of this class, use getUrl() to have the current URL, and
 * use getLocaleKey() to have the description string
 *
 */

public class ActionInForumEnterpriseUserModule extends AbstractLocalizableAction {

    /**
     * Does all its work at construction time. requestURI must not be null, because equals is
     * called on it straight away. Matching is exact and case-sensitive for every entry except
     * /viewthreadtree, which is a prefix match. MissingURLMapEntryException can only come from the
     * fallback constructor near the end; the BadInputException that parameter parsing can throw is
     * caught inside the album branches.
     */
    public ActionInForumEnterpriseUserModule(GenericRequest request, String requestURI) throws MissingURLMapEntryException {
        super();

        // Clearing both fields first matters: a null localeKey is the signal that sends the
        // request to the fallback, and url stays null for most recognised URIs.
        this.url = null;
        this.localeKey = null;

        // Image
        if (requestURI.equals("/uploadimage")) {
            // The upload page and its form handler share one key and set no URL, so the
            // description does not depend on which step the user is on.
            localeKey = "melvivik.user.action.desc.UploadImage";
        } else if (requestURI.equals("/uploadimageprocess")) {
            localeKey = "melvivik.user.action.desc.UploadImage";
        }

        // Private Forum
        else if (requestURI.equals("/requestforum")) {
            // All ten private-forum URIs, including pages and their process handlers, map to the
            // same description key.
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/requestforumprocess")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/myprivateforums")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/assignmembertoforum")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/editmemberforumpermission")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/updatememberforumpermission")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/deleteforum")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/deleteforumprocess")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/editforum")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        } else if (requestURI.equals("/updateforum")) {
            localeKey = "melvivik.user.action.desc.UsePrivateForums";
        }

        // Image Album
        else if (requestURI.equals("/myalbums")) {
            // Both the owner's album pages and their process handlers map to UseAlbum; the public
            // viewing pages further down use ViewAlbum keys instead.
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/mypublicalbums")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/addalbum")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/addalbumprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/viewalbum")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/deletealbum")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/deletealbumprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editalbum")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editalbumprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/uploadphotos")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/uploadphotosprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/uploadalbumavatar")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/uploadalbumavatarprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/viewalbumitem")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/deletealbumitem")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/addcomment")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/setalbumcover")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editcaptions")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editcaption")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editcaptionsprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/organizephotos")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/updatephotoorder")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editalbumitem")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editalbumitemprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/editalbumitemtag")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        }

        // Photo album
        else if (requestURI.equals("/listpublicalbums")) {
            // Only four entries set a URL: this one, viewpublicalbum, viewpublicalbumitem and
            // listpolls. Every other recognised URI leaves url null.
            this.url = "listpublicalbums";
            this.localeKey = "melvivik.user.action.desc.ViewAlbum";
        } else if (requestURI.equals("/viewpublicalbum")) {
            // The album id is read as an int parameter. For example, "?albumid=42" gives the url
            // "viewpublicalbum?albumid=42", localeParams {42} and pageParam 42, which is used with
            // the ".with_album" key.
            try {
                // check albumid
                int albumid = GenericParamUtil.getParameterInt(request, "albumid");
                this.url = "viewpublicalbum?albumid="+albumid;
                this.localeKey = "melvivik.user.action.desc.ViewAlbum.with_album";
                Object[] params = {new Integer(albumid)};
                this.localeParams = params;
                this.pageParam = new Integer(albumid);
            } catch (BadInputException e) {
                // If albumid is missing or not an integer, the plain ViewAlbum key is used, and
                // url, localeParams and pageParam are left as they were. The key is non-null, so
                // the fallback is still skipped.
                localeKey = "melvivik.user.action.desc.ViewAlbum";
            }
        } else if (requestURI.equals("/viewpublicalbumitem")) {
            // Follows the same pattern as viewpublicalbum, but reads itemid. For example,
            // "?itemid=7" gives the url "viewpublicalbumitem?itemid=7" and a parameter of 7.
            try {
                // check itemid
                int itemid = GenericParamUtil.getParameterInt(request, "itemid");
                this.url = "viewpublicalbumitem?itemid="+itemid;
                this.localeKey = "melvivik.user.action.desc.ViewAlbumItem";
                Object[] params = {new Integer(itemid)};
                this.localeParams = params;
                this.pageParam = new Integer(itemid);
            } catch (BadInputException e) {
                // When itemid is bad, the same key as the success path is kept, but no URL, locale
                // parameters or page parameter are set.
                localeKey = "melvivik.user.action.desc.ViewAlbumItem";
            }
        } else if (requestURI.equals("/getalbumitem")) {
            // Image serving, slideshows, search and tag exploring all count as viewing
            // (ViewAlbum). Rating at ratealbumitemprocess is the exception in this group and maps
            // to UseAlbum.
            localeKey = "melvivik.user.action.desc.ViewAlbum";
        } else if (requestURI.equals("/getalbumavatar")) {
            localeKey = "melvivik.user.action.desc.ViewAlbum";
        } else if (requestURI.equals("/slideshow")) {
            localeKey = "melvivik.user.action.desc.ViewAlbum";
        } else if (requestURI.equals("/slideshow1")) {
            localeKey = "melvivik.user.action.desc.ViewAlbum";
        } else if (requestURI.equals("/ratealbumitemprocess")) {
            localeKey = "melvivik.user.action.desc.UseAlbum";
        } else if (requestURI.equals("/searchalbumitem")) {
            localeKey = "melvivik.user.action.desc.ViewAlbum";
        } else if (requestURI.equals("/exploretags")) {
            localeKey = "melvivik.user.action.desc.ViewAlbum";
        }

        // Chat
        else if (requestURI.equals("/process_login_chat")) {
            // Every chat URI, from login through messaging, buddy and group management to lobby
            // and notification, maps to the single UseChat key.
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/messenger")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/pre_process_chat")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/sendmessage")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/getmessage")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/refresh")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/logout_chat")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/online_users")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/pre_add_buddy")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/add_buddy")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/add_group")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/remove_group")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/view_online_buddies")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/set_status")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/view_empty_groups")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/view_all_buddies")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/view_noempty_groups")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/pre_remove_buddy")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/remove_buddy")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/groupchat")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/process_groupchat")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/pre_lobbychat")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/sendlobbymessage")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/getlobbymessage")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/pre_lobbymessages")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/lobbymessages")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        } else if (requestURI.equals("/notifyChat")) {
            localeKey = "melvivik.user.action.desc.UseChat";
        }

        // Poll
        else if (requestURI.equals("/addthreadpoll")) {
            // Adding a poll shares one key whatever it is attached to (thread, album item or
            // orphan), and so do editing and deleting. Process handlers sometimes get their own
            // key, such as AddPollProcess or DeletePollProcess.
            localeKey = "melvivik.user.action.desc.AddPoll";
        } else if (requestURI.equals("/addalbumitempoll")) {
            localeKey = "melvivik.user.action.desc.AddPoll";
        } else if (requestURI.equals("/addorphanpoll")) {
            localeKey = "melvivik.user.action.desc.AddPoll";
        } else if (requestURI.equals("/addpollprocess")) {
            localeKey = "melvivik.user.action.desc.AddPollProcess";
        } else if (requestURI.equals("/addpollanddoneprocess")) {
            // /addpollanddoneprocess maps to EditPoll here, not to AddPollProcess.
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/addpollanswerprocess")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/deletepollanswerprocess")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/updatepollanswerorder")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/editpollanswer")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/editpollanswerprocess")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/editthreadpoll")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/editalbumitempoll")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/editorphanpoll")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/updatepoll")) {
            localeKey = "melvivik.user.action.desc.EditPoll";
        } else if (requestURI.equals("/deletethreadpoll")) {
            localeKey = "melvivik.user.action.desc.DeletePoll";
        } else if (requestURI.equals("/deletealbumitempoll")) {
            localeKey = "melvivik.user.action.desc.DeletePoll";
        } else if (requestURI.equals("/deleteorphanpoll")) {
            localeKey = "melvivik.user.action.desc.DeletePoll";
        } else if (requestURI.equals("/deletepollprocess")) {
            localeKey = "melvivik.user.action.desc.DeletePollProcess";
        } else if (requestURI.equals("/votealbumitempoll_")) {
            // The trailing underscore is part of the literal path, so "/votealbumitempoll" without
            // it is not matched here.
            localeKey = "melvivik.user.action.desc.VotePoll";
        } else if (requestURI.equals("/voteorphanpoll_")) {
            localeKey = "melvivik.user.action.desc.VotePoll";
        } else if (requestURI.equals("/votepollprocess")) {
            localeKey = "melvivik.user.action.desc.VotePollProcess";
        } else if (requestURI.equals("/votepoll_process")) {
            localeKey = "melvivik.user.action.desc.VotePollProcess";
        } else if (requestURI.equals("/viewpoll_result")) {
            localeKey = "melvivik.user.action.desc.ViewPollResult";
        } else if (requestURI.equals("/listpolls")) {
            // The poll list is the only poll entry that also sets a URL.
            this.url = "listpolls";
            this.localeKey = "melvivik.user.action.desc.ListPolls";
        } else if (requestURI.equals("/viewpolldetail")) {
            // Both detail views fall under the PollManagement description.
            localeKey = "melvivik.user.action.desc.PollManagement";
        } else if (requestURI.equals("/viewpollanswerdetail")) {
            localeKey = "melvivik.user.action.desc.PollManagement";
        } else if (requestURI.equals("/viewvoteresult")) {
            localeKey = "melvivik.user.action.desc.ViewVoteResult";
        }

        // Voting
        else if (requestURI.equals("/viewtopthreads")) {
            localeKey = "melvivik.user.action.desc.ViewTopThreads";
        } else if (requestURI.equals("/viewtopthreaddetail")) {
            localeKey = "melvivik.user.action.desc.ViewTopThreadDetail";
        } else if (requestURI.equals("/viewtopposts")) {
            localeKey = "melvivik.user.action.desc.ViewTopPosts";
        } else if (requestURI.equals("/viewtopusers")) {
            localeKey = "melvivik.user.action.desc.ViewTopUsers";
        } else if (requestURI.equals("/viewmemberresult")) {
            localeKey = "melvivik.user.action.desc.ViewMemberResult";
        } else if (requestURI.equals("/votethreadprocess")) {
            localeKey = "melvivik.user.action.desc.VoteThreadProcess";
        } else if (requestURI.equals("/votepostprocess")) {
            localeKey = "melvivik.user.action.desc.VotePostProcess";
        } else if (requestURI.startsWith("/viewthreadtree")) {
            // Because this is a prefix match, any path starting with "/viewthreadtree", such as
            // "/viewthreadtree123", lands here. No earlier branch shares that prefix, so the order
            // of the chain does not hide it.
            localeKey = "melvivik.user.action.desc.ViewThreadTree";
        } else if (requestURI.equals("/loadpostcontent")) {
            localeKey = "melvivik.user.action.desc.LoadPostContent";
        }

        // Error
        else if (requestURI.equals("/error_")) {
            // Only the exact path "/error_" matches; "/error" goes to the fallback.
            localeKey = "melvivik.user.action.desc.Error";
        }

        // OpenID
        else if (requestURI.equals("/openidlogin")) {
            // Unlike the grouped sections above, each OpenID URI has its own description key.
            localeKey = "melvivik.user.action.desc.OpenidLogin";
        } else if (requestURI.equals("/openidvalidate")) {
            localeKey = "melvivik.user.action.desc.OpenidValidate";
        } else if (requestURI.equals("/openidassociate")) {
            localeKey = "melvivik.user.action.desc.OpenidAssociate";
        } else if (requestURI.equals("/myopenid")) {
            localeKey = "melvivik.user.action.desc.MyOpenid";
        } else if (requestURI.equals("/editmyopenid")) {
            localeKey = "melvivik.user.action.desc.EditMyOpenid";
        } else if (requestURI.equals("/editmyopenidprocess")) {
            localeKey = "melvivik.user.action.desc.EditMyOpenidProcess";
        } else if (requestURI.equals("/deletemyopenid")) {
            localeKey = "melvivik.user.action.desc.DeleteMyOpenid";
        } else if (requestURI.equals("/deletemyopenidprocess")) {
            localeKey = "melvivik.user.action.desc.DeleteMyOpenidProcess";
        }

        // Ad OpenID Association
        else if (requestURI.equals("/associateopenidtoforum")) {
            // Links an OpenID to a forum account, with separate keys for the page and its process
            // handler.
            localeKey = "melvivik.user.action.desc.AssociateOpenidToForum";
        } else if (requestURI.equals("/associateopenidtoforumprocess")) {
            localeKey = "melvivik.user.action.desc.AssociateOpenidToForumProcess";
        }

        // ***********************************************************************
        // If they are not any of the above, then
        // wrap the ActionInForumUserModule and take the return-values from it
        if (this.localeKey == null) {
            // The wrapped module does the lookup for the core user URIs. Any
            // MissingURLMapEntryException it throws for an unknown URI propagates out of this
            // constructor.
            ActionInForumUserModule action = new ActionInForumUserModule(request, requestURI);
            // All five values are copied, including pageID, which this class never sets itself.
            // The fallback result fully replaces the nulls left by the reset at the top.
            super.url = action.getUrl();
            super.localeKey = action.getLocaleKey();
            super.pageID = action.getPageID();
            super.pageParam = action.getPageParam();
            super.localeParams = action.getLocaleParams();
        }
    }
}
