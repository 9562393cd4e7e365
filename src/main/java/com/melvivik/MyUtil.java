package com.melvivik;

import com.melvivik.auth.AbstractAuthenticator;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.MelviVikPermission;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.db.DAOFactory;
import com.melvivik.db.ForumBean;
import com.melvivik.db.ForumCache;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;
import net.myvietnam.mvncore.filter.HtmlNewLineFilter;
import net.myvietnam.mvncore.service.EncoderService;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.ParamUtil;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.apache.commons.codec.digest.DigestUtils;

public final class MyUtil {

    private static final Pattern BOLD = Pattern.compile("\\[b\\](.*?)\\[/b\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ITALIC = Pattern.compile("\\[i\\](.*?)\\[/i\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern UNDERLINE = Pattern.compile("\\[u\\](.*?)\\[/u\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern VN_TYPER_MODE = Pattern.compile("\\w{1,20}");

    // in escaped text a URL ends before white space or an escaped quote or angle bracket (only "&amp;"
    // goes on), and not on a closing punctuation mark
    private static final Pattern URL = Pattern.compile("\\b(?:https?://|ftp://|mailto:|file:|javascript:)(?:[^\\s<>\"&]|&amp;)*[^\\s<>\"&.,;:!?)]");

    private MyUtil() {
    }

    /** The stored form of a password: Base64 of the SHA-256 digest of its UTF-8 bytes. */
    public static String getPasswordHash(String password) {
        return Base64.getEncoder().encodeToString(DigestUtils.sha256(password));
    }

    /**
     * Checks the parameter MemberCurrentMatkhau against the password of the logged-in member
     * (through the authenticator of melvivik.xml when there is one): reason 0 for a guest, 3 when
     * it is wrong.
     */
    public static void ensureCorrectCurrentPassword(HttpServletRequest request)
        throws AuthenticationException, BadInputException, DatabaseException {

        OnlineUser onlineUser = OnlineUserManager.getInstance().getOnlineUser(request);
        onlineUser.getPermission().ensureIsAuthenticated();
        String password = ParamUtil.getParameter(request, "MemberCurrentMatkhau", true);

        AbstractAuthenticator authenticator = OnlineUserManager.getInstance().getAuthenticator();
        boolean correct;
        if (authenticator != null) {
            correct = authenticator.isCorrectCurrentPassword(onlineUser.getMemberName(), password, false);
        } else {
            try {
                correct = getPasswordHash(password).equals(DAOFactory.getMemberDAO().getPassword(onlineUser.getMemberID()));
            } catch (ObjectNotFoundException e) {
                // the member row is gone
                throw new AuthenticationException(AuthenticationException.NOT_LOGIN);
            }
        }
        if (!correct) {
            throw new AuthenticationException(AuthenticationException.WRONG_PASSWORD);
        }
    }

    public static void ensureCorrectCurrentPassword(GenericRequest request)
        throws AuthenticationException, BadInputException, DatabaseException {
        ensureCorrectCurrentPassword(request.getServletRequest());
    }

    /** The private forums (ForumBean.FORUM_TYPE_PRIVATE) that permission may edit. */
    public static Collection getPrivateForums(MelviVikPermission permission) throws DatabaseException {
        Collection<ForumBean> result = new ArrayList<ForumBean>();
        for (Iterator iterator = ForumCache.getInstance().getBeans().iterator(); iterator.hasNext(); ) {
            ForumBean forumBean = (ForumBean) iterator.next();
            if (forumBean.getForumType() == ForumBean.FORUM_TYPE_PRIVATE && permission.canEditForum(forumBean.getForumID())) {
                result.add(forumBean);
            }
        }
        return result;
    }

    /**
     * Keeps the Vietnamese typing mode chosen in the form (parameter "vnselector") in the cookie
     * VNTyperMode for a year, so the next form starts with it. Nothing happens without the parameter.
     */
    public static void saveVNTyperMode(GenericRequest request, GenericResponse response) {
        String mode = GenericParamUtil.getParameter(request, "vnselector");
        if (VN_TYPER_MODE.matcher(mode).matches()) {
            Cookie cookie = new Cookie("VNTyperMode", mode);
            cookie.setPath("/");
            cookie.setMaxAge(365 * 24 * 60 * 60);
            response.getServletResponse().addCookie(cookie);
        }
    }

    /**
     * The member's secret for the watch-mail confirmed code (the AES key of "memberName&threadID").
     * It is derived from the member ID and the server secret of melvivik.xml, so it never has to be
     * stored and cannot be guessed from the member ID alone.
     */
    public static String getConfirmedEmailKey(int memberID) {
        return DigestUtils.sha256Hex(MelviVikConfig.getConfirmedEmailSecret() + "&" + memberID);
    }

    /**
     * Puts stored member text, whose HTML was escaped when it was saved, into a page: [b], [i] and
     * [u] become tags. Of the options only enableNewLine (line breaks become br tags) and enableURL
     * (see linkURLs) are applied; emoticons, extended codes and the banned-word filter are not
     * offered here.
     */
    public static String filter(String input, boolean enableEmotion, boolean enableNewLine, boolean enableURL,
                                boolean enableExtendedCode, boolean enableBannedWord) {
        String result = filterWithoutBBCode(input, enableEmotion, enableNewLine, enableURL, enableExtendedCode, enableBannedWord);
        if (result == null) {
            return null;
        }
        result = BOLD.matcher(result).replaceAll("<b>$1</b>");
        result = ITALIC.matcher(result).replaceAll("<i>$1</i>");
        result = UNDERLINE.matcher(result).replaceAll("<u>$1</u>");
        return result;
    }

    /** Like filter, but BBCode is left as plain text. */
    public static String filterWithoutBBCode(String input, boolean enableEmotion, boolean enableNewLine, boolean enableURL,
                                             boolean enableExtendedCode, boolean enableBannedWord) {
        String result = enableURL ? linkURLs(input) : input;
        if (enableNewLine) {
            result = HtmlNewLineFilter.filter(result);
        }
        return result;
    }

    /**
     * Each URL in the escaped text becomes a link to what the EncoderService of the support library
     * makes of the URL as typed, or stays plain text when the service refuses it (gives "").
     */
    private static String linkURLs(String input) {
        if (input == null) {
            return null;
        }
        EncoderService encoder = MvnCoreServiceFactory.getMvnCoreService().getEncoderService();
        StringBuilder result = new StringBuilder(input.length() + 64);
        Matcher matcher = URL.matcher(input);
        int last = 0;
        while (matcher.find()) {
            result.append(input, last, matcher.start());
            String url = matcher.group();
            String target = encoder.filterUrl(url.replace("&amp;", "&"));
            if (target.length() == 0) {
                result.append(url);
            } else {
                result.append("<a href=\"").append(DisableHtmlTagFilter.filter(target)).append("\">")
                      .append(url).append("</a>");
            }
            last = matcher.end();
        }
        return result.append(input, last, input.length()).toString();
    }
}
