/*
 * Tests admin servlet features end to end: album-item tags, report pages and their CSV export,
 * vote and statistical periods, the global period's limits, and per-forum and per-group period
 * weights. Each test signs in through the user servlet and reuses that session for the admin
 * servlet. It then checks the forwarded view, the redirect, request attributes or database rows.
 * Helpers pick beans out of list-page attributes and run raw SQL to set up or inspect rows the
 * pages don't show. A refusal is recognized by the error view together with the ErrorMessage
 * session attribute.
 */
package com.melvivik.enterprise.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvivik.ModuleClient;
import com.melvivik.db.ForumBean;
import com.melvivik.db.GroupsBean;
import com.melvivik.enterprise.db.AlbumItemTagBean;
import com.melvivik.enterprise.db.VotePeriodBean;
import com.melvivik.enterprise.db.VotePeriodCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.security.SecurityUtil;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Album-item tags, the reports with their CSV files, vote periods and their weights through the admin servlet. */
class AdminTagReportPeriodTest {

    /**
     * Prefix of the admin views the servlet forwards to. The mock records the forwarded path
     * without rendering it.
     */
    private static final String VIEWS = "/mvnplugin/melvivik/admin/";
    /**
     * Parameter name of the current-password confirmation that the tag and period edit forms and
     * the period delete forms send.
     */
    private static final String PASSWORD = "MemberCurrentMatkhau";

    /**
     * The login form is served by the user servlet, so the admin client is made with module to
     * share that signed-in session.
     */
    private static ModuleClient admin() throws Exception {
        ModuleClient user = new ModuleClient("user");
        user.login("admin", "admin123");
        return user.module("admin");
    }

    private static void assertRefused(ModuleClient admin, MockHttpServletResponse response, String text) {
        // The servlet forwards to the error view and leaves its message in the session, so the
        // message is read from the session of the last request.
        assertEquals(VIEWS + "error.jsp", response.getForwardedUrl());
        String message = (String) admin.request.getSession().getAttribute("ErrorMessage");
        assertTrue(message.contains(text), message);
    }

    /** Each row of the query as its columns joined by commas. */
    private static List<String> rows(String sql, Object... args) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection connection = DBUtils.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            // execute returns false for an update, so the helper can also run UPDATE statements;
            // in that case it returns an empty list.
            if (!statement.execute()) {
                return rows;
            }
            ResultSet resultSet = statement.getResultSet();
            while (resultSet.next()) {
                StringBuilder row = new StringBuilder();
                // Columns are joined by commas without quoting, and a SQL NULL appears as the text
                // "null".
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "," : "").append(resultSet.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static AlbumItemTagBean tag(ModuleClient admin, String value) throws Exception {
        // Lists tags newest first and returns the one whose stored value matches exactly, or null.
        // The match is on the stored form, not on what was typed.
        admin.get("/listalbumitemtags", "sort", "AlbumItemTagModifiedDate", "order", "DESC");
        for (Object bean : (Collection<?>) admin.request.getAttribute("AlbumItemTags")) {
            if (((AlbumItemTagBean) bean).getAlbumItemTagValue().equals(value)) {
                return (AlbumItemTagBean) bean;
            }
        }
        return null;
    }

    private static String period(ModuleClient admin, int type, String name) throws Exception {
        // Also asserts the list view for the type. Returns the id as a string, ready to use as a
        // parameter, or null if no period has that name.
        assertEquals(VIEWS + "listperiodx.jsp", admin.get("/listperiod", "type", "" + type).getForwardedUrl());
        for (Object bean : (Collection<?>) admin.request.getAttribute("VotePeriodBeans")) {
            if (((VotePeriodBean) bean).getVotePeriodName().equals(name)) {
                return "" + ((VotePeriodBean) bean).getVotePeriodID();
            }
        }
        return null;
    }

    @Test
    void tagsAreAddedEditedAndDeletedUnlessInUse() throws Exception {
        ModuleClient admin = admin();
        assertEquals(VIEWS + "addalbumitemtagsuccessx.jsp",
            admin.post("/addalbumitemtagprocess", "AlbumItemTagValue", " Red Car", "AlbumItemTagDisplayName", "Red car").getForwardedUrl());
        admin.post("/addalbumitemtagprocess", "AlbumItemTagValue", "harbour", "AlbumItemTagDisplayName", "Harbour");
        assertRefused(admin, admin.post("/addalbumitemtagprocess", "AlbumItemTagValue", "x", "AlbumItemTagDisplayName", "x",
            "AlbumItemTagType", "5"), "type");
        // The value " Red Car" is found as "redcar", so it was stored lowercased and with its
        // spaces removed, while the display name keeps its case.
        String id = "" + tag(admin, "redcar").getAlbumItemTagID();

        assertEquals(VIEWS + "editalbumitemtagx.jsp", admin.get("/editalbumitemtag", "tagID", id).getForwardedUrl());
        assertRefused(admin, admin.post("/editalbumitemtagprocess",
            "AlbumItemTagID", id, "AlbumItemTagDisplayName", "Car", PASSWORD, "wrong"), "The password is not correct.");
        assertEquals("Red car", tag(admin, "redcar").getAlbumItemTagDisplayName());
        assertEquals(VIEWS + "editalbumitemtagsuccessx.jsp", admin.post("/editalbumitemtagprocess",
            "AlbumItemTagID", id, "AlbumItemTagDisplayName", "Car", PASSWORD, "admin123").getForwardedUrl());
        assertEquals("Car", tag(admin, "redcar").getAlbumItemTagDisplayName());

        // The token is read from the session after the last request. Tag deletes must send it as
        // mvncoreSecurityToken.
        String token = SecurityUtil.getSessionToken(admin.request);
        String harbour = "" + tag(admin, "harbour").getAlbumItemTagID();
        // Raises the usage count directly in the database so that the tag counts as in use.
        rows("UPDATE mvnforumxAlbumItemTag SET AlbumItemTagCount = 2 WHERE AlbumItemTagID = ?", harbour);
        // A tag in use is refused even when the token is valid.
        assertRefused(admin, admin.post("/deletealbumitemtagprocess", "tagID", harbour, "mvncoreSecurityToken", token), "still use");
        // Without the token the delete is refused and the tag stays; the next call deletes the
        // same tag with the token.
        assertRefused(admin, admin.post("/deletealbumitemtagprocess", "tagID", id), "token");
        assertEquals(VIEWS + "deletealbumitemtagsuccessx.jsp",
            admin.post("/deletealbumitemtagprocess", "tagID", id, "mvncoreSecurityToken", token).getForwardedUrl());
        assertEquals(null, tag(admin, "redcar"));
        assertEquals("harbour", tag(admin, "harbour").getAlbumItemTagValue());
    }

    @Test
    void reportsShowTheirDataAndDownloadAsCSV() throws Exception {
        ModuleClient admin = admin();
        assertEquals(VIEWS + "reportstatisticsx.jsp", admin.get("/reportstatistics").getForwardedUrl());
        // Each pair is a report name and the request attribute its page must fill with a
        // collection. The view is "processreport", then the name, then "x.jsp".
        String[][] reports = { { "forums", "activeforums" }, { "members", "MemberBeans" }, { "threads", "ThreadBeans" },
                               { "impressions", "listforums" }, { "polls", "PollBeans" } };
        for (String[] report : reports) {
            assertEquals(VIEWS + "processreport" + report[0] + "x.jsp", admin.get("/processreport" + report[0]).getForwardedUrl());
            assertTrue(admin.request.getAttribute(report[1]) instanceof Collection, report[0]);
        }

        String token = SecurityUtil.getSessionToken(admin.request);
        // Each pair is an export type and text its CSV must contain. The empty text for polls
        // matches any content, so that case only checks the content type and the file name.
        String[][] files = { { "members", "alice" }, { "activeforums", "General discussion" }, { "inactiveforums", "Forum Name" },
                             { "threads", "Welcome" }, { "impressions", "General discussion" }, { "polls", "" } };
        for (String[] file : files) {
            MockHttpServletResponse csv = admin.get("/exportfile", "type", file[0], "mvncoreSecurityToken", token);
            assertEquals("application/csv", csv.getContentType(), file[0]);
            // getHeader returns null when the header is absent. String.valueOf turns that into
            // "null", so the match fails instead of throwing.
            assertTrue(String.valueOf(csv.getHeader("Content-Disposition")).matches("attachment; filename=\"Report.*\\.csv\""), file[0]);
            assertTrue(csv.getContentAsString().contains(file[1]), csv.getContentAsString());
        }
        // The same export without the token is refused.
        assertRefused(admin, admin.get("/exportfile", "type", "members"), "token");
        ModuleClient member = new ModuleClient("user");
        member.login("alice", "alice123");
        ModuleClient memberAdmin = member.module("admin");
        // A member session that reaches the admin module is refused for lack of permission.
        assertRefused(memberAdmin, memberAdmin.get("/processreportmembers"), "permission");
    }

    @Test
    void votePeriodsAreAddedEditedAndDeletedWithoutOverlap() throws Exception {
        ModuleClient admin = admin();
        assertEquals(VIEWS + "addvoteperiodx.jsp", admin.get("/addvoteperiod").getForwardedUrl());
        // Dates are day/month/year. A successful add redirects to the list of type 1, the type the
        // vote-period pages use.
        assertEquals("/melvivikadmin/listperiod?type=1", admin.post("/addvoteperiodprocess", "VotePeriodName", "Spring 2091",
            "VotePeriodStartDate", "01/03/2091", "VotePeriodEndDate", "31/05/2091", "VotePeriodOption", "3").getRedirectedUrl());
        admin.post("/addvoteperiodprocess", "VotePeriodName", "Summer 2091", "VotePeriodStartDate", "01/06/2091", "VotePeriodEndDate", "31/08/2091");
        // 15/05 to 15/06 crosses both the spring period (ending 31/05) and the summer period
        // (starting 01/06), so it is refused as an overlap.
        assertRefused(admin, admin.post("/addvoteperiodprocess", "VotePeriodName", "Late spring 2091",
            "VotePeriodStartDate", "15/05/2091", "VotePeriodEndDate", "15/06/2091"), "overlaps");
        String spring = period(admin, 1, "Spring 2091");

        assertEquals(VIEWS + "editvoteperiodx.jsp", admin.get("/editvoteperiod", "period", spring).getForwardedUrl());
        // Index 13 holds the end date. Ending on 10/06 would run into summer, which starts 01/06.
        String[] edit = { "PeriodID", spring, "VotePeriodName", "Spring 91", "VotePeriodStartDate", "01/03/2091", "VotePeriodOption", "1",
                          "PeriodDefaultForumLevel", "2", PASSWORD, "admin123", "VotePeriodEndDate", "10/06/2091" };
        assertRefused(admin, admin.post("/editvoteperiodprocess", edit), "overlaps");
        // With an end of 20/05 the period no longer reaches summer, so the same form passes.
        edit[13] = "20/05/2091";
        assertEquals("/melvivikadmin/listperiod?type=1", admin.post("/editvoteperiodprocess", edit).getRedirectedUrl());
        // The row holds the new name, type 1, and the option and forum level from the form. Status
        // 0 and group level 1 are stored although the form sends neither.
        assertEquals(Arrays.asList("Spring 91,1,0,1,2,1"), rows("SELECT PeriodName, PeriodType, PeriodStatus, PeriodOption,"
            + " PeriodDefaultForumLevel, PeriodDefaultGroupLevel FROM mvnforumxVotePeriod WHERE VotePeriodID = ?", spring));

        // statistical periods may overlap anything
        assertEquals(VIEWS + "addstatisticalperiodx.jsp", admin.get("/addstatisticalperiod").getForwardedUrl());
        // The year overlaps both vote periods and is still added; statistical periods are listed
        // as type 2.
        assertEquals("/melvivikadmin/listperiod?type=2", admin.post("/addstatisticalperiodprocess", "VotePeriodName", "Year 2091",
            "VotePeriodStartDate", "01/01/2091", "VotePeriodEndDate", "31/12/2091").getRedirectedUrl());
        String year = period(admin, 2, "Year 2091");
        assertEquals(VIEWS + "editstatisticalperiodx.jsp", admin.get("/editstatisticalperiod", "period", year).getForwardedUrl());
        assertEquals("/melvivikadmin/listperiod?type=2", admin.post("/editstatisticalperiodprocess", "PeriodID", year,
            "VotePeriodName", "Year 91", "VotePeriodStartDate", "01/01/2091", "VotePeriodEndDate", "30/06/2091", PASSWORD, "admin123").getRedirectedUrl());

        // Each delete first opens its confirm page, then posts the period id with the password.
        assertEquals(VIEWS + "deletestatisticalperiodx.jsp", admin.get("/deletestatisticalperiod", "period", year).getForwardedUrl());
        assertEquals(VIEWS + "deletestatisticalperiodsuccessx.jsp",
            admin.post("/deletestatisticalperiodprocess", "period", year, PASSWORD, "admin123").getForwardedUrl());
        for (String name : new String[] { "Spring 91", "Summer 2091" }) {
            String id = period(admin, 1, name);
            assertEquals(VIEWS + "deletevoteperiodx.jsp", admin.get("/deletevoteperiod", "period", id).getForwardedUrl());
            assertEquals(VIEWS + "deletevoteperiodsuccessx.jsp", admin.post("/deletevoteperiodprocess", "period", id, PASSWORD, "admin123").getForwardedUrl());
        }
        // Every period this test made, the renamed ones included, ends in 91, so an empty result
        // shows all of them are gone.
        assertEquals(0, rows("SELECT PeriodName FROM mvnforumxVotePeriod WHERE PeriodName LIKE '%91'").size());
    }

    @Test
    void globalPeriodMinAndMaxAreSetOnce() throws Exception {
        ModuleClient admin = admin();
        // Zeroes the global period's limits in the database and clears the cache so the page reads
        // them fresh; the first valid edit then sets them.
        rows("UPDATE mvnforumxVotePeriod SET PeriodMinValue = 0, PeriodMaxValue = 0 WHERE PeriodType = 0");
        VotePeriodCache.getInstance().clear();
        assertEquals(VIEWS + "editglobalperiodx.jsp", admin.get("/editglobalperiod").getForwardedUrl());
        // Index 7 holds the minimum and index 9 the maximum. 5 and 1 are refused because the
        // minimum is above the maximum.
        String[] edit = { "VotePeriodName", "Global", "VotePeriodOption", "3", PASSWORD, "admin123", "VotePeriodMinValue", "5", "VotePeriodMaxValue", "1",
                          "VotePeriodDesc", "The global vote period" };
        assertRefused(admin, admin.post("/editglobalperiodprocess", edit), "maximum");
        edit[7] = "1";
        edit[9] = "5";
        assertEquals("/melvivikadmin/listperiod?type=0", admin.post("/editglobalperiodprocess", edit).getRedirectedUrl());
        edit[7] = "2";
        edit[9] = "9";
        // The response of this second edit is not checked. The listing below still shows 1-5, so
        // limits that were already set are kept.
        admin.post("/editglobalperiodprocess", edit);
        assertEquals(VIEWS + "listperiodx.jsp", admin.get("/listperiod", "type", "0").getForwardedUrl());
        VotePeriodBean global = (VotePeriodBean) admin.request.getAttribute("VotePeriodBean");
        assertEquals("1-5", global.getVotePeriodMinValue() + "-" + global.getVotePeriodMaxValue());
        // An unknown period type is refused with the type named in the message.
        assertRefused(admin, admin.get("/listperiod", "type", "7"), "7");
    }

    /** Sets the weight of forum or group 1 through the edit page and its form, every other one at the default 1. */
    private static void weight(ModuleClient admin, String kind, String period, String level) throws Exception {
        // The edit page lists every forum or group in an attribute. The form posts each id as a
        // parameter name with its level as the value, so all of them are sent each time.
        assertEquals(VIEWS + "editperiod" + kind + "x.jsp", admin.get("/editperiod" + kind, "period", period).getForwardedUrl());
        List<String> params = new ArrayList<String>(Arrays.asList("periodid", period, PASSWORD, "admin123"));
        for (Object bean : (Collection<?>) admin.request.getAttribute(kind.equals("forum") ? "ForumBeans" : "GroupBeans")) {
            // The attribute holds forum beans or group beans depending on the kind. Only id 1 gets
            // the requested level.
            int id = (bean instanceof ForumBean) ? ((ForumBean) bean).getForumID() : ((GroupsBean) bean).getGroupID();
            params.addAll(Arrays.asList("" + id, id == 1 ? level : "1"));
        }
        assertEquals(VIEWS + "editperiod" + kind + "successx.jsp",
            admin.post("/editperiod" + kind + "process", params.toArray(new String[0])).getForwardedUrl());
    }

    @Test
    void weightsAreStoredInTheirColumnsAndTheDefaultRemovesTheRow() throws Exception {
        ModuleClient admin = admin();
        admin.post("/addvoteperiodprocess", "VotePeriodName", "Weights 2093", "VotePeriodStartDate", "01/01/2093", "VotePeriodEndDate", "31/12/2093");
        String id = period(admin, 1, "Weights 2093");
        for (String kind : new String[] { "Forum", "Group" }) {
            // Column and table names are built from the kind: "Forum" gives ForumID, ForumLevel,
            // VotePeriodForumStatus and mvnforumxVotePeriodForum.
            String select = "SELECT VotePeriodID, " + kind + "ID, " + kind + "Level, VotePeriod" + kind + "Status"
                + " FROM mvnforumxVotePeriod" + kind + " WHERE VotePeriodID = ?";
            for (String level : new String[] { "3", "4", "1" }) {
                weight(admin, kind.toLowerCase(), id, level);
                // Level 3 and then level 4 each leave one row for id 1 with status 0, the second
                // replacing the first. Level 1, the default, leaves no row at all.
                List<String> expected = level.equals("1") ? new ArrayList<String>() : Arrays.asList(id + ",1," + level + ",0");
                assertEquals(expected, rows(select, id), kind + " level " + level);
            }
        }
        // Sets non-default weights again so that the period delete has rows in both tables to
        // remove.
        weight(admin, "forum", id, "2");
        weight(admin, "group", id, "2");
        admin.post("/deletevoteperiodprocess", "period", id, PASSWORD, "admin123");
        // UNION ALL counts the leftover rows in both weight tables. Zero shows that deleting a
        // period also removes its weights.
        assertEquals(0, rows("SELECT VotePeriodID FROM mvnforumxVotePeriodForum WHERE VotePeriodID = ?"
            + " UNION ALL SELECT VotePeriodID FROM mvnforumxVotePeriodGroup WHERE VotePeriodID = ?", id, id).size());
    }
}
