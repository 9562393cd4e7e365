/*
 * Opens an LDAP connection inside a PrivilegedAction and keeps the resulting context for
 * getDirContext to return afterwards.
 */
package com.melvivik.enterprise.db.ldap;

import java.security.PrivilegedAction;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamplePrivilegedAction implements PrivilegedAction {

	private static final Logger log = LoggerFactory.getLogger(SamplePrivilegedAction.class);
	
	/**
	 * The context connected by this action's run(); null if the connect failed.
	 */
	protected DirContext dirContext = null;

	/**
	 * Connect failures are logged and swallowed. run always returns null, so callers must read
	 * getDirContext, which stays null on failure.
	 */
	public Object run(){
		try {
			dirContext = LdapUtils.connectLDAP();
		} catch (NamingException ne) {
			log.error("Error when trying to connect to LDAP", ne);
		}
		return null;
	}

	public DirContext getDirContext(){
		return dirContext;
	}
}
