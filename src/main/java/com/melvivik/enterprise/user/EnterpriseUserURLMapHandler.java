/*
 * Resolves the request path of an enterprise user-module action to the response the caller should
 * use, through one if/else chain in getMap. The chain compares the path against fixed strings for
 * photo albums, private forums, instant messaging and lobby chat, polls, voting results, thread
 * trees and OpenID pages. Most branches name a JSP under the plugin's user, admin or im folders.
 * The rest build an action URL from UserModuleConfig.getUrlPattern() plus a query string taken
 * from request parameters or a request attribute, and a few poll branches read a setting and a
 * DAO, catching any failure to pick a fallback. A path no branch matches is handed with the same
 * arguments to the core UserModuleURLMapHandler, so this chain takes priority over the core
 * mapping for every path it lists.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;
import com.melvivik.user.UserModuleConfig;
import com.melvivik.user.UserModuleURLMapHandler;

import net.myvietnam.mvncore.exception.MissingURLMapEntryException;
import net.myvietnam.mvncore.mvnframework.URLMap;
import net.myvietnam.mvncore.util.FriendlyURLParamUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Holds no fields, so one instance can serve any number of calls; all behaviour lives in getMap,
 * which builds a new URLMap on every call.
 */
public class EnterpriseUserURLMapHandler {

    /**
     * Returns the URLMap for requestURI. The path is compared with exact, case-sensitive
     * String.equals, apart from one prefix match for thread trees, and the first matching branch
     * wins. requestURI must be non-null, because the first comparison calls equals on it. The
     * request is read only by branches that build query strings or take the AlbumID attribute.
     * localeName is used only when the path is passed on to the core handler.
     */
    public URLMap getMap(String requestURI, GenericRequest request, String localeName) throws MissingURLMapEntryException {
        // A fresh map per call, so a response set for one request cannot carry over into another.
        // Its response is checked for null after the chain to detect an unmatched path.
        URLMap map = new URLMap();

        // The branches below produce one of two kinds of response. One is a JSP path under
        // /mvnplugin/melvivik to render. The other is UserModuleConfig.getUrlPattern() followed by
        // an action path and query that points at another action in this chain, such as
        // /viewalbum. Several URIs share one JSP; for example, /myalbums and /mypublicalbums both
        // use listalbumsx.jsp, so changing a page path can affect more than one action.
        if (requestURI.equals("/uploadimage")) {
            // ---------------------
            // UPLOAD IMAGE
            // ---------------------

            map.setResponse("/mvnplugin/melvivik/user/uploadimagex.jsp");
        }

        else if (requestURI.equals("/uploadimageprocess")) {
            // -----------------------------
            // UPLOAD IMAGE PROCESS
            // -----------------------------

            map.setResponse("/mvnplugin/melvivik/user/uploadimagesuccessx.jsp");
        }
        
        else if (requestURI.equals("/myprivateforums")) {
            // ---------------------
            // MY PRIVATE FORUM
            // ---------------------

            map.setResponse("/mvnplugin/melvivik/user/myprivateforumsx.jsp");
        }
        
        else if (requestURI.equals("/requestforum")) {
            // ---------------------
            // REQUEST PRIVATE FORUM
            // ---------------------

            map.setResponse("/mvnplugin/melvivik/user/requestforumx.jsp");
        }

        else if (requestURI.equals("/requestforumprocess")) {
            // -----------------------------
            // REQUEST PRIVATE FORUM PROCESS
            // -----------------------------

            map.setResponse("/mvnplugin/melvivik/user/sendmailsuccess.jsp");
        }
        
        else if (requestURI.equals("/editforum")) {
            // ---------------------
            // EDIT FORUM
            // ---------------------
            
            map.setResponse("/mvnplugin/melvivik/user/editforumx.jsp");
        }

        else if (requestURI.equals("/updateforum")) {
            // -----------------------------
            // UPDATE FORUM PROCESS
            // -----------------------------

            map.setResponse("/mvnplugin/melvivik/user/editforumsuccessx.jsp");
        }
        
        else if (requestURI.equals("/deleteforum")) {
            // ---------------------
            // DELETE FORUM
            // ---------------------
            
            map.setResponse("/mvnplugin/melvivik/admin/deleteforum.jsp");
        }

        else if (requestURI.equals("/deleteforumprocess")) {
            // -----------------------------
            // DELETE FORUM PROCESS
            // -----------------------------

            map.setResponse("/mvnplugin/melvivik/admin/deleteforumsuccess.jsp");
        }

        else if (requestURI.equals("/assignmembertoforum")) {
            // -----------------------------
            // ASSIGN MEMBER TO FORUM
            // -----------------------------

            map.setResponse("/mvnplugin/melvivik/admin/assignmembertoforum.jsp");
        }

        else if (requestURI.equals("/editmemberforumpermission")) {
            // ------------------------------------
            // EDIT MEMBER FORUM PERMISSION
            // ------------------------------------

            map.setResponse("/mvnplugin/melvivik/admin/editmemberforumpermission.jsp");
        }

        else if (requestURI.equals("/updatememberforumpermission")) {
            // ----------------------------------
            // UPDATE MEMBER FORUM PERMISSION
            // ----------------------------------

            map.setResponse(UserModuleConfig.getUrlPattern() + "/editmemberforumpermission?memberid="+ GenericParamUtil.getParameter(request, "memberid")+"&forum="+GenericParamUtil.getParameter(request, "forum"));
        }
        
        else if (requestURI.equals("/myalbums")) {
            // ----------------------------------
            // VIEW MY ALBUMS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/listalbumsx.jsp");
        }        

        else if (requestURI.equals("/mypublicalbums")) {
            // --------------------------------------------
            // VIEW MY PUBLIC ALBUMS
            // --------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/listalbumsx.jsp");
        }

        else if (requestURI.equals("/listpublicalbums")) {
            // ----------------------------------
            // LIST PUBLIC ALBUMS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/listpublicalbumsx.jsp");
        }
        
        else if (requestURI.equals("/addalbum")) {
            // ----------------------------------
            // ADD ALBUM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addalbumx.jsp");
        }        
        
        else if (requestURI.equals("/addalbumprocess")) {
            // ----------------------------------
            // ADD ALBUM PROCESS
            // ----------------------------------

            int albumID = (Integer) request.getAttribute("AlbumID");
            // The album ID must already be stored on the request as an Integer attribute named
            // AlbumID. The cast unboxes it, so a missing attribute throws NullPointerException and
            // a non-Integer value throws ClassCastException instead of reaching any fallback. With
            // AlbumID 5 the response is the URL pattern followed by /uploadphotos?albumid=5, which
            // leads straight to the upload page for the new album.
            map.setResponse(UserModuleConfig.getUrlPattern()
                            + "/uploadphotos?albumid=" + albumID);            
        }           
        
        else if (requestURI.equals("/viewalbum")) {
            // ----------------------------------
            // VIEW ALBUM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewalbumx.jsp");
        }
        
        else if (requestURI.equals("/viewpublicalbum")) {
            // ----------------------------------
            // VIEW PUBLIC ALBUM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewpublicalbumx.jsp");
        }  
        
        else if (requestURI.equals("/deletealbum")) {
            // ----------------------------------
            // DELETE ALBUM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/deletealbumx.jsp");
        }
        
        else if(requestURI.equals("/deletealbumprocess")) {
            // ----------------------------------
            // DELETE ALBUM PROCESS
            // ----------------------------------
            map.setResponse(UserModuleConfig.getUrlPattern() + "/myalbums");
        }

        else if(requestURI.equals("/editalbum")) {
            // ----------------------------------
            // EDIT ALBUM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/editalbumx.jsp");
        }        

        else if(requestURI.equals("/editalbumprocess")) {
            // ----------------------------------
            // EDIT ALBUM PROCESS
            // ----------------------------------
            map.setResponse(UserModuleConfig.getUrlPattern() 
            + "/viewalbum?albumid=" 
            + GenericParamUtil.getParameter(request,"AlbumID"));     
        }

        else if(requestURI.equals("/uploadphotos")) {
            // ----------------------------------
            // UPLOAD PHOTOS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/uploadphotosx.jsp");
        }
        
        else if(requestURI.equals("/uploadphotosprocess")) {
            // ----------------------------------
            // UPLOAD PHOTOS PROCESS
            // ----------------------------------

            int albumID = (Integer) request.getAttribute("AlbumID");
            // Same attribute contract as the add-album branch: AlbumID must be a non-null Integer
            // attribute, unlike /editalbumprocess, which reads AlbumID as a request parameter.
            // After an upload the response points back at the album view; for example, AlbumID 12
            // gives the URL pattern plus /viewalbum?albumid=12.
            map.setResponse(UserModuleConfig.getUrlPattern()
                            + "/viewalbum?albumid=" + albumID);            
        }
        
        else if(requestURI.equals("/uploadalbumavatar")) {
            // ----------------------------------
            // UPLOAD ALBUM AVATAR
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/uploadalbumavatarx.jsp");
        }
        
        else if(requestURI.equals("/uploadalbumavatarprocess")) {
            // ----------------------------------
            // UPLOAD ALBUM AVATAR PROCESS
            // ----------------------------------

            int albumID = (Integer) request.getAttribute("AlbumID");
            // Ends like the photo upload branch, at /viewalbum for the album taken from the
            // AlbumID attribute. Here too the attribute must be set as an Integer before this
            // mapping runs, or the unboxing cast fails.
            map.setResponse(UserModuleConfig.getUrlPattern()
                            + "/viewalbum?albumid=" + albumID);            
        }        

        else if(requestURI.equals("/viewalbumitem")) {
            // ----------------------------------
            // VIEW ALBUM ITEM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewalbumitemx.jsp");
        }        
        
        else if(requestURI.equals("/viewpublicalbumitem")) {
            // ----------------------------------
            // VIEW PUBLIC ALBUM ITEM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewpublicalbumitemx.jsp");
        }
        
        else if (requestURI.equals("/deletealbumitem")) {
            // ----------------------------------
            // DELETE ALBUM ITEM
            // ----------------------------------

            String key = GenericParamUtil.getParameter(request,"key");
            // The key parameter picks where the user returns after an item is deleted. Calling
            // equals on the literal keeps a missing key harmless: with key null or any value other
            // than organize, the else branch runs.
            if ("organize".equals(key)) {
                // key=organize returns to the reordering page, so a delete started from
                // /organizephotos keeps the user there. With albumid=3 the result is the URL
                // pattern plus /organizephotos?albumid=3.
                map.setResponse(UserModuleConfig.getUrlPattern()
                   + "/organizephotos?albumid="
                   + GenericParamUtil.getParameter(request,"albumid"));
            }
            else {
		// The default return is the album view for the same albumid parameter. It is read in lower
		// case here, unlike the AlbumID name used by /editalbumprocess and /editcaptionsprocess,
		// so each caller must send the spelling its branch reads.
		map.setResponse(UserModuleConfig.getUrlPattern()
                   + "/viewalbum?albumid="
                   + GenericParamUtil.getParameter(request,"albumid"));
            }

        }        

        else if(requestURI.equals("/downloadalbumitem")) {
            // ----------------------------------
            // DOWNLOAD ALBUM ITEM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewalbumx.jsp");
        }
        
        else if (requestURI.equals("/addcomment")) {
            // ----------------------------------
            // ADD COMMENT
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewalbumitemx.jsp");
        }

	else if (requestURI.equals("/getalbumitem")) {
            // ------------------------------
            // GET ALBUM ITEM
            // ------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewalbumitemx.jsp");
        }

	else if (requestURI.equals("/setalbumcover")) {
            // ----------------------------------
            // SET ALBUM COVER
            // ----------------------------------

	    map.setResponse(UserModuleConfig.getUrlPattern()
	                    + "/viewalbumitem?itemid="
			    + GenericParamUtil.getParameter(request,"itemid"));
        }

        else if (requestURI.equals("/editcaptions")) {
            // ----------------------------------
            // EDIT CAPTIONS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/editcaptionsx.jsp");
        }

	else if (requestURI.equals("/editcaption")) {
            // ----------------------------------
            // EDIT CAPTION (SINGULAR)
            // ----------------------------------

	    map.setResponse(UserModuleConfig.getUrlPattern()
	                    + "/viewalbumitem?itemid="
			    + GenericParamUtil.getParameter(request,"ItemID"));
        }

	else if (requestURI.equals("/editcaptionsprocess")) {
            // ----------------------------------
            // EDIT CAPTIONS PROCESS
            // ----------------------------------

	    map.setResponse(UserModuleConfig.getUrlPattern()
	                    + "/viewalbum?albumid="
			    + GenericParamUtil.getParameter(request,"AlbumID"));
        }

	else if (requestURI.equals("/slideshow")) {
            // ----------------------------------
	    // VIEW SLIDE SHOW OF ALL PHOTOS IN ALBUM
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/slideshowx.jsp");
        }

	else if (requestURI.equals("/slideshow1")) {
            // --------------------------------------------
	    // VIEW SLIDE SHOW OF ALL PHOTOS IN ALL USER'S ALBUMS
            // --------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/slideshow1x.jsp");
        }

	else if (requestURI.equals("/organizephotos")) {
            // ----------------------------------
	    // ORGANIZE PHOTOS
            // -----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/organizephotosx.jsp");
        }

	else if (requestURI.equals("/updatephotoorder")) {
            // ----------------------------------
	    // UPDATE PHOTO ORDER
            // -----------------------------------
	    map.setResponse(UserModuleConfig.getUrlPattern()
	                    + "/organizephotos?albumid="
			    + GenericParamUtil.getParameter(request,"albumid"));
        }        

        else if (requestURI.equals("/ratealbumitemprocess")) {
            // ----------------------------------
	    // RATE ALBUM ITEM PROCESS
            // -----------------------------------
	    map.setResponse("/mvnplugin/melvivik/user/ratealbumitemsuccessx.jsp");
        }         
        
        else if (requestURI.equals("/editalbumitem")) {
            // ----------------------------------
	    // EDIT ALBUM ITEM
            // -----------------------------------
	    map.setResponse("/mvnplugin/melvivik/user/editalbumitemx.jsp");
        }
        
        else if(requestURI.equals("/editalbumitemprocess")){
            // ----------------------------------
            // EDIT ALBUM ITEM PROCESS
            // -----------------------------------
            map.setResponse(UserModuleConfig.getUrlPattern() 
                            + "/viewalbumitem?itemid="
                            + GenericParamUtil.getParameter(request,"ItemID"));
        }
 
        else if(requestURI.equals("/editalbumitemtag")) {
            // ----------------------------------
            // EDIT ALBUM ITEM TAG
            // -----------------------------------
            map.setResponse(UserModuleConfig.getUrlPattern()
                           + "/viewalbumitem?itemid="
                           + GenericParamUtil.getParameter(request, "ItemID"));
        }   
        
        else if(requestURI.equals("/searchalbumitem")) {
            // ----------------------------------
            // SEARCH ALBUM ITEM
            // -----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/searchalbumitemx.jsp");
        }
        
        else if(requestURI.equals("/exploretags")) {
            // ----------------------------------
            // EXPLORE TAG
            // -----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/exploretagsx.jsp");
        }                         
   
        
        else if(requestURI.equals("/process_login_chat")) {
		// ----------------------------------
		 // LOGIN PROCESS
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
	}	
        else if(requestURI.equals("/messenger")) {
		// ----------------------------------
		 // MESSENGER
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
	}
        else if(requestURI.equals("/pre_process_chat")) {
		// ----------------------------------
		 // CHAT WINDOW	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/chatwindowx.jsp");
	}
        else if(requestURI.equals("/sendmessage")) {
		// ----------------------------------
		 // send message 	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/sendmessagelogx.jsp");
	}
        else if(requestURI.equals("/getmessage")) {
		// ----------------------------------
		 // get message	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/messagelogx.jsp");
	}
        else if(requestURI.equals("/refresh")) {
		// ----------------------------------
		 // get message	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/messagelogx.jsp");
	}        
        else if(requestURI.equals("/logout_chat")) {
		// ----------------------------------
		 // logout from chat 	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
	}
        
       else if(requestURI.equals("/online_users")) {
		// ----------------------------------
		 // ONLINE BUDDIES	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/onlineusersx.jsp");
        } 

        else if(requestURI.equals("/pre_lobbychat")) {
		// The lobby chat entry page. The paired actions /sendlobbymessage and /getlobbymessage
		// below render their own pages, logx.jsp and lobbymessagex.jsp, rather than this one.
		map.setResponse("/mvnplugin/melvivik/im/lobbychatx.jsp");
        }

      
       else if(requestURI.equals("/sendlobbymessage")) {
		// ----------------------------------
		 // send message	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/logx.jsp");
        } 

       else if(requestURI.equals("/getlobbymessage")) {
		// ----------------------------------
		 // get message	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/lobbymessagex.jsp");
        } 

       else if(requestURI.equals("/pre_add_buddy")) {
		// ----------------------------------
		 // ADD BUDDY	
		 // -----------------------------------	
		map.setResponse("/mvnplugin/melvivik/im/addbuddyx.jsp");
        } 

        else if(requestURI.equals("/add_buddy")) {
		// Buddy and group changes from here on mostly render chatx.jsp, the same page as
		// /messenger, /process_login_chat and /logout_chat. The mapping adds no query or
		// attribute, so nothing here records which action led to the page.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        } 

       else if(requestURI.equals("/add_group")) {
		// Adding a group lands on the chat page as well, with no URL built from the request.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        } 

       else if(requestURI.equals("/remove_group")) {
		// Removing a group uses the same target as adding one.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        } 

       else if(requestURI.equals("/view_online_buddies")) {
		// The view_* actions below differ only by URI; each maps to chatx.jsp with nothing taken
		// from the request.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        } 
       else if(requestURI.equals("/set_status")) {
		// A status change also returns the chat page rather than a separate success page.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        } 

       else if(requestURI.equals("/view_empty_groups")) {
		// Listing empty groups renders the chat page too.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        } 
       else if(requestURI.equals("/view_all_buddies")) {
		// Listing all buddies renders the chat page too.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        }
       else if(requestURI.equals("/view_noempty_groups")) {
		// /view_noempty_groups matches only as spelled here; any other spelling finds no branch
		// and goes on to the core handler.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        }
       else if(requestURI.equals("/pre_remove_buddy")) {
		// The pre_ prefix marks the form step. /pre_remove_buddy shows removebuddyx.jsp, while
		// /remove_buddy submits and returns to the chat page, mirroring /pre_add_buddy and
		// /add_buddy.
		map.setResponse("/mvnplugin/melvivik/im/removebuddyx.jsp");
        }

       else if(requestURI.equals("/remove_buddy")) {
		// The submit step of buddy removal, back on the shared chat page.
		map.setResponse("/mvnplugin/melvivik/im/chatx.jsp");
        }
       else if(requestURI.equals("/groupchat")) {
		// Opening a group chat and processing one share groupchatx.jsp, so the same page is
		// rendered after each group chat action.
		map.setResponse("/mvnplugin/melvivik/im/groupchatx.jsp");
        }

       else if(requestURI.equals("/process_groupchat")) {
		// Same target as /groupchat.
		map.setResponse("/mvnplugin/melvivik/im/groupchatx.jsp");
        }
        
        else if(requestURI.equals("/pre_lobbymessages")) {
		// The form step for lobby message history, shown through lobbymessagesx.jsp.
		map.setResponse("/mvnplugin/melvivik/im/lobbymessagesx.jsp");
        }

        else if(requestURI.equals("/lobbymessages")) {
		// /lobbymessages renders messagelogx.jsp, the page also used by /getmessage and /refresh
		// for one-to-one chat.
		map.setResponse("/mvnplugin/melvivik/im/messagelogx.jsp");
        }
          
        else if(requestURI.equals("/notifyChat")) {
		// The only mixed-case URI in the chain. Because comparison is case-sensitive, a lower-case
		// /notifychat does not match and goes to the core handler.
		map.setResponse("/mvnplugin/melvivik/im/notifyChatx.jsp");
        }




// *************************** Poll related URL mapping *****************************
	
// Thread Poll Related **************************************************
	else if (requestURI.equals("/addthreadpoll")) {
            // ----------------------------------
            // ADD POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }	

	else if (requestURI.equals("/addalbumitempoll")) {
            // ----------------------------------
            // ADD ALBUM ITEM POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }
	
	else if (requestURI.equals("/addorphanpoll")) {
            // ----------------------------------
            // ADD ORPHAN POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }
	else if (requestURI.equals("/addpollprocess")) {
            // ----------------------------------
            // ADD Poll PROCESS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }
	else if (requestURI.equals("/addpollanddoneprocess")) {
            // ----------------------------------
            // ADD Poll AND DONE PROCESS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/editpollsuccessx.jsp");
        }
	else if (requestURI.equals("/addpollanswerprocess")) {
            // ----------------------------------
            // ADD new answer into Poll PROCESS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/deletepollanswerprocess")) {
            // ----------------------------------
            // Delete Poll answer PROCESS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/updatepollanswerorder")) {
            // ----------------------------------
            // UPDATE Poll answer ORDER
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/editpollanswer")) {
            // ----------------------------------
            // EDIT Poll answer TEXT
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/editpollanswerprocess")) {
            // ----------------------------------
            // EDIT Poll answer TEXT PROCESS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	
	else if (requestURI.equals("/votealbumitempoll_")) {
            // ----------------------------------
            // VOTE Poll
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/votepollx.jsp");
        }
	else if (requestURI.equals("/voteorphanpoll_")) {
            // ----------------------------------
            // VOTE Poll
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/votepollx.jsp");
        }	
	else if(requestURI.equals("/votepollprocess")) {
	    // Unlike most branches, this one does work: it reads the pollid parameter, looks up the
	    // thread that owns the poll and points the response at that thread. The try covers the
	    // whole path, so any Throwable raised while reading pollid, looking up the thread or
	    // building the URL ends in the catch.
	    try {
		    // ---------------------------------
		    // -- VOTE THREAD POLL PROCESS
		    // ---------------------------------
		    int pollID = GenericParamUtil.getParameterInt(request, "pollid");
		    // Maps the poll to its thread through the enterprise thread-poll DAO. For example,
		    // pollid=7 attached to thread 42 makes threadID 42.
		    int threadID = DAOFactoryEnterprise.getThreadPollDAO().findByPollID(pollID);
		    // The friendly-URL setting decides the form of the thread link. Both forms start from
		    // the same /viewthread?thread= path and the user module URL pattern.
		    if(MelviVikConfig.getEnableFriendlyURL()) {
		        // With friendly URLs enabled, only the /viewthread?thread=N part is passed to
		        // FriendlyURLParamUtil.createFriendlyURL. The URL pattern is prepended afterwards
		        // and is not rewritten.
		        map.setResponse(UserModuleConfig.getUrlPattern() + FriendlyURLParamUtil.createFriendlyURL("/viewthread?thread=" + threadID));
		    }
		    else {
		        // Plain form: for thread 42 the response is the URL pattern followed by
		        // /viewthread?thread=42.
		        map.setResponse(UserModuleConfig.getUrlPattern() + "/viewthread?thread=" + threadID);
		    }
		} catch (Throwable thr) {
		    // Any Throwable, not just checked exceptions, lands here and replaces the thread link
		    // with the vote success page. A vote whose thread cannot be resolved therefore still
		    // gets a response and does not fall through to the core handler.
		    map.setResponse("/mvnplugin/melvivik/user/votepollsuccessx.jsp");
		}
	}

	else if(requestURI.equals("/voteprocess")) {
	    // Same outcome as /votepollprocess, but the thread ID arrives directly in a request
	    // parameter, so no DAO lookup is needed.
	    try {
		    // The parameter name here is threadID in mixed case, whereas /deletepollprocess reads
		    // threadid. Callers must use the exact spelling of the branch they target.
		    int threadID = GenericParamUtil.getParameterInt(request, "threadID");
		    // Chooses between the rewritten and the plain thread link, as in the poll branch
		    // above.
		    if(MelviVikConfig.getEnableFriendlyURL()) {
		        // Friendly form of /viewthread?thread=N, with the URL pattern added outside the
		        // rewritten part.
		        map.setResponse(UserModuleConfig.getUrlPattern() + FriendlyURLParamUtil.createFriendlyURL("/viewthread?thread=" + threadID));
		    }
		    else {
		        // Plain form; for example, threadID=15 yields the URL pattern plus
		        // /viewthread?thread=15.
		        map.setResponse(UserModuleConfig.getUrlPattern() + "/viewthread?thread=" + threadID);
		    }
		} catch (Throwable thr) {
		    // A failure reading threadID or building the link falls back to the vote success page,
		    // as in /votepollprocess.
		    map.setResponse("/mvnplugin/melvivik/user/votepollsuccessx.jsp");
		}
	}	
	else if(requestURI.equals("/votepoll_process")) {
            // ------------------------------
	    // VOTE POLL PROCESS
            // ------------------------------
	    map.setResponse("/mvnplugin/melvivik/user/votepollsuccessx.jsp");
        }	

 

	else if(requestURI.equals("/viewpoll_result")) {
            // ------------------------------
	    // VIEWPOLL RESULT
            // ------------------------------
	    map.setResponse("/mvnplugin/melvivik/user/votepollsuccessx.jsp");
        }


	else if (requestURI.equals("/editthreadpoll")) {
            // ----------------------------------
            // EDIT POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/editalbumitempoll")) {
            // ----------------------------------
            // EDIT POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/editorphanpoll")) {
            // ----------------------------------
            // EDIT POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addpollx.jsp");
        }

	else if (requestURI.equals("/updatepoll")) {
            // ----------------------------------
            // UPDATE POLL PROCESS
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/editpollsuccessx.jsp");
        }
		
	else if (requestURI.equals("/deletethreadpoll")) {
            // ----------------------------------
            // DELETE POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/deletepollx.jsp");
        }
		
	else if (requestURI.equals("/deletealbumitempoll")) {
            // ----------------------------------
            // DELETE POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/deletepollx.jsp");
        }

	else if (requestURI.equals("/deleteorphanpoll")) {
            // ----------------------------------
            // DELETE POLL
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/deletepollx.jsp");
        }

	else if (requestURI.equals("/deletepollprocess")) {
            // ----------------------------------
            // DELETE POLL PROCESS
            // ----------------------------------
	    try {
		    // After a poll is deleted, the response points back at the thread named by the
		    // threadid parameter. The parameter is read inside each setResponse argument, so a
		    // failure to read it happens before any response is set and moves straight to the
		    // catch.
		    if(MelviVikConfig.getEnableFriendlyURL()) {
		        // Friendly-URL variant of the thread link, rewritten before the URL pattern is
		        // prepended.
		        map.setResponse(UserModuleConfig.getUrlPattern() + FriendlyURLParamUtil.createFriendlyURL("/viewthread?thread=" + GenericParamUtil.getParameterInt(request,"threadid")));
		    } 
		    else {
		    	    // Plain variant; for example, threadid=9 gives the URL pattern plus
		    	    // /viewthread?thread=9.
		    	    map.setResponse(UserModuleConfig.getUrlPattern()
        	                    + "/viewthread?thread="
        	                    + GenericParamUtil.getParameterInt(request,"threadid"));
		    }
	    } catch(Throwable t) {
            	    // Any failure in the try points the response at the /listpolls action instead,
            	    // built from the URL pattern rather than naming a JSP. That action has its own
            	    // branch in this chain, which renders listpollsx.jsp.
            	    map.setResponse(UserModuleConfig.getUrlPattern()
		                    + "/listpolls");
	    }

	}

	else if(requestURI.equals("/listpolls")) {
            // ---------------------
	    // LIST POLLS
            // ---------------------
	    map.setResponse("/mvnplugin/melvivik/user/listpollsx.jsp");
        }

	else if(requestURI.equals("/viewpolldetail")) {
            // -------------------------
	    // VIEW POLL DETAIL
            // -------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewpolldetailx.jsp");
        }

	else if(requestURI.equals("/viewpollanswerdetail")) {
            // ----------------------------
	    // VIEW POLL ANSWER DETAIL
            // ----------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewpollanswerdetailx.jsp");
        }

	else if(requestURI.equals("/viewvoteresult")) {
            // ----------------------------
	    // VIEW OVERALL RESULT ON VOTING
            // ----------------------------
	    map.setResponse(UserModuleConfig.getUrlPattern()
	                    + "/viewtopthreads");
        }

	else if(requestURI.equals("/viewtopthreads")) {
            // ----------------------------
	    // VIEW TOP THREADS RESULT ON VOTING
            // ----------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewtopthreadsx.jsp");
        }


	else if(requestURI.equals("/viewtopthreaddetail")) {
            // ----------------------------
	    // VIEW TOP THREAD DETAIL
            // ----------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewtopthreaddetailx.jsp");
        }

	else if(requestURI.equals("/viewtopposts")) {
            // ----------------------------
	    // VIEW TOP POSTS RESULT ON VOTING
            // ----------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewtoppostsx.jsp");
        }
	
	else if(requestURI.equals("/viewtopusers")) {
            // ----------------------------
	    // VIEW TOP USERs RESULT ON VOTING
            // ----------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewtopusersx.jsp");
        }
	else if(requestURI.equals("/viewmemberresult")) {
            // ----------------------------
	    // VIEW Member RESULT ON VOTING
            // ---------------------------
	    map.setResponse("/mvnplugin/melvivik/user/viewmemberresultx.jsp");
        }
	else if(requestURI.equals("/votethreadprocess")) {
            // ------------------------------
	    // VOTE THREAD PROCESS
            // ------------------------------
	    map.setResponse("/mvnplugin/melvivik/user/votethreadsuccessx.jsp");
        }
	else if(requestURI.equals("/votepostprocess")) {
            // ------------------------------
	    // VOTE POST PROCESS
            // ------------------------------
	    map.setResponse("/mvnplugin/melvivik/user/votepostsuccessx.jsp");
        }
	else if (requestURI.equals("/viewthreadtree") || requestURI.startsWith("/viewthreadtree_")) {
            // ----------------------------------
            // VIEW THREAD TREE
            // ----------------------------------
            map.setResponse("/mvnplugin/melvivik/user/viewthreadtreex.jsp");
        }

        else if(requestURI.equals("/loadpostcontent")) {
            // --------------------------------
            // LOAD POST CONTENT
            // --------------------------------
            map.setResponse("/mvnplugin/melvivik/user/loadpostcontentx.jsp");
        }

		
// For MyOpenID
	else if(requestURI.equals("/myopenid")) {
	    // ----------------------------------------------
            // VIEW MY OPENID
	    // ----------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/myopenidx.jsp");
	}
	else if(requestURI.equals("/editmyopenid")) {
	    // ----------------------------------------------
            // EDIT MY OPENID
	    // ----------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/editmyopenidx.jsp");
	}
	else if(requestURI.equals("/editmyopenidprocess")) {
	    // ----------------------------------------------
            // EDIT MY OPENID PROCESS
	    // ----------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/editmyopenidsuccessx.jsp");
	}
	else if(requestURI.equals("/deletemyopenid")) {
	    // ----------------------------------------------
            // DELETE MY OPENID
	    // ----------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/deletemyopenidx.jsp");
	}
	else if(requestURI.equals("/deletemyopenidprocess")) {
	    // ----------------------------------------------
            // DELETE MY OPENID PROCESS
	    // ----------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/deletemyopenidsuccessx.jsp");
	}
	else if(requestURI.equals("/openidassociate")) {
	    // ----------------------------------------------
            // SUCCESSFUL OPENID ASSOCIATION
	    // ----------------------------------------------
            map.setResponse("/mvnplugin/melvivik/user/addopenidsuccessx.jsp");
	}
	else if(requestURI.equals("/associateopenidtoforum")) {
        // ----------------------------------------------
        // ASSOCIATE OPENID TO FORUM
        // ----------------------------------------------
        map.setResponse("/mvnplugin/melvivik/user/associateopenidtoforumx.jsp");
    }
    else if(requestURI.equals("/associateopenidtoforumprocess")) {
        // ----------------------------------------------
        // ASSOCIATE OPENID TO FORUM PROCESS
        // ----------------------------------------------
        map.setResponse(UserModuleConfig.getUrlPattern() + "/myopenid");
    }
    else if(requestURI.equals("/error_")) {
        // Last explicit branch, mapping the error action to its page beside the other user-module
        // JSPs.
        map.setResponse("/mvnplugin/melvivik/user/error_.jsp");
    }
        
        // Every branch above passes a non-null string to setResponse, so a null here means
        // requestURI matched none of them. The same arguments, including localeName, go to a new
        // core UserModuleURLMapHandler, and its map is returned in place of this one. Any path
        // listed above therefore overrides a core mapping with the same name.
        if (map.getResponse() == null) {
            // run this to fall back to the core UserModuleURLMap
            return new UserModuleURLMapHandler().getMap(requestURI, request, localeName);
        }

        // The map holding the single response chosen by the branch that matched.
        return map;
    }

}
