/*
 * Handles a visitor's star rating of an album item. It first checks that public albums and item
 * rating are both enabled, then reads the vote value and item id from the request. A repeat vote
 * from the same remote address is refused until a configured number of minutes has passed.
 * Otherwise it stores the rate row, recounts the item's vote count and star total from all its
 * stored rates, and writes those figures onto the item. The album item and album caches are then
 * cleared so later reads pick up the new vote figures.
 */
package com.melvivik.enterprise.user;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.db.AlbumCache;
import com.melvivik.enterprise.db.AlbumItemCache;
import com.melvivik.enterprise.db.DAOFactoryEnterprise;

import java.sql.Timestamp;
import java.util.Locale;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.CreateException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;
import net.myvietnam.mvncore.util.DateUtil;
import net.myvietnam.mvncore.util.GenericParamUtil;
import net.myvietnam.mvncore.util.I18nUtil;
import net.myvietnam.mvncore.web.GenericRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlbumItemRateWebHandler {

    private static final Logger log = LoggerFactory.getLogger(AlbumItemRateWebHandler.class);

    /**
     * Singleton manager that resolves the current user from the request; that user's member name
     * becomes the voter name on the new rate.
     */
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /**
     * Processes the submit of a rate for a AlbumItem image
     *
     * @param request
     * @throws BadInputException
     * @throws ObjectNotFoundException
     * @throws DatabaseException
     * @throws CreateException
     * @throws AuthenticationException
     */
    public void processRateAlbumItem(GenericRequest request) throws BadInputException, ObjectNotFoundException, DatabaseException, CreateException, AuthenticationException, IllegalStateException {
        // ------------------------------------
        // 0. Verifying configurations of Public Albums, AlbumItem Rating
        // ------------------------------------
        Locale locale = I18nUtil.getLocaleInRequest(request);
        // Both feature switches are checked before any parameter is read or the database is
        // touched, so a disabled feature fails with a localized IllegalStateException whatever the
        // input.
        if (MelviVikConfig.getEnablePublicAlbum() == false) {
            String localizedMessage = MelviVikResourceBundle.getString (
                    locale, "java.lang.IllegalStateException.public_albums_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }
        if (MelviVikEnterpriseConfig.getEnableAlbumItemRate() == false) {
            String localizedMessage = MelviVikResourceBundle.getString (
                    locale, "java.lang.IllegalStateException.albumitem_rate_function_is_disabled");
            throw new IllegalStateException(localizedMessage);
        }

        // ------------------------------------
        // 1. Collecting data
        // ------------------------------------
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        // Both values are read as unsigned ints, and the vote point is stored as given, with no
        // upper bound checked here.
        int albumItemRateValue = GenericParamUtil.getParameterUnsignedInt(request, "votepoint");
        int albumItemID = GenericParamUtil.getParameterUnsignedInt(request, "itemid");

        // One GMT timestamp is taken once and reused for the throttle comparison and for both the
        // creation and modified dates, so all three match exactly.
        Timestamp now = DateUtil.getCurrentGMTTimestamp();
        // Repeat votes are throttled by item id plus this remote address, not by member name, so
        // different members behind one address share a single waiting period.
        String albumItemRateCreationIP = request.getRemoteAddr();


        // ------------------------------------
        // 2. Verifying period of creating new rate
        // ------------------------------------
        boolean isRated = false;
        try {
            // A successful lookup means a rate already exists for this item and address;
            // ObjectNotFoundException is swallowed and treated as a first vote.
            DAOFactoryEnterprise.getAlbumItemRateDAO().findByPrimaryKey(albumItemID, albumItemRateCreationIP);
            isRated = true;
        } catch (ObjectNotFoundException e) {
        }
        if (isRated) {
            Timestamp latestRate = DAOFactoryEnterprise.getAlbumItemRateDAO().getLatestRateCreationDateByIPAdress(albumItemID, albumItemRateCreationIP);
            long latestRateCreationDateByIPAdressWithLongValue = latestRate.getTime();
            long nowWithLongValue = now.getTime();
            long realPeriod = nowWithLongValue - latestRateCreationDateByIPAdressWithLongValue;
            // With getMinutesToRateAlbumItemAgain() returning 10, the limit is 600000 ms, so a
            // latest rate 5 minutes ago (300000 ms) is rejected and one 12 minutes ago passes; the
            // 60L keeps the multiplication in long.
            if (realPeriod < 60L * 1000L * MelviVikEnterpriseConfig.getMinutesToRateAlbumItemAgain()) {
                String localizedMessage = MelviVikResourceBundle.getString (
                        locale, "java.lang.IllegalStateException.cannot_rate",
                        new Object[] {new Integer(MelviVikEnterpriseConfig.getMinutesToRateAlbumItemAgain())});
                throw new IllegalStateException(localizedMessage);
            }
        }


        // ------------------------------------
        // 3. Creating rate
        // ------------------------------------
        String voterMemberName = onlineUser.getMemberName();
        // The comment is left empty and option, status and type are zero, so the rate carries only
        // the value, voter, address and dates.
        String albumItemRateComment = "";
        int albumItemRateOption = 0;
        int albumItemRateStatus = 0;
        int albumItemRateType = 0;
        Timestamp albumItemRateCreationDate = now;
        Timestamp albumItemRateModifiedDate = now;
        DAOFactoryEnterprise.getAlbumItemRateDAO().create (
                albumItemID,
                voterMemberName,
                albumItemRateCreationIP,
                albumItemRateComment,
                albumItemRateValue,
                albumItemRateOption,
                albumItemRateStatus,
                albumItemRateType,
                albumItemRateCreationDate,
                albumItemRateModifiedDate);

        // ------------------------------------
        // 4.1 Synchronizing total number vote and total point vote for the image
        // ------------------------------------
        int voteCount = DAOFactoryEnterprise.getAlbumItemRateDAO().getVoteCount(albumItemID);
        // Totals are recounted from every stored rate after the insert rather than incremented, so
        // the item's figures include the new vote and match the rate rows.
        int voteTotalStars = DAOFactoryEnterprise.getAlbumItemRateDAO().getVoteTotalStars(albumItemID);

        // ------------------------------------
        // 4.2 Updating AlbumItem...
        // ------------------------------------
        DAOFactoryEnterprise.getAlbumItemDAO().updateVote(albumItemID, voteCount, voteTotalStars);

        // ------------------------------------
        // 5. Clearing Cache
        // ------------------------------------
        // We must clear cache of AlbumItem because we updated Vote for the AlbumItem
        AlbumItemCache.getInstance().clear();
        // The album cache is emptied as well as the album item cache, each in full rather than
        // just the entry for this item.
        AlbumCache.getInstance().clear();
    }

}
