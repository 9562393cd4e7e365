/*
 * Roster listener whose four callbacks all ignore their arguments and do nothing, so registering
 * it leaves roster and presence changes unhandled.
 */
package com.melvivik.enterprise.im;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;

public class MyRosterListener implements RosterListener {

	public MyRosterListener() {
	}

	public void entriesAdded(Collection addresses) {
	}

	public void entriesDeleted(Collection addresses) {
	}

	public void entriesUpdated(Collection addresses) {
	}

	public void presenceChanged(String addresses) {
	}

}
