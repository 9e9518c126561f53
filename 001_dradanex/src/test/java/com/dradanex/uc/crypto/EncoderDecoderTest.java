/*
 * Seals a message with Encoder using a public key file and opens it with Decoder using the
 * matching private key, checking that the bytes come back unchanged. This is also checked when the
 * sealed stream arrives a few bytes per read. Key files that cannot be found must make the
 * constructors throw.
 */
package com.dradanex.uc.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EncoderDecoderTest {

	@Test
	void roundTripsWithAnRsaKeyPair() throws Exception {
		final byte[] aPlain = "A message that spans more than one AES block, with \u00fcml\u00e4uts.".getBytes( StandardCharsets.UTF_8 );

		final ByteArrayOutputStream cSealed = new ByteArrayOutputStream();
		new Encoder( "test_public.der", false ).encode( new ByteArrayInputStream( aPlain ), new DataOutputStream( cSealed ) );
		// Only shows that the output is not the plain bytes copied through unchanged.
		assertFalse( Arrays.equals( aPlain, cSealed.toByteArray() ) );

		final ByteArrayOutputStream cOpened = new ByteArrayOutputStream();
		new Decoder( "test_private.der", true ).decode( new DataInputStream( new ByteArrayInputStream( cSealed.toByteArray() ) ), cOpened );
		assertArrayEquals( aPlain, cOpened.toByteArray() );

		// A stream that hands over a few bytes a read, as a network stream does.
		final FilterInputStream cTrickle = new FilterInputStream( new ByteArrayInputStream( cSealed.toByteArray() ) ) {
			@Override
			public int read( final byte[] aBuf, final int nOff, final int nLen ) throws IOException {
				return super.read( aBuf, nOff, Math.min( nLen, 7 ) );
			}
		};
		// Empties the buffer so the second decode is compared on its own output.
		cOpened.reset();
		new Decoder( "test_private.der", true ).decode( new DataInputStream( cTrickle ), cOpened );
		assertArrayEquals( aPlain, cOpened.toByteArray() );
	}

	@Test
	void refusesAMissingKey() {
		assertThrows( Exception.class, () -> new Encoder( "missing.der", false ) );
		assertThrows( Exception.class, () -> new Decoder( "missing.der", true ) );
	}
}
