package com.melvivik.auth;

import com.melvivik.db.jdbc.JdbcHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.myvietnam.mvncore.exception.DatabaseException;

/**
 * What one user may do, read when the member logs in: the global permission rows of
 * melvivikMemberPermission (100 = admin system, who may do everything) and the forums the member
 * holds a melvivikMemberForum row for. A guest may do none of the checked things.
 */
public class MelviVikPermission {

    public static final int PERMISSION_ADMIN_SYSTEM = 100;

    private final boolean authenticated;
    private final boolean adminSystem;
    private final Set<Integer> forumIDs;

    private MelviVikPermission(boolean authenticated, boolean adminSystem, Set<Integer> forumIDs) {
        this.authenticated = authenticated;
        this.adminSystem = adminSystem;
        this.forumIDs = forumIDs;
    }

    static MelviVikPermission getGuestPermission() {
        return new MelviVikPermission(false, false, Collections.<Integer>emptySet());
    }

    static MelviVikPermission getMemberPermission(int memberID) throws DatabaseException {
        boolean admin = !JdbcHelper.query("SELECT Permission FROM melvivikMemberPermission WHERE MemberID = ? AND Permission = ?",
                rs -> Integer.valueOf(rs.getInt(1)), memberID, PERMISSION_ADMIN_SYSTEM).isEmpty();
        Set<Integer> forums = new HashSet<Integer>(JdbcHelper.query("SELECT DISTINCT ForumID FROM melvivikMemberForum WHERE MemberID = ?",
                rs -> Integer.valueOf(rs.getInt(1)), memberID));
        return new MelviVikPermission(true, admin, forums);
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean canAdminSystem() {
        return adminSystem;
    }

    /** An admin, or a member with a member-forum row for the forum. */
    public boolean canEditForum(int forumID) {
        return adminSystem || forumIDs.contains(Integer.valueOf(forumID));
    }

    public void ensureIsAuthenticated() throws AuthenticationException {
        if (!authenticated) {
            throw new AuthenticationException(AuthenticationException.NOT_LOGIN);
        }
    }

    public void ensureCanAdminSystem() throws AuthenticationException {
        ensure(adminSystem);
    }

    public void ensureCanModerateUser() throws AuthenticationException {
        ensure(adminSystem);
    }

    public void ensureCanManageVote() throws AuthenticationException {
        ensure(adminSystem);
    }

    public void ensureCanEditForum(int forumID) throws AuthenticationException {
        ensure(canEditForum(forumID));
    }

    /** Not allowed: reason 0 for a guest (who should log in), 5 for a member. */
    private void ensure(boolean allowed) throws AuthenticationException {
        ensureIsAuthenticated();
        if (!allowed) {
            throw new AuthenticationException(AuthenticationException.NOT_ENOUGH_RIGHTS);
        }
    }
}
