package com.dradanex.uc.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * A class that implements some common methods shared between 
 * Encoder and Decoder.
 *
 */
class Common {
	/**
	 * Generates a 128 bit Rijndael key (AES).
	 * @return An byte array representing the key, or null on error.
	 */
	protected byte[] generateAesKey() {
		byte[] aKey = null;
		try {
			KeyGenerator cAesKeyGenerator = KeyGenerator.getInstance("AES");
			cAesKeyGenerator.init(128, new SecureRandom());
			aKey = cAesKeyGenerator.generateKey().getEncoded();
		} catch (Throwable x) {
			System.err.println(
					"Expected encryption services are not available.");
		}
		return aKey;
	}

	/**
	 * Builds the encoder for AES with the PKCS5Padding.
	 * 
	 * @param aKey
	 *            The AES key to use.
	 * @return A Cipher instance initialized for encoding, or null on error.
	 */
	protected Cipher getAesEncoder(byte[] aKey) {
		Cipher cAes = null;
		try {
			cAes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cAes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aKey, "AES"));
		} catch (Throwable x) {
			cAes = null;
			System.err.println(
					"Expected encryption services are not available.");
		}
		return cAes;
	}

	/**
	 * Builds the decoder for AES with the PKCS5Padding.
	 * 
	 * @param aKey
	 *            The AES key to use.
	 * @return A Cipher instance initialized for decoding, or null on error.
	 */
	protected Cipher getAesDecoder(byte[] aKey) {
		Cipher cAes = null;
		try {
			cAes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cAes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aKey, "AES"));
		} catch (Throwable x) {
			cAes = null;
			System.err.println(
					"Expected encryption services are not available.");
		}
		return cAes;
	}

	/**
	 * Loads a key file.
	 * 
	 * @param resource
	 *            The name of the resource file
	 * @param isPrivate
	 *            The type of the key
	 * @return A Key object, or null on error.
	 */
	private static Key loadKeyFile(String resource, boolean isPrivate) {
		// Open the stream
		InputStream ks = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(resource);
		byte[] buf = new byte[1024];
		Key key = null;
		if (ks != null) {
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			try {
				// Read the file completely
				int count;
				while ((count = ks.read(buf)) > 0) {
					s.write(buf, 0, count);
				}
				s.close();
				// Try to extract a private or public RSA key
				KeyFactory kf = KeyFactory.getInstance("RSA");
				if (isPrivate) {
					key = kf.generatePrivate(
							new PKCS8EncodedKeySpec(s.toByteArray()));
				} else {
					key = kf.generatePublic(
							new X509EncodedKeySpec(s.toByteArray()));
				}
			} catch (IOException x) {
				System.err.println("Could not read the key file.");
			} catch (NoSuchAlgorithmException x) {
				System.err.println("The JVM doesn't know of the RSA algorithm.");
			} catch (InvalidKeySpecException x) {
				System.err.println("The key file is corrupted.");
			} finally {
				// Close the stream
				try {
					ks.close();
				} catch (IOException x) {
					// Nothing to do
				}
			}
		}
		return key;
	}

	/**
	 * Builds the encoder for RSA with the PKCS1Padding.
	 * 
	 * @param resource
	 *            The name of the resource file
	 * @param isPrivate
	 *            The type of the key
	 * @return A Cipher instance initialized for encoding, or null on error.
	 */
	protected Cipher getRsaEncoder(String resource, boolean isPrivate) {
		Key key = loadKeyFile(resource, isPrivate);
		Cipher cRsa = null;
		if (key != null) {
			try {
				cRsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cRsa.init(Cipher.ENCRYPT_MODE, key);
			} catch (InvalidKeyException x) {
				System.err.println("The key file is corrupted.");
			} catch (NoSuchAlgorithmException x) {
				System.err
						.println("The JVM doesn't know of the RSA algorithm.");
			} catch (NoSuchPaddingException x) {
				System.err.println(
						"The JVM doesn't know of the PKCS1Padding algorithm.");
			}
		}
		return cRsa;
	}

	/**
	 * Builds the decoder for RSA with the PKCS1Padding.
	 * 
	 * @param resource
	 *            The name of the resource file
	 * @param isPrivate
	 *            The type of the key
	 * @return A Cipher instance initialized for decoding, or null on error.
	 */
	protected Cipher getRsaDecoder(String resource, boolean isPrivate) {
		Key key = loadKeyFile(resource, isPrivate);
		Cipher cRsa = null;
		if (key != null) {
			try {
				cRsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cRsa.init(Cipher.DECRYPT_MODE, key);
			} catch (InvalidKeyException x) {
				System.err.println("The key file is corrupted.");
			} catch (NoSuchAlgorithmException x) {
				System.err
						.println("The JVM doesn't know of the RSA algorithm.");
			} catch (NoSuchPaddingException x) {
				System.err.println(
						"The JVM doesn't know of the PKCS1Padding algorithm.");
			}
		}
		return cRsa;
	}
}
