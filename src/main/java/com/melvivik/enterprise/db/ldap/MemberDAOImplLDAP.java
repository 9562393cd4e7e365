/*
 * Merges member data held in the local database with directory data from LDAP. The read paths load
 * members through memberDAO. For each member they look up the LDAP record by member name and pass
 * both beans to LdapUtils.overloadMember, then return the database bean. The password is read only
 * from LDAP, hex-encoded and cut to its last 16 characters. update writes only the profile fields
 * that MemberMapping marks as local, so the SQL text and its parameter bindings are built from the
 * same checks in the same order.
 */
package com.melvivik.enterprise.db.ldap;

import com.melvivik.common.MemberMapping;
import com.melvivik.db.MemberBean;
import com.melvivik.db.common.MemberDAOExternalUserDatabaseAbstract;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.login.LoginException;

import net.myvietnam.mvncore.db.DBUtils;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.exception.ObjectNotFoundException;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MemberDAOImplLDAP is for authenticate with JDBC and load/get some information from LDAP
 *
 */
public class MemberDAOImplLDAP extends MemberDAOExternalUserDatabaseAbstract {
	
	private static final Logger log = LoggerFactory.getLogger(MemberDAOImplLDAP.class);
	
	/**
	 * Shared mapping singleton: it gives the LDAP attribute name that holds the password, and
	 * isLocalField on its entries decides which columns update writes.
	 */
	private MemberMapping mapping = MemberMapping.getInstance();

	public boolean isSupportUpdateAvatar() {	return true;	} 

    /**
     * Avatar changes go straight to the database member DAO, with no LDAP access.
     */
    public void updateAvatar(int memberID, String memberAvatar) throws ObjectNotFoundException, DatabaseException {
    	memberDAO.updateAvatar(memberID, memberAvatar);
	}
	
	public boolean isSupportUpdateSignature() { return true; }
	
	/**
	 * Signature changes also go only to the database member DAO.
	 */
	public void updateSignature(int memberID, String memberSignature) throws ObjectNotFoundException, DatabaseException {
    	memberDAO.updateSignature(memberID, memberSignature);
	}
	
	public boolean isSupportGetEnableMembers_inActivationStatus() {
        return false;
    }

	/**
	 * The database list for the given kind is enriched member by member with LDAP data, and the
	 * same bean instances are returned in the database order. An empty database result gives an
	 * empty list without touching LDAP.
	 */
	public Collection getEnableMembers_inActivationStatus(String kind) throws DatabaseException {
    	Collection retValueJDBC = memberDAO.getEnableMembers_inActivationStatus(kind);
    	Collection retValue = new ArrayList();
    	MemberBean ldapMember;
		MemberBean destMember;
		for (Iterator iter = retValueJDBC.iterator(); iter.hasNext();) {
			try {
				destMember = (MemberBean)iter.next();
				// The LDAP lookup is keyed by member name, not by ID, so the name stored in the
				// database must match the directory entry.
				ldapMember = LdapUtils.loadMember(destMember.getMemberName());
				LdapUtils.overloadMember(destMember, ldapMember);
				retValue.add(destMember);
			} catch (ObjectNotFoundException e) {
				// One member missing from LDAP aborts the whole call with a DatabaseException, so
				// no partial list is ever returned.
				throw new DatabaseException("");
			}
		}
		return retValue;
	}
	
	/**
	 * The ID is first turned into a name because LDAP is searched by name. An
	 * ObjectNotFoundException from the name, database or LDAP lookup propagates unchanged.
	 */
	public MemberBean getMember(int memberID) throws ObjectNotFoundException, DatabaseException {
		String memberName = getNameFromID(memberID);
		MemberBean destMember = memberDAO.getMember(memberID);
		MemberBean ldapMember = LdapUtils.loadMember(memberName);
		// The database bean is the one handed back, after being passed to overloadMember with its
		// LDAP counterpart.
		LdapUtils.overloadMember(destMember, ldapMember);
		return destMember;
	}

	/**
	 * Get Password, HEX encoded from LDAP
	 */
	public String getPassword(int memberID) throws ObjectNotFoundException, DatabaseException {
		// The name is resolved before any LDAP connection is opened, so an unknown ID fails
		// without contacting the directory.
		String memberName = getNameFromID(memberID);
		DirContext context = null;
		try {
			context = LdapUtils.getDirContext();
	
    		// Only the mapped password attribute is requested, so the search result carries
    		// nothing else.
    		String[] attributeIds = new String[1];
    		attributeIds[0] = mapping.getMemberPassword();
    		
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attributeIds); //specify the attributes to search for in the dir context
			// Subtree scope lets the matching entry sit at any depth below the search base DN, not
			// just directly under it.
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
			String filter = LdapUtils.getSearchFilter(memberName);
			NamingEnumeration namingEnumeration = context.search(LdapUtils.getSearchDN(), filter, ctls);
			
			// An empty result means the filter matched no entry for this name.
			if (!namingEnumeration.hasMoreElements()) {
				log.debug("User '" + memberName + "' not exist in LDAP.");
				throw new ObjectNotFoundException("User '" + memberName + "' not exist in LDAP.");
			}
			
			SearchResult searchResult = (SearchResult)namingEnumeration.next();
			Attributes answer = searchResult.getAttributes();
			// The filter must match exactly one entry. A second match raises an unchecked
			// IllegalStateException, which is not converted to DatabaseException and still passes
			// through the finally block that closes the context.
			if (namingEnumeration.hasMoreElements()){
				log.error("There are two records found, please check your LDAPConfig in the <search_filter> to ensure that only one record can be found.");
				throw new IllegalStateException("There are two records found, please check your LDAPConfig in the <search_filter> to ensure that only one record can be found.");
			}

			String password = LdapUtils.getString(answer, mapping.getMemberPassword());
    		// Hex.encodeHex yields two lowercase hex characters per byte of the platform-default
    		// encoding. For example, a 10-byte password becomes 20 characters.
    		String hexPassword = new String(Hex.encodeHex(password.getBytes()));

            // keep only the last 16 hex characters
            int hexPasswordLength = hexPassword.length();
            // Only longer strings are trimmed. The 20-character example keeps characters 4 to 19,
            // the hex of the last 8 bytes. A 5-byte password gives 10 characters and is returned
            // whole.
            if (hexPasswordLength > 16) {
                hexPassword = hexPassword.substring((hexPasswordLength - 16), hexPasswordLength);
            }

			return hexPassword;
		} catch (NamingException e) {
			log.debug("Error while call getMember()", e);
			throw new DatabaseException("Error connecting to LDAP.");
		} catch (LoginException ae) {
			log.error("Authenticate error!", ae);
			throw new DatabaseException("Error while authenticate to LDAP");
		} finally {
            // The context is handed to closeContext on every exit path, including exceptions. It
            // is still null here if getDirContext itself failed.
            LdapUtils.closeContext(context);
		}
	}
	
	/**
	 * LDAP members are always considered activated.
	 */
	public String getActivateCode(int memberID) throws ObjectNotFoundException, DatabaseException {
		// The constant is returned for any ID without a lookup, so this never throws
		// ObjectNotFoundException for an unknown member.
		return "activated";
	}
	
	public boolean isSupportGetAuthorizedMembers(){ return true; }
	
	/**
	 * This follows the same enrichment pattern as the activation-status query. Each database
	 * member is looked up in LDAP by name, and any missing entry fails the whole call.
	 */
	public Collection getAuthorizedMembers() throws DatabaseException{
    	Collection retValueJDBC = memberDAO.getAuthorizedMembers();
    	
    	Collection retValue = new ArrayList();
    	MemberBean ldapMember;
		MemberBean destMember;
		for (Iterator iter = retValueJDBC.iterator(); iter.hasNext();) {
			try {
				destMember = (MemberBean)iter.next();
				ldapMember = LdapUtils.loadMember(destMember.getMemberName());
				LdapUtils.overloadMember(destMember, ldapMember);
				retValue.add(destMember);
			} catch (ObjectNotFoundException e) {
				throw new DatabaseException("");
			}
		}
		return retValue;
	}
	
	public boolean isSupportGetForumsAuthorizedMembers(){ return true; }
	
	/**
	 * This is the same merge again, over the database's forum-authorized member list.
	 */
	public Collection getForumsAuthorizedMembers() throws DatabaseException{
        Collection retValueJDBC = memberDAO.getForumsAuthorizedMembers();
        Collection retValue = new ArrayList();
    	MemberBean ldapMember;
		MemberBean destMember;
		for (Iterator iter = retValueJDBC.iterator(); iter.hasNext();) {
			try {
				destMember = (MemberBean)iter.next();
				ldapMember = LdapUtils.loadMember(destMember.getMemberName());
				LdapUtils.overloadMember(destMember, ldapMember);
				retValue.add(destMember);
			} catch (ObjectNotFoundException e) {
				throw new DatabaseException("");
			}
		}
		return retValue;
	}
	
	public boolean isSupportUpdate() {	return true;	}

	/**
	 * Only columns whose mapping entry is local are written. Parameters for fields held elsewhere
	 * are accepted but ignored. The statement is built first and then bound by repeating each
	 * isLocalField check.
	 */
	public void update(int memberID, int memberEmailVisible, int memberNameVisible, Timestamp memberModifiedDate, int memberOption, int memberStatus, int memberMessageOption, int memberPostsPerPage, double memberTimeZone, String memberSkin, String memberLanguage, String memberFirstname, String memberLastname, int memberGender, Date memberBirthday, String memberAddress, String memberCity, String memberState, String memberCountry, String memberPhone, String memberMobile, String memberFax, String memberCareer, String memberHomepage, String memberYahoo, String memberAol, String memberIcq, String memberMsn, String memberCoolLink1, String memberCoolLink2) throws ObjectNotFoundException, DatabaseException {
		Connection connection = null;
		PreparedStatement statement = null;

        StringBuffer sql = new StringBuffer();

        // The leading MemberID assignment sets the key to its own value. This gives the SET list a
        // fixed first item, so every optional column can be appended with a leading comma, even
        // when no field is local.
        sql.append("UPDATE melvivikMember SET MemberID = ?");

        if (MemberMapping.isLocalField(mapping.getMemberEmailVisible())) {
            sql.append(", MemberEmailVisible = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberNameVisible())) {
            sql.append(", MemberNameVisible = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberModifiedDate())) {
            sql.append(", MemberModifiedDate = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberOption())) {
            sql.append(", MemberOption = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberStatus())) {
            sql.append(", MemberStatus = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberMessageOption())) {
            sql.append(", MemberMessageOption = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberPostsPerPage())) {
            sql.append(", MemberPostsPerPage = ?");
        }

        if (MemberMapping.isLocalField(mapping.getMemberTimeZone())) {
            sql.append(", MemberTimeZone = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberSkin())) {
            sql.append(", MemberSkin = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberLanguage())) {
            sql.append(", MemberLanguage = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberFirstname())) {
            sql.append(", MemberFirstname = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberLastname())) {
            sql.append(", MemberLastname = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberGender())) {
            sql.append(", MemberGender = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberBirthday())) {
            sql.append(", MemberBirthday = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberAddress())) {
            sql.append(", MemberAddress = ?");
        }

        if (MemberMapping.isLocalField(mapping.getMemberCity())) {
            sql.append(", MemberCity = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberState())) {
            sql.append(", MemberState = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberCountry())) {
            sql.append(", MemberCountry = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberPhone())) {
            sql.append(", MemberPhone = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberMobile())) {
            sql.append(", MemberMobile = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberFax())) {
            sql.append(", MemberFax = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberCareer())) {
            sql.append(", MemberCareer = ?");
        }

        if (MemberMapping.isLocalField(mapping.getMemberHomepage())) {
            sql.append(", MemberHomepage = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberYahoo())) {
            sql.append(", MemberYahoo = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberAol())) {
            sql.append(", MemberAol = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberIcq())) {
            sql.append(", MemberIcq = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberMsn())) {
            sql.append(", MemberMsn = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberCoolLink1())) {
            sql.append(", MemberCoolLink1 = ?");
        }
        if (MemberMapping.isLocalField(mapping.getMemberCoolLink2())) {
            sql.append(", MemberCoolLink2 = ?");
        }

        // The key appears a second time here, so there are always at least two parameters: the
        // first and the last.
        sql.append(" WHERE MemberID = ?");

		try {
			connection = DBUtils.getConnection();
			statement = connection.prepareStatement(sql.toString());
			// JDBC parameters are numbered from 1. Slot 1 always belongs to the MemberID in the
			// SET clause.
			int index = 1;
			statement.setInt(index++, memberID);
            // These checks must mirror the appends above exactly and in the same order. Reordering
            // or adding a field on only one side shifts every later binding. For example, if only
            // MemberSkin and MemberCity are local, the SQL has four markers, and memberID,
            // memberSkin, memberCity, memberID are bound to indexes 1, 2, 3 and 4.
            if (MemberMapping.isLocalField(mapping.getMemberEmailVisible())) {
                statement.setInt(index++, memberEmailVisible);
            }
            if (MemberMapping.isLocalField(mapping.getMemberNameVisible())) {
                statement.setInt(index++, memberNameVisible);
            }
            if (MemberMapping.isLocalField(mapping.getMemberModifiedDate())) {
                statement.setTimestamp(index++, memberModifiedDate);
            }
            if (MemberMapping.isLocalField(mapping.getMemberOption())) {
                statement.setInt(index++, memberOption);
            }
            if (MemberMapping.isLocalField(mapping.getMemberStatus())) {
                statement.setInt(index++, memberStatus);
            }
            if (MemberMapping.isLocalField(mapping.getMemberMessageOption())) {
                statement.setInt(index++, memberMessageOption);
            }
            if (MemberMapping.isLocalField(mapping.getMemberPostsPerPage())) {
                statement.setInt(index++, memberPostsPerPage);
            }

            if (MemberMapping.isLocalField(mapping.getMemberTimeZone())) {
                statement.setDouble(index++, memberTimeZone);
            }
            if (MemberMapping.isLocalField(mapping.getMemberSkin())) {
                statement.setString(index++, memberSkin);
            }
            if (MemberMapping.isLocalField(mapping.getMemberLanguage())) {
                statement.setString(index++, memberLanguage);
            }
            if (MemberMapping.isLocalField(mapping.getMemberFirstname())) {
                statement.setString(index++, memberFirstname);
            }
            if (MemberMapping.isLocalField(mapping.getMemberLastname())) {
                statement.setString(index++, memberLastname);
            }
            if (MemberMapping.isLocalField(mapping.getMemberGender())) {
                statement.setInt(index++, memberGender);
            }
            if (MemberMapping.isLocalField(mapping.getMemberBirthday())) {
                statement.setDate(index++, memberBirthday);
            }
            if (MemberMapping.isLocalField(mapping.getMemberAddress())) {
                statement.setString(index++, memberAddress);
            }

            if (MemberMapping.isLocalField(mapping.getMemberCity())) {
                statement.setString(index++, memberCity);
            }
            if (MemberMapping.isLocalField(mapping.getMemberState())) {
                statement.setString(index++, memberState);
            }
            if (MemberMapping.isLocalField(mapping.getMemberCountry())) {
                statement.setString(index++, memberCountry);
            }
            if (MemberMapping.isLocalField(mapping.getMemberPhone())) {
                statement.setString(index++, memberPhone);
            }
            if (MemberMapping.isLocalField(mapping.getMemberMobile())) {
                statement.setString(index++, memberMobile);
            }
            if (MemberMapping.isLocalField(mapping.getMemberFax())) {
                statement.setString(index++, memberFax);
            }
            if (MemberMapping.isLocalField(mapping.getMemberCareer())) {
                statement.setString(index++, memberCareer);
            }

            if (MemberMapping.isLocalField(mapping.getMemberHomepage())) {
                statement.setString(index++, memberHomepage);
            }
            if (MemberMapping.isLocalField(mapping.getMemberYahoo())) {
                statement.setString(index++, memberYahoo);
            }
            if (MemberMapping.isLocalField(mapping.getMemberAol())) {
                statement.setString(index++, memberAol);
            }
            if (MemberMapping.isLocalField(mapping.getMemberIcq())) {
                statement.setString(index++, memberIcq);
            }
            if (MemberMapping.isLocalField(mapping.getMemberMsn())) {
                statement.setString(index++, memberMsn);
            }
            if (MemberMapping.isLocalField(mapping.getMemberCoolLink1())) {
                statement.setString(index++, memberCoolLink1);
            }
            if (MemberMapping.isLocalField(mapping.getMemberCoolLink2())) {
                statement.setString(index++, memberCoolLink2);
            }

            // The index is not incremented here because this binds the final marker, the WHERE
            // key.
            statement.setInt(index, memberID);

			// Exactly one row must change. Zero rows means no member has this ID, which is
			// reported as ObjectNotFoundException.
			if ( statement.executeUpdate() != 1 ) {
				throw new ObjectNotFoundException("Cannot update table Member where primary key = (" + memberID + ").");
			}
		} catch (SQLException e) {
			log.error("Sql Execution Error!", e);
			throw new DatabaseException("Error executing SQL in MemberDAOImplJDBC.update.");
		} finally {
			// The statement and connection are released on every path. Either may still be null if
			// getConnection or prepareStatement threw.
			DBUtils.closeStatement(statement);
			DBUtils.closeConnection(connection);
		}
	}
	
}
