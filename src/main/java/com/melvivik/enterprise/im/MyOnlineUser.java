/*
 * Collects the XMPP connections of logged-in members from the online-user manager, and closes a
 * member's connection when that member logs out. One shared instance is created eagerly, but the
 * public constructor still allows more. Each instance keeps the manager it fetched at
 * construction. getOnlineUserChat walks the manager's user map and returns either one connection
 * per member or one per distinct connection ID, while onChange does nothing.
 */
package com.melvivik.enterprise.im;

import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserEvent;
import com.melvivik.auth.OnlineUserListener;
import com.melvivik.auth.OnlineUserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPConnection;

public class MyOnlineUser implements OnlineUserListener {
	private static MyOnlineUser instance = new MyOnlineUser();
	private OnlineUserManager onlineUserManager;

	public static MyOnlineUser getInstance() {
		return instance;
	}

	public MyOnlineUser() {
		onlineUserManager = OnlineUserManager.getInstance();
	}

	/**
	 * sortOption is not read, and members with no connection are skipped. With duplicateUsers
	 * false, the first connection seen for an ID wins, so two members sharing ID abc yield one
	 * entry, and the result order follows the Hashtable, not the user map.
	 */
	public Collection getOnlineUserChat(int sortOption, boolean duplicateUsers) {
		Collection collection = onlineUserManager.getUserMap().values();
		ArrayList retValue = new ArrayList(collection.size());

		if (duplicateUsers) {
			for (Iterator i = collection.iterator(); i.hasNext(); ) {
				OnlineUser onlineUser = (OnlineUser) i.next();

				if (onlineUser.isMember()) {
					XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();
					if (con != null) {
						retValue.add(con);
					}
				}
			}
		}
		else {
			Hashtable distinctCon = new Hashtable();
			XMPPConnection lastCon = null;

			for (Iterator i = collection.iterator(); i.hasNext(); ) {
				OnlineUser onlineUser = (OnlineUser) i.next();

				if (onlineUser.isMember()) {
					XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();
					if (con != null) {
						String connectionID = con.getConnectionID();
						lastCon = (XMPPConnection) distinctCon.get(connectionID);
						if (lastCon == null) {
							distinctCon.put(connectionID, con);
						}
					}
				}
			}
			Collection distinctCollection = distinctCon.values();

			for (Iterator i = distinctCollection.iterator(); i.hasNext(); ) {
				XMPPConnection con = (XMPPConnection) i.next();
				if (con != null) {
					retValue.add(con);
				}
			}
		}

		return retValue;
	}

	// Implementation of interface OnlineUserListener
	public void onChange(OnlineUserEvent e) {
	}

	public void onLogout(OnlineUserEvent e) {
		OnlineUser onlineUser = (OnlineUser) e.getSource();

		if (onlineUser != null) {
			XMPPConnection con = (XMPPConnection) onlineUser.getXMPPConnection();
			if (con != null) {
				con.close();
			}
			// The user's reference is cleared even when it held no connection, so later listings
			// skip this user.
			onlineUser.setXMPPConnection(null);
		}
	}

}
