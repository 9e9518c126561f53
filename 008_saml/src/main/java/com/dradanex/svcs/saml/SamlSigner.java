/*
 * Signs a SAML DOM element with an enveloped XML signature, using an RSA key from a JKS keystore.
 * loadSecurity sets the key pair, the KeyInfo carrying the certificate and an error flag. signSaml
 * reads that state, so the outcome of the last load decides whether signing is done, skipped or
 * refused. After signing, the signature element is moved from the end of the element to just after
 * its Issuer child.
 */
package com.dradanex.svcs.saml;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Collections;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SamlSigner {
    private static final Logger LOG = LoggerFactory.getLogger(SamlSigner.class);
    /**
     * Built with the XMLDSigRI provider instance passed in, rather than a provider looked up by
     * name.
     */
    private XMLSignatureFactory sigFactory = null;
    private KeyPair keyPair = null;
    private KeyInfo keyInfo = null;
    /**
     * True after a failed load; it makes signSaml return false until a later load succeeds.
     */
    private boolean error = false;

    public SamlSigner() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        this.sigFactory = XMLSignatureFactory.getInstance("DOM", new XMLDSigRI());
        this.keyPair = null;
        this.keyInfo = null;
    }

    /**
     * Starts by clearing the keys and setting error, so a failure partway through leaves no key
     * from an earlier load. An empty path counts as a successful load with no key, which turns
     * signing off.
     */
    boolean loadSecurity(String filePath, String keyPass, String alias) {
        this.keyPair = null;
        this.keyInfo = null;
        this.error = true;
        try {
            if (!filePath.equals("")) {
                KeyStore ks = KeyStore.getInstance("jks");
                try (FileInputStream in = new FileInputStream(filePath)) {
                    ks.load(in, keyPass.toCharArray());
                }
                // The keystore password also unlocks the entry itself. A missing alias gives null
                // and returns false with error still set.
                KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry)ks.getEntry(alias, new KeyStore.PasswordProtection(keyPass.toCharArray()));
                if (keyEntry == null) {
                    LOG.error("Could not find key [" + alias + "] in file [" + filePath + "]");
                    return false;
                }
                this.keyPair = new KeyPair(keyEntry.getCertificate().getPublicKey(), keyEntry.getPrivateKey());
                KeyInfoFactory kif = this.sigFactory.getKeyInfoFactory();
                // KeyInfo holds the certificate as X509Data, so a verifier can take the public key
                // from it.
                this.keyInfo = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(keyEntry.getCertificate()))));
            }
            this.error = false;
        }
        catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException | UnrecoverableEntryException e) {
            LOG.error("Could not read keystore.", e);
        }
        return !this.error;
    }

    /**
     * Returns false after a failed load, and true without touching the element when no key is
     * loaded, either before any load or after an empty path. Otherwise it returns true only if
     * signing and repositioning both finish.
     */
    boolean signSaml(Element doc, String id) {
        boolean ret = false;
        if (this.error) {
            return false;
        }
        if (this.keyPair == null && this.keyInfo == null) {
            return true;
        }
        try {
            // The reference URI points at the element carrying the given ID. The signature covers
            // that element, with the signature itself removed by the enveloped transform.
            String domId = "#" + id;
            DigestMethod dm = this.sigFactory.newDigestMethod(DigestMethod.SHA256, null);
            Transform at = this.sigFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec)null);
            Reference ref = this.sigFactory.newReference(domId, dm, Collections.singletonList(at), null, null);
            SignatureMethod sm = this.sigFactory.newSignatureMethod(SignatureMethod.RSA_SHA256, null);
            // Inclusive canonicalisation with comments, and SHA-256 for both the digest and the
            // RSA signature.
            CanonicalizationMethod cm = this.sigFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS, (C14NMethodParameterSpec)null);
            SignedInfo si = this.sigFactory.newSignedInfo(cm, sm, Collections.singletonList(ref));
            XMLSignature sig = this.sigFactory.newXMLSignature(si, this.keyInfo);
            // With the element as parent, the signature is appended as its last child, which the
            // repositioning below relies on.
            DOMSignContext ctx = new DOMSignContext(this.keyPair.getPrivate(), doc);
            sig.sign(ctx);
            // Move the appended signature to directly after the Issuer element
            boolean found = false;
            NodeList list = doc.getChildNodes();
            // If no direct child is an Issuer element, nextNode stays the first child and the
            // signature is moved to the front.
            Node nextNode = doc.getFirstChild();
            for (int x = 0; x < list.getLength(); ++x) {
                if (found) {
                    nextNode = list.item(x);
                    break;
                }
                Node toSkip = list.item(x);
                if (toSkip.getNodeType() != Node.ELEMENT_NODE || !toSkip.getLocalName().equals("Issuer")) continue;
                found = true;
            }
            // The last child is the freshly appended signature; it is removed and reinserted
            // before nextNode.
            Node lastChild = doc.getLastChild();
            Node removedNode = doc.removeChild(lastChild);
            doc.insertBefore(removedNode, nextNode);
            ret = true;
        }
        catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | MarshalException | XMLSignatureException e) {
            LOG.error("Could not sign SAML.", e);
        }
        return ret;
    }
}
