package com.dradanex.uc.crypto;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Uses the hybrid encryption technique. The output looks something like this...
 * 
 * length|data
 * AES key (RSA encrypted)| Data (AES encrypted)
 * 
 *
 */
public class Encoder extends Common {
  private static final int BUFLEN = 1024;

  private final byte[] m_aKey;

  /**
   * The initialized AES encoder.
   */
  private final Cipher m_cAes;

  /**
   * The RSA encoder, initialized from the given key resource.
   */
  private final Cipher m_cRsa;

  /**
   * Constructs a new Encoder.
   * 
   * @param strResource
   *            The name of the resource file.
   * @param bIsPrivate
   *            The type of the key
   * @throws Exception
   *             When the encryption services cannot be initialized.
   */
  public Encoder(String strResource, boolean bIsPrivate) throws Exception {
    m_aKey = generateAesKey();
    m_cAes = getAesEncoder(m_aKey);
    m_cRsa = getRsaEncoder(strResource, bIsPrivate);
    if (m_aKey == null || m_cAes == null || m_cRsa == null) {
      throw new Exception("Could not initialize encryption services.");
    }
  }

  /**
   * Writes the AES key.
   * 
   * @param os
   *            The output stream.
   * @throws IOException
   *             If there is an I/O error.
   * @throws Exception
   *             If there is a crypto error.
   */
  private void writeKey(DataOutputStream os) throws IOException, Exception {
    byte[] buffer = m_cRsa.doFinal(m_aKey);
    if (buffer == null || buffer.length <= 0) {
      throw new Exception("Could not encrypt the AES key.");
    }
    // Write the AES key length.
    os.writeShort(buffer.length);

    // Write the RSA-encrypted AES key
    os.write(buffer);
  }

  /**
   * Writes all of the AES encoded data.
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
  private void writeData(InputStream is, DataOutputStream os) throws IOException, Exception {
    byte[] buffer = new byte[BUFLEN];

    int n = 0;
    while ((n = is.read(buffer)) > 0) {
      byte[] enc = m_cAes.update(buffer, 0, n);
      if (enc != null && enc.length > 0) {
        os.write(enc);
      }
    }
    // Finish the process off

    try {
      byte[] enc = m_cAes.doFinal();
      if (enc != null && enc.length > 0)
        os.write(enc);
    } catch (BadPaddingException x) {
      throw new Exception("Could not encrypt the input stream.");
    } catch (IllegalBlockSizeException x) {
      throw new Exception("Could not encrypt the input stream.");
    }
  }

  /**
   * Writes the key and then all of the data.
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
  public void encode(InputStream is,
                     DataOutputStream os) throws IOException, Exception {
    writeKey(os);
    writeData(is, os);
  }
}
