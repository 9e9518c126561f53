/*
 * Tests Credential's equality, its enclosing credentials and its parent list, and that a
 * Credentials set keeps one entry for equal credentials.
 */
package com.dradanex.svcs.itfc.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;

import org.junit.jupiter.api.Test;

class CredentialTest {

	/**
	 * Builds a credential with all three fields set, so that tests can vary the id alone.
	 */
	private static Credential cred( final String szType, final Object cValue, final String szId ) {
		final Credential cCred = new Credential();
		cCred.setType( szType );
		cCred.setValue( cValue );
		cCred.setId( szId );
		return cCred;
	}

	@Test
	void equalityGoesByTypeAndValueOnly() {
		final Credential cA = cred( "Role", "admin", "1" );
		// The type is stored in lower case, so "Role" reads back as "role".
		assertEquals( "role", cA.getType() );
		// A different id does not matter, so equals and hashCode compare only the type and the
		// value.
		assertEquals( cA, cred( "role", "admin", "2" ) );
		assertEquals( cA.hashCode(), cred( "role", "admin", "2" ).hashCode() );
		assertNotEquals( cA, cred( "role", "user", "1" ) );
		assertNotEquals( cA, cred( "feature", "admin", "1" ) );
		// Two null values also count as equal.
		assertEquals( cred( "x", null, "1" ), cred( "x", null, "2" ) );

		final Credentials cSet = new Credentials();
		cSet.addCredential( cA );
		cSet.addCredential( cred( "role", "admin", "3" ) );
		// The second admin role equals the first, so the set keeps one entry.
		assertEquals( 1, cSet.getCredentials().size() );
	}

	@Test
	void enclosingCredentialsAreCopiedAndWalked() throws Exception {
		final Credential cUser = cred( "username", "bob", "1" );
		final Credential cRole = cred( "role", "admin", "100" );
		final Credential cFeature = cred( "feature", "manage", "1000" );
		cRole.addEnclosingCred( cFeature );
		cUser.addEnclosingCred( cRole );
		cFeature.addEnclosingCred( cred( "actor", "late", "9" ) );

		// Adding the role also brings in the feature it encloses, so the user holds 2 directly.
		assertEquals( 2, cUser.getEnclosingCredentials().getCredentials().size() );
		// The walk also reaches the actor put on the feature after it was added, which gives 3.
		assertEquals( 3, cUser.getAllEnclosing().getCredentials().size() );
		assertEquals( "manage", cUser.getAllEnclosing().getCredentialByType( "feature" )[0].getValue() );
		// The type lookup is case-sensitive, so "Feature" finds nothing.
		assertThrows( CredentialNotFoundException.class, () -> cUser.getAllEnclosing().getCredentialByType( "Feature" ) );

		cUser.removeEnclosingCred( cRole );
		cUser.removeEnclosingCred( cFeature );
		// Once the last entry is removed, the direct set becomes null rather than empty, while the
		// walk returns an empty set.
		assertNull( cUser.getEnclosingCredentials() );
		assertTrue( cUser.getAllEnclosing().isEmpty() );
	}

	@Test
	void parentsAreNewestFirstAndRemovedOneAtATime() {
		final Credential cCred = cred( "role", "r", "1" );
		cCred.addParent( "a" );
		cCred.addParent( "b" );
		cCred.addParent( "c" );
		// Parents come back newest first.
		assertArrayEquals( new String[] { "c", "b", "a" }, cCred.getParents() );
		cCred.removeParent( "b" );
		assertArrayEquals( new String[] { "c", "a" }, cCred.getParents() );
		cCred.removeParent( "a" );
		// Removing a parent that is not present changes nothing.
		cCred.removeParent( "zz" );
		assertArrayEquals( new String[] { "c" }, cCred.getParents() );
		cCred.removeParent( "c" );
		// Removing the last parent leaves null, not an empty array.
		assertNull( cCred.getParents() );
	}
}
