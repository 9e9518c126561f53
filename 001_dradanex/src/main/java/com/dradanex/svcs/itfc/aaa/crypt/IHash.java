/*
 * Declares password hashing and a verify call that checks a plain password against an earlier hash
 * string.
 */
package com.dradanex.svcs.itfc.aaa.crypt;

import com.dradanex.svcs.itfc.exceptions.MargaritaEncryptionException;

public interface IHash {

    String hash(String password) throws MargaritaEncryptionException;

    boolean verify(String plainPassword, String hash) throws MargaritaEncryptionException;
}
