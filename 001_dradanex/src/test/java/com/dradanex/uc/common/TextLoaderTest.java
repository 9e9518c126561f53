/*
 * Checks that TextLoader names a file's encoding from its leading bytes and content, and that it
 * returns a reader UnicodeProperties can load. The cases are UTF-16 in both byte orders, UTF-8
 * with and without a byte order mark, plain ASCII and Latin-1 text. The helper write puts each
 * sample in the JUnit temporary directory. The helper load reads it back through
 * TextLoader.loadFile into a fresh UnicodeProperties and closes the reader afterwards.
 */
package com.dradanex.uc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextLoaderTest {

	@TempDir
	File m_cDir;

	/**
	 * Writes the prefix bytes unchanged, then the text encoded in the given charset, so a test can
	 * put any mark, or none with an empty array, before any encoding; the returned path string is
	 * what both TextLoader and getFileSource see.
	 */
	private String write( final String szName, final byte[] aBom, final String szText, final java.nio.charset.Charset cCharset ) throws Exception {
		final File cFile = new File( m_cDir, szName );
		final byte[] aText = szText.getBytes( cCharset );
		final byte[] aAll = new byte[aBom.length + aText.length];
		System.arraycopy( aBom, 0, aAll, 0, aBom.length );
		System.arraycopy( aText, 0, aAll, aBom.length, aText.length );
		Files.write( cFile.toPath(), aAll );
		return cFile.getPath();
	}

	private UnicodeProperties load( final String szFile ) throws Exception {
		final UnicodeProperties cProps = new UnicodeProperties();
		try( BufferedReader cReader = TextLoader.loadFile( szFile ) ) {
			cProps.load( cReader, szFile );
		}
		return cProps;
	}

	@Test
	void detectsTheFormatAndLoadsTheProperties() throws Exception {
		// The sample has spaces around one equals sign, a tab inside a value, non-ASCII letters
		// and a line with no equals sign, so each format is checked on the same awkward input.
		final String szText = "greeting = h\u00e9llo\tworld\nsecond=\u00e7a va\nnot a property\n";

		final String szUtf16 = write( "le.properties", new byte[] { (byte)0xFF, (byte)0xFE }, szText, StandardCharsets.UTF_16LE );
		assertEquals( "UTF-16LE", TextLoader.fileFormat( szUtf16 ) );
		final UnicodeProperties cProps = load( szUtf16 );
		// The spaces around the equals sign are dropped and the tab inside the value comes back as
		// a space.
		assertEquals( "h\u00e9llo world", cProps.getProperty( "greeting" ) );
		assertEquals( "\u00e7a va", cProps.getProperty( "second" ) );
		// Two, not three: the line without an equals sign yields no property.
		assertEquals( 2, cProps.size() );
		// The source recorded for a key is the very path string that was given to load.
		assertEquals( szUtf16, cProps.getFileSource( "greeting" ) );

		final String szBe = write( "be.properties", new byte[] { (byte)0xFE, (byte)0xFF }, szText, StandardCharsets.UTF_16BE );
		assertEquals( "UTF-16BE", TextLoader.fileFormat( szBe ) );
		assertEquals( "h\u00e9llo world", load( szBe ).getProperty( "greeting" ) );

		final String szBom = write( "bom.properties", new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF }, "a=b\n", StandardCharsets.UTF_8 );
		assertEquals( "UTF-8", TextLoader.fileFormat( szBom ) );

		// With no mark in front, the encoded accented letters are what make this UTF-8 rather than
		// ASCII.
		final String szUtf8 = write( "u8.properties", new byte[0], szText, StandardCharsets.UTF_8 );
		assertEquals( "UTF-8", TextLoader.fileFormat( szUtf8 ) );
		assertEquals( "\u00e7a va", load( szUtf8 ).getProperty( "second" ) );

		final String szAscii = write( "ascii.properties", new byte[0], "plain=text value\n", StandardCharsets.US_ASCII );
		assertEquals( "US-ASCII", TextLoader.fileFormat( szAscii ) );
		assertEquals( "text value", load( szAscii ).getProperty( "plain" ) );

		// Bytes that are neither ASCII nor UTF-8 are read as ISO-8859-1.
		final String szLatin = write( "latin.properties", new byte[0], "caf\u00e9=cr\u00e8me br\u00fbl\u00e9e\n", StandardCharsets.ISO_8859_1 );
		assertEquals( "Unknown format", TextLoader.fileFormat( szLatin ) );
		assertEquals( "cr\u00e8me br\u00fbl\u00e9e", load( szLatin ).getProperty( "caf\u00e9" ) );
	}

	@Test
	void loadsAResourceInItsOwnFormatWithoutTheByteOrderMark() throws Exception {
		// The resource starts with a byte order mark, and the first line read must begin with the
		// key itself, so the mark is neither returned nor decoded into a character.
		try( BufferedReader cReader = TextLoader.loadResource( "bom.properties" ) ) {
			assertEquals( "greeting=h\u00e9llo", cReader.readLine() );
		}
		// The overload taking an explicit class loader must give the same first line as the
		// default one.
		try( BufferedReader cReader = TextLoader.loadResource( getClass().getClassLoader(), "bom.properties" ) ) {
			assertEquals( "greeting=h\u00e9llo", cReader.readLine() );
		}
	}
}
