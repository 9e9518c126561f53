package com.dradanex.uc.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class Decoder extends Common {
	private static final int BUFLEN = 1024;

	/**
	 * The initialized AES cipher, set from readKey().
	 */
	private Cipher m_cAes = null;

	/**
	 * The RSA decoder, initialized from the given key resource.
	 */
	private final Cipher m_cRsa;

	/**
	 * Constructs a new Decoder.
	 * 
	 * @param strResource
	 *            The name of the resource file.
	 * @param bIsPrivate
	 *            The type of the key.
	 * @throws Exception
	 *             When it is not possible to create the RSA decoder
	 */
	public Decoder(String strResource, boolean bIsPrivate) throws Exception {
		m_cRsa = getRsaDecoder(strResource, bIsPrivate);
		if (m_cRsa == null)
			throw new Exception("Could not initialize encryption services.");
	}

	/**
	 * Reads the AES key.
	 * 
	 * @param is
	 *            The input stream.
	 * @throws IOException
	 *             If there is an I/O error.
	 * @throws Exception
	 *             If there is an error parsing the key.
	 */
	private void readKey(DataInputStream is) throws IOException, Exception {
		// Read the key
		short sLen = is.readShort();
		byte[] aKey = new byte[sLen];
		if (is.readNBytes(aKey, 0, sLen) < sLen)
			throw new IOException("Input stream truncated, cannot read AES key.");
		// Initialize our AES decoder
		m_cAes = getAesDecoder(m_cRsa.doFinal(aKey));
		if (m_cAes == null)
			throw new Exception("Could not decrypt the input stream.");
	}

	/**
	 * Reads all of the data.
	 * 
	 * @param is
	 *            The input stream.
	 * @param os
	 *            The output stream.
	 * @throws IOException
	 *             If there is an I/O error.
	 * @throws Exception
	 *             If there is a crypto error.
	 */
	private void readData(DataInputStream is, OutputStream os) throws IOException, Exception {
		byte[] buffer = new byte[BUFLEN];
		// Read the remaining portion of the input stream.
		int n = 0;
		while ((n = is.read(buffer)) > 0) {
			byte[] enc = m_cAes.update(buffer, 0, n);
			if (enc != null && enc.length > 0)
				os.write(enc);
		}
		// Finish the process off
		try {
			byte[] enc = m_cAes.doFinal();
			if (enc != null && enc.length > 0)
				os.write(enc);
		} catch (BadPaddingException x) {
			throw new Exception("Could not decrypt the input stream.");
		} catch (IllegalBlockSizeException x) {
			throw new Exception("Could not decrypt the input stream.");
		}
	}

	/**
	 * Reads the key and then all of the data.
	 * 
	 * @param is
	 *            The input stream.
	 * @param os
	 *            The output stream.
	 * @throws IOException
	 *             If there is an I/O error.
	 * @throws Exception
	 *             If there is an I/O, crypto or logic error.
	 */
	public void decode(DataInputStream is, OutputStream os) throws IOException, Exception {
		// First, read the AES key and initialize our AES decoder
		readKey(is);
		// Now, read the data
		readData(is, os);
	}
}
