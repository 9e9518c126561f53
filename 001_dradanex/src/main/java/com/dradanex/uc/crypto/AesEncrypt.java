/*
 * Encrypts text to base64 and decrypts it back with AES under a key derived from the key id. Both
 * directions build their cipher through the inherited getAesEncoder or getAesDecoder, and any
 * failure, including a null argument, comes out as MargaritaEncryptionException.
 */
package com.dradanex.uc.crypto;

import com.dradanex.svcs.itfc.aaa.crypt.IEncrypt;
import com.dradanex.svcs.itfc.exceptions.MargaritaEncryptionException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * AES encryption with a key made from the key id, so the same text and key id always give the same
 * base64 result.
 */
public class AesEncrypt extends Common implements IEncrypt {

	/**
	 * SHA-256 gives 32 bytes, and keeping the first 16 makes a 128-bit AES key, so a key id of any
	 * length maps to a valid key size.
	 */
	private static byte[] getKey( String strKeyId ) throws Exception {
		return Arrays.copyOf( MessageDigest.getInstance( "SHA-256" ).digest( strKeyId.getBytes( StandardCharsets.UTF_8 ) ), 16 );
	}

	public String encrypt( String strText, String strKeyId ) throws MargaritaEncryptionException {
		try {
			Cipher cAes = getAesEncoder( getKey( strKeyId ) );
			return Base64.getEncoder().encodeToString( cAes.doFinal( strText.getBytes( StandardCharsets.UTF_8 ) ) );
		} catch( Exception x ) {
			throw new MargaritaEncryptionException( "Could not encrypt.", x );
		}
	}

	public String decrypt( String strBase64, String strKeyId ) throws MargaritaEncryptionException {
		try {
			Cipher cAes = getAesDecoder( getKey( strKeyId ) );
			// Decrypting needs the key id that encrypted the text; malformed base64 makes decode
			// throw, and the catch wraps that like any cipher error.
			return new String( cAes.doFinal( Base64.getDecoder().decode( strBase64 ) ), StandardCharsets.UTF_8 );
		} catch( Exception x ) {
			throw new MargaritaEncryptionException( "Could not decrypt.", x );
		}
	}
}
