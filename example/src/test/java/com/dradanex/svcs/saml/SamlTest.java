/*
 * Tests login by SAML Response. An identity-provider Authenticate signs a Response for a user it
 * checks by password. The document is then handed to the AAA authenticator as a "saml" credential,
 * which returns the matching user, enrols a new one from the attributes, gives null or throws. The
 * second keystore signs responses that must be refused. resigned and renamed alter an issued
 * document and sign it again with the accepted key, so only the change under test differs.
 */
package com.dradanex.svcs.saml;

import static com.dradanex.example.AaaTest.aaa;
import static com.dradanex.example.AaaTest.addUser;
import static com.dradanex.example.AaaTest.cred;
import static com.dradanex.example.ServicesTest.count;
import static com.dradanex.example.ServicesTest.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.example.ServicesTest;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.Deflater;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SamlTest {

	private static final String ISSUER = "https://idp.test";
	private static final String URL = "https://sp.test";
	private static final String PASSWORD = "storepass";
	private static final File KEYS;
	private static final File OTHER_KEYS;

	// The keystores and settings must be in place before the services start.
	static {
		// A static initialiser cannot throw checked exceptions, so a failure is rethrown unchecked
		// and the class fails to load.
		try {
			final File cDir = Files.createTempDirectory( "saml" ).toFile();
			KEYS = keystore( new File( cDir, "idp.jks" ) );
			OTHER_KEYS = keystore( new File( cDir, "other.jks" ) );
		} catch( final Exception e ) {
			throw new IllegalStateException( e );
		}
		// The keystore, its password and the key alias, plus the issuer and the service provider
		// URL that accepted responses carry, as the refusals in badResponsesAreRefused show.
		System.setProperty( "saml.keystore", KEYS.getPath() );
		System.setProperty( "saml.keystore.password", PASSWORD );
		System.setProperty( "saml.key", "idp" );
		System.setProperty( "saml.issuer", ISSUER );
		System.setProperty( "saml.url", URL );
	}

	/**
	 * Started here rather than inherited, so the settings above are in place first.
	 */
	@BeforeAll
	static void start() {
		ServicesTest.start();
	}

	@AfterAll
	static void stop() {
		ServicesTest.stop();
	}

	private static File keystore( final File cFile ) throws Exception {
		// Runs keytool from the running JDK to make a 2048-bit RSA pair under alias idp, with one
		// password for store and key; each call makes a new pair, so the two keystores hold
		// different keys.
		final Process cProc = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/keytool" ).getPath(), "-genkeypair", "-keystore", cFile.getPath(),
				"-storetype", "JKS", "-storepass", PASSWORD, "-keypass", PASSWORD, "-alias", "idp", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=idp" )
				.redirectErrorStream( true ).start();
		// A non-zero exit fails the setup.
		assertEquals( 0, cProc.waitFor() );
		return cFile;
	}

	/**
	 * The identity provider side, as a host would set it up.
	 */
	private static Authenticate idp( final File cKeys, final Consumer<Authenticate> cSetup ) throws Exception {
		// Signs with the key from the given keystore, names the accepted issuer and limits the
		// response to the service provider URL; cSetup then lets a test change any of these before
		// authenticate is called.
		final Authenticate cIdp = new Authenticate( aaa() );
		cIdp.loadRsaKey( cKeys.getPath(), PASSWORD, "idp" );
		cIdp.setIssuerUrl( ISSUER );
		cIdp.addRestriction( URL );
		cSetup.accept( cIdp );
		return cIdp;
	}

	private static String text( final Document cDoc ) throws Exception {
		final StringWriter cOut = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform( new DOMSource( cDoc ), new StreamResult( cOut ) );
		return cOut.toString();
	}

	/**
	 * Gives the user, or null for a response that fails the checks; some refusals throw the
	 * authentication exception instead.
	 */
	private static ICredential samlLogin( final String szSaml ) throws Exception {
		final ICredentials cCreds = aaa().createCredentials();
		cCreds.addCredential( cred( "saml", szSaml ) );
		return aaa().createAuthenticate().authenticate( cCreds );
	}

	/**
	 * Changes the Response and signs the document's root again with the identity provider's key.
	 */
	private static String resigned( final Document cDoc, final Consumer<Element> cChange ) throws Exception {
		// removeChild needs the Signature to be a direct child of the root, as it is in issued
		// responses.
		cDoc.getDocumentElement().removeChild( cDoc.getElementsByTagNameNS( "http://www.w3.org/2000/09/xmldsig#", "Signature" ).item( 0 ) );
		cChange.accept( cDoc.getDocumentElement() );
		// Read after the change, since the change may replace the root, as the Assertion case in
		// badResponsesAreRefused does.
		final Element cRoot = cDoc.getDocumentElement();
		final SamlSigner cSigner = new SamlSigner();
		assertTrue( cSigner.loadSecurity( KEYS.getPath(), PASSWORD, "idp" ) );
		// Signs the root again with the identity provider's key, referring to the root's ID
		// attribute.
		assertTrue( cSigner.signSaml( cRoot, cRoot.getAttribute( "ID" ) ) );
		return text( cDoc );
	}

	private static Element nameId( final Element cRoot ) {
		return (Element)cRoot.getElementsByTagNameNS( "urn:oasis:names:tc:SAML:2.0:assertion", "NameID" ).item( 0 );
	}

	/**
	 * Gives the Response another NameID.
	 */
	private static String renamed( final Document cDoc, final String szFormat, final String szValue ) throws Exception {
		return resigned( cDoc, cRoot -> {
			nameId( cRoot ).setAttribute( "Format", szFormat );
			nameId( cRoot ).setTextContent( szValue );
		} );
	}

	@Test
	void aResponseLogsTheUserInAsTextBase64AndDeflated() throws Exception {
		final String szNs = unique( "saml" ), szName = unique( "sam" );
		final ICredential cUser = addUser( szNs, true, szName, "pw", "user", Map.of() );
		final Document cDoc = idp( KEYS, c -> {} ).authenticate( szName, "pw", szNs, Map.of( "firstName", "Sam" ) );
		final String szXml = text( cDoc );
		// The signature uses RSA with SHA-256.
		assertTrue( szXml.contains( "xmldsig-more#rsa-sha256" ) );

		// The same response is accepted as plain XML, as Base64 of the XML, and below as Base64 of
		// deflated XML.
		assertEquals( cUser.getId(), samlLogin( szXml ).getId() );
		assertEquals( cUser.getId(), samlLogin( Base64.getEncoder().encodeToString( szXml.getBytes( StandardCharsets.UTF_8 ) ) ).getId() );

		final Deflater cDeflater = new Deflater();
		cDeflater.setInput( szXml.getBytes( StandardCharsets.UTF_8 ) );
		cDeflater.finish();
		final ByteArrayOutputStream cOut = new ByteArrayOutputStream();
		final byte[] aBuf = new byte[4096];
		// Deflates in 4096-byte chunks until the deflater reports all output written.
		while( !cDeflater.finished() ) {
			cOut.write( aBuf, 0, cDeflater.deflate( aBuf ) );
		}
		final ICredential cLogin = samlLogin( Base64.getEncoder().encodeToString( cOut.toByteArray() ) );
		assertEquals( cUser.getId(), cLogin.getId() );
		// Attributes in the response are carried onto the credential returned from login.
		assertEquals( "Sam", cLogin.getAttribute( "firstName" ) );

		// A wrong password at the identity provider gives no document at all.
		assertNull( idp( KEYS, c -> {} ).authenticate( szName, "wrong", szNs, null ) );
	}

	@Test
	void anUnknownUserIsEnrolledFromTheAttributes() throws Exception {
		final String szNs = unique( "enrol" ), szName = unique( "eve" ), szMail = szName + "@mail.test";
		final ICredential cUser = addUser( szNs, true, szName, "pw", "user", Map.of() );
		final Document cDoc = idp( KEYS, c -> {} ).authenticate( szName, "pw", szNs,
				Map.of( "username", szName, "firstName", "Eve", "lastName", "Adams", "email", szMail, "role", "admin", "namespace", szNs ) );
		// The user is removed after the response is issued, so the login finds no one and must
		// enrol.
		aaa().createCredentialManager().removeCredential( cUser );

		final ICredential cEnrolled = samlLogin( text( cDoc ) );
		assertNotEquals( cUser.getId(), cEnrolled.getId() );
		final ICredential cStored = aaa().createCredentialManager().getById( "user", cEnrolled.getId() );
		assertEquals( szName, cStored.getValue() );
		assertEquals( "admin", cStored.getAllEnclosing().getCredentialByType( "role" )[0].getValue() );
		// The profile keeps the names, stores email as emailAddress and adds appType and
		// registrationStatus; username, role and namespace go to the user itself.
		assertEquals( Map.of( "firstName", "Eve", "lastName", "Adams", "emailAddress", szMail, "appType", "csr", "registrationStatus", "complete" ),
				aaa().createProfileManager().getProfile( cEnrolled.getId() ).getAttributes() );

		// The next login finds the same user, here by user name, email and profile entry.
		assertEquals( cEnrolled.getId(), samlLogin( renamed( cDoc, "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified", szName ) ).getId() );
		assertEquals( cEnrolled.getId(), samlLogin( renamed( cDoc, "urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress", szMail ) ).getId() );
		// A NameID written as name|value is matched against a profile attribute.
		assertEquals( cEnrolled.getId(), samlLogin( renamed( cDoc, "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified", "lastName|Adams" ) ).getId() );
		// A NameID with no Format is an unspecified one.
		assertEquals( cEnrolled.getId(), samlLogin( resigned( cDoc, cRoot -> nameId( cRoot ).removeAttribute( "Format" ) ) ).getId() );
	}

	@Test
	void badResponsesAreRefused() throws Exception {
		final String szNs = unique( "bad" ), szName = unique( "mal" );
		addUser( szNs, true, szName, "pw", "user", Map.of() );

		final Document cDoc = idp( KEYS, c -> {} ).authenticate( szName, "pw", szNs, Map.of( "firstName", "Mal" ) );
		assertNotNull( samlLogin( text( cDoc ) ) );
		// Changing an attribute's text after signing breaks the signature.
		assertNull( samlLogin( text( cDoc ).replace( ">Mal<", ">Eve<" ) ) );

		final Element cRoot = cDoc.getDocumentElement();
		cRoot.removeChild( cRoot.getElementsByTagNameNS( "http://www.w3.org/2000/09/xmldsig#", "Signature" ).item( 0 ) );
		// Without a signature the response is refused.
		assertNull( samlLogin( text( cDoc ) ) );

		// Refused when signed with the other key, already expired through a negative duration,
		// from another issuer, or restricted to another audience.
		assertNull( samlLogin( text( idp( OTHER_KEYS, c -> {} ).authenticate( szName, "pw", szNs, null ) ) ) );
		assertNull( samlLogin( text( idp( KEYS, c -> c.setDuration( -60 ) ).authenticate( szName, "pw", szNs, null ) ) ) );
		assertNull( samlLogin( text( idp( KEYS, c -> c.setIssuerUrl( "https://other.test" ) ).authenticate( szName, "pw", szNs, null ) ) ) );
		final Authenticate cElsewhere = new Authenticate( aaa() );
		cElsewhere.loadRsaKey( KEYS.getPath(), PASSWORD, "idp" );
		cElsewhere.setIssuerUrl( ISSUER );
		cElsewhere.addRestriction( "https://elsewhere.test" );
		assertNull( samlLogin( text( cElsewhere.authenticate( szName, "pw", szNs, null ) ) ) );

		// A NameID that matches two users, or a new one with no attributes to enrol from, is refused and enrols no one.
		final String szMail = szName + "@mail.test", szNobody = unique( "nobody" );
		addUser( szNs, true, unique( "twin" ), "pw", "user", Map.of( "emailAddress", szMail ) );
		addUser( szNs, true, unique( "twin" ), "pw", "user", Map.of( "emailAddress", szMail ) );
		// This response carries a role and namespace, so the refusal comes from the email matching
		// both twins, not from missing attributes.
		final Document cRoled = idp( KEYS, c -> {} ).authenticate( szName, "pw", szNs, Map.of( "role", "user", "namespace", szNs ) );
		assertThrows( MargaritaAuthenticateException.class, () -> samlLogin( renamed( cRoled, "urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress", szMail ) ) );
		final Document cBare = idp( KEYS, c -> {} ).authenticate( szName, "pw", szNs, null );
		assertThrows( MargaritaAuthenticateException.class, () -> samlLogin( renamed( cBare, "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified", szNobody ) ) );
		// Neither refusal stored a user under the name it was offered.
		assertEquals( 0, count( "SELECT count(*) FROM auth_users WHERE username IN (?, ?)", szMail, szNobody ) );

		// An Assertion sent without its Response is refused.
		assertThrows( MargaritaAuthenticateException.class, () -> samlLogin( resigned( cBare,
				cResp -> cBare.replaceChild( cResp.getElementsByTagNameNS( "urn:oasis:names:tc:SAML:2.0:assertion", "Assertion" ).item( 0 ), cResp ) ) ) );
	}

	@Test
	void withoutSamlTheFallbackChecksThePassword() throws Exception {
		final String szNs = unique( "fb" ), szName = unique( "pat" );
		final ICredential cUser = addUser( szNs, true, szName, "pw", "user", Map.of() );
		// No saml credential is in the set, so the password is what gets checked.
		assertEquals( cUser.getId(), com.dradanex.example.AaaTest.login( szName, "pw", szNs ).getId() );
		assertNull( com.dradanex.example.AaaTest.login( szName, "no", szNs ) );
	}
}
