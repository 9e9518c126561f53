/*
 * Exercises the AAA services from the shared factory against the database ServicesTest prepares:
 * namespaces, users stored as credentials, password login, profiles, roles and the legacy
 * encryption. A user is a "user" credential whose enclosing credentials carry its password,
 * namespace and role, and whose attributes hold free-form values. addUser builds a user that way,
 * and login asks the authenticator to match a username, password and namespace, getting the user
 * back or null. The helpers are public and static so SamlTest can set up and log in users the same
 * way.
 */
package com.dradanex.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.aaa.crypt.IEncrypt;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class AaaTest extends ServicesTest {

	public static IAAAClassFactory aaa() {
		return s_cFactory.getAaa();
	}

	/**
	 * The credential is only built here; storing it is left to the caller, as addUser does through
	 * addCredential.
	 */
	public static ICredential cred( final String szType, final Object cValue ) {
		final ICredential cCred = aaa().createCredential();
		cCred.setType( szType );
		cCred.setValue( cValue );
		return cCred;
	}

	/**
	 * Adds a namespace and a user in it, with a password, a role and the given attributes.
	 */
	public static ICredential addUser( final String szNamespace, final boolean bCaseSensitive, final String szName, final String szPassword,
			final String szRole, final Map<String, String> cAttrs ) throws Exception {
		// A second call for a name already present returns false, as
		// namespacesAreAddedListedAndFoundByName shows, so addUser can add several users to one
		// namespace.
		aaa().createNamespaceManager().addNamespace( szNamespace, bCaseSensitive, "test" );
		final ICredentialManager cMgr = aaa().createCredentialManager();
		final ICredential cUser = cred( "user", szName );
		// The plain password goes in as an enclosing credential; the stored value read back later
		// starts with the bcrypt prefix, so it is hashed when the user is stored.
		cUser.addEnclosingCred( cred( "password", szPassword ) );
		// Namespace and role are the stored credentials found by value, not new ones built with
		// cred.
		cUser.addEnclosingCred( cMgr.getByValue( "namespace", szNamespace ) );
		cUser.addEnclosingCred( cMgr.getByValue( "role", szRole ) );
		cAttrs.forEach( cUser::addAttribute );
		// Storing assigns the id the tests read back through getId; a second user of the same name
		// in the same namespace throws DuplicateEntityException.
		cMgr.addCredential( cUser );
		return cUser;
	}

	/**
	 * The authenticator picks the user from the username, password and namespace credentials; a
	 * wrong password gives null rather than an exception.
	 */
	public static ICredential login( final String szName, final String szPassword, final String szNamespace ) throws Exception {
		final ICredentials cCreds = aaa().createCredentials();
		cCreds.addCredential( cred( "username", szName ) );
		cCreds.addCredential( cred( "password", szPassword ) );
		cCreds.addCredential( cred( "namespace", szNamespace ) );
		return aaa().createAuthenticate().authenticate( cCreds );
	}

	private static String value( final String szType, final ICredential cCred ) throws Exception {
		// Takes the first enclosing credential of the type; String.valueOf turns a null value into
		// the text null, and the type must be present or indexing the empty array throws.
		return String.valueOf( cCred.getAllEnclosing().getCredentialByType( szType )[0].getValue() );
	}

	@Test
	void namespacesAreAddedListedAndFoundByName() throws Exception {
		final INamespaceManager cMgr = aaa().createNamespaceManager();
		final String szExact = unique( "Corp" ), szLoose = unique( "Loose" );
		assertTrue( cMgr.addNamespace( szExact, true, "exact names" ) );
		assertTrue( cMgr.addNamespace( szLoose, false, null ) );
		// Adding the same name again returns false and keeps the first description, which is still
		// "exact names" below.
		assertFalse( cMgr.addNamespace( szExact, true, "again" ) );

		final INamespace cExact = cMgr.getNamespaceByName( szExact );
		assertEquals( szExact, cExact.getName() );
		assertTrue( cExact.getAllowCaseSensitiveUsernames() );
		assertEquals( "exact names", cExact.getDescription() );
		assertFalse( cMgr.getNamespaceByName( szLoose ).getAllowCaseSensitiveUsernames() );
		// An unknown name gives null, not an exception.
		assertNull( cMgr.getNamespaceByName( unique( "none" ) ) );

		final Set<String> cNames = cMgr.getNamespaces().stream().map( INamespace::getName ).collect( Collectors.toSet() );
		// containsAll rather than equality, since other namespaces may be listed too.
		assertTrue( cNames.containsAll( List.of( szExact, szLoose ) ) );
	}

	@Test
	void usersAreAddedFoundSearchedUpdatedAndRemoved() throws Exception {
		final String szNs = unique( "ns" ), szName = unique( "bob" ), szCity = unique( "city" );
		// The user gets two attributes so the search below can filter on one and ask for the
		// other.
		final ICredential cUser = addUser( szNs, true, szName, "secret", "admin", Map.of( "city", szCity, "zip", "12345" ) );
		assertNotNull( cUser.getId() );
		final ICredentialManager cMgr = aaa().createCredentialManager();

		// Read fresh by id so the checks see what was stored, not the object that was saved.
		final ICredential cRead = cMgr.getById( "user", cUser.getId() );
		assertEquals( szName, cRead.getValue() );
		assertEquals( szNs, value( "namespace", cRead ) );
		assertEquals( "admin", value( "role", cRead ) );
		assertEquals( szCity, cRead.getAttribute( "city" ) );
		assertTrue( value( "password", cRead ).startsWith( "$2" ) );

		// The username is looked up only within the given namespace credential.
		final List<ICredential> cFound = cMgr.findCredentials( "username", szName, List.of( cMgr.getByValue( "namespace", szNs ) ) );
		assertEquals( 1, cFound.size() );
		assertEquals( cUser.getId(), cFound.get( 0 ).getId() );

		// Matches users enclosed by both this namespace and the admin role whose city equals the
		// given one, and returns the zip attribute on each match.
		final List<ICredential> cByRole = cMgr.searchCredentials( "user", List.of( cMgr.getByValue( "namespace", szNs ), cMgr.getByValue( "role", "admin" ) ),
				Map.of( "city", szCity ), List.of( "zip" ), 0 );
		assertEquals( 1, cByRole.size() );
		assertEquals( "12345", cByRole.get( 0 ).getAttribute( "zip" ) );
		// No match gives null rather than an empty list.
		assertNull( cMgr.searchCredentials( "user", List.of( cMgr.getByValue( "role", "user" ) ), Map.of( "city", szCity ), null, 0 ) );

		// A new password, role and attributes.
		cRead.removeEnclosingCred( cRead.getAllEnclosing().getCredentialByType( "password" )[0] );
		cRead.removeEnclosingCred( cRead.getAllEnclosing().getCredentialByType( "role" )[0] );
		cRead.addEnclosingCred( cred( "password", "changed" ) );
		cRead.addEnclosingCred( cMgr.getByValue( "role", "user" ) );
		// setAttributes replaces the whole map, so zip is gone after the update.
		cRead.setAttributes( Map.of( "city", "Paris" ) );
		cMgr.updateCredential( cRead );
		final ICredential cUpdated = cMgr.getById( "user", cUser.getId() );
		assertEquals( "user", value( "role", cUpdated ) );
		assertEquals( Map.of( "city", "Paris" ), cUpdated.getAttributes() );
		// The old password stops working as soon as the update is stored.
		assertNull( login( szName, "secret", szNs ) );
		assertNotNull( login( szName, "changed", szNs ) );

		// Reuses the namespace, so addNamespace returns false and the duplicate is caught on the
		// user itself.
		assertThrows( DuplicateEntityException.class, () -> addUser( szNs, true, szName, "x", "user", Map.of() ) );

		cMgr.removeCredential( cUpdated );
		assertNull( cMgr.getById( "user", cUser.getId() ) );
	}

	@Test
	void passwordLoginFollowsTheNamespaceCaseRule() throws Exception {
		final String szExact = unique( "exact" ), szLoose = unique( "loose" ), szName = unique( "Ann" );
		final ICredential cExact = addUser( szExact, true, szName, "pw1", "user", Map.of() );
		final ICredential cLoose = addUser( szLoose, false, szName, "pw2", "user", Map.of() );

		assertEquals( cExact.getId(), login( szName, "pw1", szExact ).getId() );
		assertNull( login( szName, "wrong", szExact ) );
		// Upper-casing the name fails where the namespace is case-sensitive, while the next line
		// shows it succeeding where it is not.
		assertNull( login( szName.toUpperCase(), "pw1", szExact ) );
		assertEquals( cLoose.getId(), login( szName.toUpperCase(), "pw2", szLoose ).getId() );
		// Each namespace holds its own user, so the password set in the other namespace fails.
		assertNull( login( szName, "pw1", szLoose ) );

		// A user without a stored password is refused.
		final String szNone = unique( "none" );
		// Stored with an empty password; neither the empty string nor any guess logs in.
		addUser( szExact, true, szNone, "", "user", Map.of() );
		assertNull( login( szNone, "", szExact ) );
		assertNull( login( szNone, "guess", szExact ) );
	}

	@Test
	void anOldEncryptedPasswordStillLogsIn() throws Exception {
		final String szNs = unique( "old" ), szName = unique( "carl" );
		final ICredential cUser = addUser( szNs, true, szName, "unused", "user", Map.of() );
		// The legacy encryption of the password, keyed by the user name, replaces the stored hash
		// directly in the table; the id is a string holding the numeric USERID. Login then accepts
		// the legacy password and no longer the one set by addUser.
		final String szOld = aaa().createEncrypt().encrypt( "legacy", szName );
		assertEquals( 1, execute( "UPDATE auth_users SET PASSWORD = ? WHERE USERID = ?", szOld, Long.parseLong( cUser.getId() ) ) );
		assertEquals( cUser.getId(), login( szName, "legacy", szNs ).getId() );
		assertNull( login( szName, "unused", szNs ) );
	}

	@Test
	void profilesAreAddedReadSearchedUpdatedAndRemoved() throws Exception {
		final String szNs = unique( "prof" ), szName = unique( "dora" ), szMarker = unique( "m" );
		final ICredential cUser = addUser( szNs, true, szName, "pw", "admin", Map.of() );
		final IEntityProfileManager cMgr = aaa().createProfileManager();

		final IEntityProfile cProfile = aaa().createEntityProfile();
		// A profile shares its user's id.
		cProfile.setId( cUser.getId() );
		cProfile.addAttribute( "firstName", "Dora" );
		cProfile.addAttribute( "marker", szMarker );
		cMgr.add( cProfile );
		assertEquals( Map.of( "firstName", "Dora", "marker", szMarker ), cMgr.getProfile( cUser.getId() ).getAttributes() );
		// The extra pair with an empty value does not stop the match, and only this user carries
		// the marker.
		assertArrayEquals( new String[] { cUser.getId() }, cMgr.searchProfiles( List.of( new NameValuePair( "marker", szMarker ), new NameValuePair( "x", "" ) ) ) );

		// The marker is dropped from the object only; update writes the new firstName but leaves
		// the stored marker, as the check after remove shows.
		cProfile.removeAttribute( "marker" );
		cProfile.addAttribute( "firstName", "Dorothy" );
		cMgr.update( cProfile );
		assertEquals( "Dorothy", cMgr.getProfile( cUser.getId() ).getAttribute( "firstName" ) );
		// remove deletes just the attributes the object still holds, here firstName, so the marker
		// is all that remains.
		cMgr.remove( cProfile );
		assertEquals( Map.of( "marker", szMarker ), cMgr.getProfile( cUser.getId() ).getAttributes() );
		// removeUserProfile clears every attribute, and getProfile then gives an empty profile
		// rather than null.
		cMgr.removeUserProfile( cUser.getId() );
		assertTrue( cMgr.getProfile( cUser.getId() ).getAttributes().isEmpty() );

		// Built from the user record rather than from profile attributes: name, role, namespace
		// and the hashed password.
		final IEntityProfile cAuth = cMgr.getAuthenticationProfile( cUser.getId() );
		assertEquals( szName, cAuth.getAttribute( "USERNAME" ) );
		assertEquals( "admin", cAuth.getAttribute( "USER_ROLE" ) );
		assertEquals( szNs, cAuth.getAttribute( "NAMESPACE" ) );
		assertTrue( cAuth.getAttribute( "PASSWORD" ).toString().startsWith( "$2" ) );
	}

	@Test
	void rolesEncloseTheirFeaturesAndActors() throws Exception {
		final ICredentialManager cMgr = aaa().createCredentialManager();
		// The admin role encloses two features and two actors, and getById returns a role equal to
		// the one found by value.
		final ICredential cAdmin = cMgr.getByValue( "role", "admin" );
		final ICredentials cAll = cAdmin.getAllEnclosing();
		assertEquals( Set.of( "manageUsers", "viewReports" ), values( cAll, "feature" ) );
		assertEquals( Set.of( "userAdmin", "reportViewer" ), values( cAll, "actor" ) );
		assertEquals( cAdmin, cMgr.getById( "role", cAdmin.getId() ) );

		// An unknown role value still yields a credential with an id that getById finds, with
		// nothing enclosed.
		final ICredential cNew = cMgr.getByValue( "role", unique( "role" ) );
		assertTrue( cNew.getAllEnclosing().isEmpty() );
		assertEquals( cNew, cMgr.getById( "role", cNew.getId() ) );
	}

	private static Set<String> values( final ICredentials cCreds, final String szType ) throws Exception {
		// Collects each value's text into a set, so order and repeats do not matter.
		return java.util.Arrays.stream( cCreds.getCredentialByType( szType ) ).map( c -> c.getValue().toString() ).collect( Collectors.toSet() );
	}

	@Test
	void encryptRoundTripsAndFactoryObjectsAreNew() throws Exception {
		final IEncrypt cEncrypt = aaa().createEncrypt();
		final String szSealed = cEncrypt.encrypt( "text \u00e9", "key" );
		// The same text and key give the same output every time, another key gives another output,
		// and decrypt with the key restores the text.
		assertEquals( szSealed, cEncrypt.encrypt( "text \u00e9", "key" ) );
		assertFalse( szSealed.equals( cEncrypt.encrypt( "text \u00e9", "other" ) ) );
		assertEquals( "text \u00e9", cEncrypt.decrypt( szSealed, "key" ) );

		// Each create call returns a new object.
		assertNotSame( aaa().createCredential(), aaa().createCredential() );
		assertNotSame( aaa().createEntity(), aaa().createEntity() );
		assertNotSame( aaa().createEntityProfile(), aaa().createEntityProfile() );
		assertNotSame( aaa().createCredentials(), aaa().createCredentials() );
	}
}
