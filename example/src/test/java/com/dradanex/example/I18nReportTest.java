/*
 * Checks internationalized texts and the reporting module on the shared factory. Texts are looked
 * up by locale or by a user's locale, and <name> placeholders are filled from name/value pairs.
 * When a key has no text, the fallback passed by the caller is returned. Reports are appended as
 * '|' separated lines to a file named by year and month. Calling setup switches writing on or off
 * and chooses the folder, and malformed calls write nothing.
 */
package com.dradanex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.svcs.factory.DefaultAppServiceFactory;
import com.dradanex.svcs.itfc.data.IUserData;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReportingModule;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class I18nReportTest extends ServicesTest {

	/**
	 * One pair; its value replaces <name> in the chosen text.
	 */
	private static final String[][] NAME = { { "name", "Zo\u00e9" } };

	/**
	 * JUnit gives the test a fresh empty folder, so report lines there come only from this test.
	 */
	@TempDir
	File m_cDir;

	@Test
	void textsAreLayeredByLocaleWithPlaceHolders() {
		final IInternationalization cI18n = s_cFactory.getI18n();
		assertEquals( "Hello Zo\u00e9", cI18n.internationalize( Locale.ENGLISH, "greeting", "fallback", NAME ) );
		assertEquals( "Bonjour Zo\u00e9", cI18n.internationalize( Locale.FRANCE, "greeting", "fallback", NAME ) );
		// For fr_CA the greeting differs from the fr_FR text, while farewell below still resolves
		// for fr_CA.
		assertEquals( "All\u00f4 Zo\u00e9", cI18n.internationalize( Locale.CANADA_FRENCH, "greeting", "fallback", NAME ) );
		assertEquals( "Au revoir, \u00e0 bient\u00f4t", cI18n.internationalize( Locale.CANADA_FRENCH, "farewell", "fallback" ) );
		// colour has no French text, yet it returns "colour" rather than the fallback, so a
		// broader layer holds it.
		assertEquals( "colour", cI18n.internationalize( Locale.FRENCH, "colour", "fallback" ) );
		// With no pairs given, the fallback comes back with its placeholder as written.
		assertEquals( "Missing <name>", cI18n.internationalize( Locale.FRENCH, "missing", "Missing <name>" ) );

		// The proxy answers getLocale with fr_CA and every other method with null, and the
		// user-based lookup still returns the fr_CA text.
		final IUserData cUser = (IUserData)Proxy.newProxyInstance( getClass().getClassLoader(), new Class<?>[] { IUserData.class },
				( p, m, a ) -> "getLocale".equals( m.getName() ) ? Locale.CANADA_FRENCH : null );
		assertEquals( "All\u00f4 Zo\u00e9", cI18n.internationalize( cUser, "greeting", "fallback", NAME ) );
		assertEquals( "Au revoir, \u00e0 bient\u00f4t", cI18n.internationalize( cUser, "farewell", "fallback" ) );

		// Without the host's setup call only the fallback comes back.
		final DefaultAppServiceFactory cBare = new DefaultAppServiceFactory();
		cBare.startup( s_cHost );
		// The placeholder in the fallback is still filled.
		assertEquals( "fallback Zo\u00e9", cBare.getI18n().internationalize( Locale.FRENCH, "greeting", "fallback <name>", NAME ) );
		cBare.shutdown();
	}

	private List<String> lines( final File cDir ) throws Exception {
		// The file is named after the current year and month; when no file exists yet, the result
		// is an empty list.
		final File cFile = new File( cDir, new SimpleDateFormat( "yyyy_MM" ).format( new Date() ) + ".report" );
		return cFile.exists() ? Files.readAllLines( cFile.toPath() ) : List.of();
	}

	@Test
	void reportsAreWrittenIntoTheMonthsFile() throws Exception {
		final IReportingModule cReporter = s_cFactory.getReporter();
		final String szUser = unique( "user" );
		cReporter.reportLoginFailure( szUser, "bad password" );
		// Only the last line is checked, because earlier runs may have appended to the host's
		// reports file.
		final List<String> cHostLines = lines( new File( ExampleHost.findAppDir(), "reports" ) );
		// Each line holds the type, the date, the time and then the arguments, separated by '|'.
		assertTrue( cHostLines.get( cHostLines.size() - 1 ).matches( "LOGIN_FAILURE\\|\\d{4}\\.\\d\\d\\.\\d\\d\\|\\d\\d:\\d\\d:\\d\\d\\|" + szUser + "\\|bad password" ) );

		// Turns writing on and sends it to the temporary folder.
		cReporter.setup( "true", m_cDir.getPath() );
		cReporter.reportEnrollment( "s", "u", "p" );
		cReporter.reportLogin( "s", "u", "sess" );
		cReporter.reportUseCaseHit( "u", "case", "app", "sca" );
		cReporter.reportScreenHit( "u", "page", "ext", "app", "sca" );
		cReporter.reportPageResponse( "u", "page", "ctx", "sc" );
		cReporter.reportResourceResponse( "u", "href", "ctx", "sc" );
		cReporter.reportDynamicResourceResponse( "u", "name", "href", "ctx", "sc", "sc2" );
		// The generic call with the lower-case "login" is written as LOGIN, with the array as its
		// fields.
		cReporter.report( "login", new String[] { "s", "u", "sess" } );
		// An unlisted type takes a single free text.
		cReporter.report( "CUSTOM", "free text" );
		// Refused: a '|' in an argument, and a listed type with too few fields.
		cReporter.reportLogin( "s", "u|v", "sess" );
		cReporter.report( "SCREEN", new String[] { "u", "page" } );
		cReporter.report( "LOGIN", "u" );

		final List<String> cLines = lines( m_cDir );
		// Exactly nine lines, in call order; the three refused calls added none.
		assertEquals( List.of( "ENROLLMENT", "LOGIN", "USECASE", "SCREEN", "PAGE", "RESOURCE", "DYNAMIC_RESOURCE", "LOGIN", "CUSTOM" ),
				cLines.stream().map( l -> l.substring( 0, l.indexOf( '|' ) ) ).toList() );
		assertTrue( cLines.get( 7 ).endsWith( "|s|u|sess" ) );
		assertTrue( cLines.get( 8 ).endsWith( "|free text" ) );

		// Switched off, or with no folder, nothing is written.
		cReporter.setup( "false", m_cDir.getPath() );
		cReporter.reportLogin( "s", "u", "off" );
		cReporter.setup( "true", null );
		cReporter.reportLogin( "s", "u", "nofolder" );
		// Still nine lines after both calls.
		assertEquals( 9, lines( m_cDir ).size() );
		assertFalse( lines( m_cDir ).stream().anyMatch( l -> l.endsWith( "off" ) || l.endsWith( "nofolder" ) ) );
	}
}
