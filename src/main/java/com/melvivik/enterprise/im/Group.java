/*
 * Holds a named, in-memory list of Buddy entries; only additions lock the list, while reading the
 * list, its size or membership does not.
 */
package com.melvivik.enterprise.im;

import java.util.ArrayList;
import java.util.Collection;

public class Group {
	private String name;
	private Collection entries;    // Captures the in-memory state of a Group

	public Group() {
		entries = new ArrayList();
	}

	public Collection getEntries() {
		return entries;
	}

	/**
	 * Despite the setter name, each call appends one entry to the existing list, and duplicates
	 * are kept.
	 */
	public void setEntries(Buddy entry) {
		synchronized (entries) {
			entries.add(entry);
		}
	}
	public int getEntryCount() {
		return entries.size();
	}
	public boolean contains(Buddy entry) {
		return entries.contains(entry);
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
