package com.melvivik.enterprise.db.ldap;

import java.security.PrivilegedAction;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamplePrivilegedAction implements PrivilegedAction {

	private static final Logger log = LoggerFactory.getLogger(SamplePrivilegedAction.class);
	
	/**
	 * This is static, so every instance shares the last context, and a failed connect leaves the
	 * previous value.
	 */
	protected static DirContext dirContext = null;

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
