/*
 * Wraps a public key as a KeySelectorResult, the form XML signature key selectors return keys in.
 */
package com.dradanex.svcs.saml;

import java.security.Key;
import java.security.PublicKey;

import javax.xml.crypto.KeySelectorResult;

/**
 * Carry the key back from callback.
 */
public class SelectedKey implements KeySelectorResult {
	
	private final PublicKey key;
	
	/**
	 * Package-private, so only this package can create instances.
	 */
	SelectedKey(PublicKey key) {
		this.key = key;
	}
	
    @Override
    public Key getKey() {
        return key;
    }
	
}
