/*
 * Declares reversible string encryption selected by a key id; decrypt's input parameter is named
 * as Base64 text.
 */
package com.dradanex.svcs.itfc.aaa.crypt;

import com.dradanex.svcs.itfc.exceptions.MargaritaEncryptionException;

public interface IEncrypt {

    String encrypt(String text, String keyId) throws MargaritaEncryptionException;

    String decrypt(String base64, String keyId) throws MargaritaEncryptionException;
}
