/*
 * Supplies the XML signature validator with the key to check a signature against. A key is
 * accepted only when it is found in the signature's KeyInfo and equals the trusted key given at
 * construction. select walks the KeyInfo entries, takes a public key from each KeyValue or from
 * the first certificate of each X509Data, and returns the first key that passes matches and equals
 * the trusted key.
 */
package com.dradanex.svcs.saml;

import java.security.KeyException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyKeySelector extends KeySelector {
    private static final Logger LOG = LoggerFactory.getLogger(MyKeySelector.class);

    /** The trusted key: a key that the message carries is selected only when it is this one. */
    private final PublicKey trusted;

    public MyKeySelector(PublicKey trusted) {
        this.trusted = trusted;
    }

    /**
     * Only the key's algorithm decides the result: any DSA or RSA key passes, compared
     * case-insensitively, and the signature method name is only logged.
     */
    private static boolean matches(SignatureMethod method, PublicKey key) {
        String methodName = method.getAlgorithm();
        String keyName = key.getAlgorithm();
        LOG.info("Key Name: " + keyName + " Method Name: " + methodName);
        if (keyName.equalsIgnoreCase("dsa")) {
            return true;
        }
        if (keyName.equalsIgnoreCase("rsa")) {
            return true;
        }
        return false;
    }

    @Override
    public KeySelectorResult select(KeyInfo keyInfo, KeySelector.Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
        if (keyInfo == null) {
            throw new KeySelectorException("Null KeyInfo object.");
        }
        // The cast expects the validator to pass a SignatureMethod; any other AlgorithmMethod
        // throws ClassCastException here.
        SignatureMethod sm = (SignatureMethod)method;
        List<XMLStructure> list = keyInfo.getContent();
        Iterator<XMLStructure> iterator = list.iterator();
        while (iterator.hasNext()) {
            XMLStructure info = iterator.next();
            PublicKey key = null;
            if (KeyValue.class.isAssignableFrom(info.getClass())) {
                KeyValue value = (KeyValue)info;
                try {
                    key = value.getPublicKey();
                }
                catch (KeyException e) {
                    throw new KeySelectorException(e);
                }
            } else if (X509Data.class.isAssignableFrom(info.getClass())) {
                X509Data data = (X509Data)info;
                // Only the first X509Certificate inside an X509Data entry is considered; later
                // items in that entry are passed over.
                for (Object object : data.getContent()) {
                    if (X509Certificate.class.isAssignableFrom(object.getClass())) {
                        key = ((X509Certificate)object).getPublicKey();
                        break;
                    }
                }
            }
            // Entries are tried in KeyInfo order. A null, non-DSA/RSA or untrusted key moves on to
            // the next entry, and running out of entries ends in the exception below.
            if (key == null || !matches(sm, key) || !key.equals(trusted)) continue;
            return new SelectedKey(key);
        }
        throw new KeySelectorException("Could not find key.");
    }
}
