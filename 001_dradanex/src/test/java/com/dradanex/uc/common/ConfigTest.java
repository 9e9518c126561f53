/*
 * Tests how DefaultConfig layers its property sources, where the source added or reloaded last
 * wins a key and other keys fall back to earlier sources. It also tests how Config.getAppPath
 * chooses between the system property and the bound config.
 */
package com.dradanex.uc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

	@TempDir
	File m_cDir;

	private File write( final String szName, final String szText ) throws Exception {
		final File cFile = new File( m_cDir, szName );
		Files.writeString( cFile.toPath(), szText );
		return cFile;
	}

	@AfterEach
	void clear() {
		// Clearing the property after each test keeps the value set in the app-path test from
		// reaching other tests.
		System.clearProperty( "margarita.apps.dir" );
	}

	@Test
	void laterSourceWinsAndMissingKeysFallBack() throws Exception {
		final DefaultConfig cConfig = new DefaultConfig();
		final File cFirst = write( "a.properties", "k=first\nonly=a\n" );
		cConfig.addSource( cFirst );
		cConfig.addSource( write( "b.properties", "k=second\n" ) );
		// A source file that does not exist is accepted without error and changes no value.
		cConfig.addSource( new File( m_cDir, "missing.properties" ) );
		assertEquals( "second", cConfig.getValue( "k" ) );
		assertEquals( "a", cConfig.getValue( "only" ) );
		assertEquals( "dflt", cConfig.getValue( "none", "dflt" ) );
		// Without a default, a missing key gives null.
		assertNull( cConfig.getValue( "none" ) );

		// Reloading a source makes it the latest again.
		cConfig.addSource( cFirst );
		assertEquals( "first", cConfig.getValue( "k" ) );
		// A URL is accepted as a source just like a File.
		cConfig.addSource( write( "c.properties", "k=url\n" ).toURI().toURL() );
		assertEquals( "url", cConfig.getValue( "k" ) );
	}

	@Test
	void appPathPrefersTheSystemPropertyOverTheBoundConfig() throws Exception {
		final DefaultConfig cConfig = new DefaultConfig();
		cConfig.addSource( write( "m.properties", "margarita.apps.dir=/from/config\n" ) );
		// Binding makes the static Config calls read this instance.
		Config.bindInterface( cConfig );
		assertEquals( "/from/config", Config.getAppPath() );

		// An empty property counts as unset, so the bound config still supplies the path.
		System.setProperty( "margarita.apps.dir", "" );
		assertEquals( "/from/config", Config.getAppPath() );

		System.setProperty( "margarita.apps.dir", "/from/property" );
		assertEquals( "/from/property", Config.getAppPath() );
	}
}
