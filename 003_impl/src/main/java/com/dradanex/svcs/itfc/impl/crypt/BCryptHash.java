package com.dradanex.svcs.itfc.impl.crypt;

import com.dradanex.svcs.itfc.aaa.crypt.IHash;

import org.mindrot.jbcrypt.BCrypt;

/**
 * Password hashing with bcrypt.
 */
public class BCryptHash implements IHash {

	public String hash( String szPassword ) {
		return BCrypt.hashpw( szPassword, BCrypt.gensalt() );
	}

	/**
	 * False, not an exception, for a stored value that is not a bcrypt hash.
	 */
	public boolean verify( String szPlainPassword, String szHash ) {
		try {
			return szPlainPassword != null && szHash != null && BCrypt.checkpw( szPlainPassword, szHash );
		} catch( IllegalArgumentException | StringIndexOutOfBoundsException e ) {
			return false;
		}
	}
}
