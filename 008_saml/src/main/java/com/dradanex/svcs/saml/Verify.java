package com.dradanex.svcs.saml;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provide a Spring Bean that verifies small SAML messages.
 */
public class Verify {

	private static final Logger LOG = LoggerFactory.getLogger(Verify.class);

	private XMLSignatureFactory sigFactory = null;

	private Certificate serverCert = null;

	/** If this is true, every verify call will return false. */
	private boolean error = true;

	/**
	 * Create a verifier.
	 */
	public Verify() throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		sigFactory = XMLSignatureFactory.getInstance("DOM", new XMLDSigRI());
	}

	/**
	 * Load the server certificate.
	 * 
	 * @param fileName Java Keystore file name of the keystore containing our server public key.
	 * @param password The password to open the keystore.
	 * @param keyName The name of the key of the server certificate.
	 * @return True if the keystore was loaded without error.
	 */
	boolean loadSecurity(String fileName, String password, String keyName) {
		error = true;
		serverCert = null;
		try {
			KeyStore ks = KeyStore.getInstance("jks");
			try (FileInputStream in = new FileInputStream(fileName)) {
				ks.load(in, password.toCharArray());
			}
			serverCert = ks.getCertificate(keyName);
			if (serverCert == null) {
				LOG.error("Could not find key [" + keyName + "] in file [" + fileName + "]" );
			} else {
				error = false;
			}
		} catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e) {
			LOG.error("Could not read keystore.", e);
		}
		return !error;
	}

	private static void populateMap(DOMValidateContext context, Element node) {
		if (node.hasAttribute("ID")) {
			context.setIdAttributeNS(node, null, "ID");
		}

		if (node.hasChildNodes()) {
			NodeList list = node.getChildNodes();

			for (int i = 0; i < list.getLength(); i++) {
				Node child = list.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					populateMap(context, (Element) child);
				}
			}
		}

	}

	/**
	 * Verify a saml digest.
	 * 
	 * @param saml The saml message as an element.
	 * @return True if the signature is correct and made with the server certificate.
	 */
	public boolean verifySaml(Element saml) {
		if (error) {
			LOG.info("Keystore could not be loaded, rejecting SAML because we can't verify it.");
			return false;
		}

		try {
			NodeList nl = saml.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");

			if (nl.getLength() == 0) {
				LOG.info("SAML is not signed, failed validation.");
				return false;
			}

			DOMValidateContext valContext = new DOMValidateContext( new MyKeySelector(serverCert.getPublicKey()), nl.item(0));
			XMLSignature signature = sigFactory.unmarshalXMLSignature(valContext);

			populateMap(valContext, saml);

			// The signature must cover the message itself, not an element elsewhere in it.
			boolean covered = false;
			for (Object ref : signature.getSignedInfo().getReferences()) {
				covered |= ("#" + saml.getAttribute("ID")).equals(((Reference) ref).getURI());
			}
			if (!covered || valContext.getElementById(saml.getAttribute("ID")) != saml) {
				LOG.info("SAML signature does not cover the message, failed validation.");
				return false;
			}

		    // Validate the XMLSignature
			if (!signature.validate(valContext)) {
				LOG.info("SAML has been modified, failed validation.");
				return false;
			} else {
				List<?> keyContentList = signature.getKeyInfo().getContent();
				for (Object keyContentObject: keyContentList) {
					Class<?> keyContentClass = keyContentObject.getClass();
					if (X509Data.class.isAssignableFrom(keyContentClass)) {
						X509Data x509Data = (X509Data) keyContentObject;
						List<?> x509List = x509Data.getContent();
						for (Object x509: x509List) {
							if (X509Certificate.class.isAssignableFrom(x509.getClass())) {
								X509Certificate cert = (X509Certificate)x509;
								
								if (serverCert.equals(cert)) {
									LOG.info("SAML is signed with a valid signature.");
									return true;
								} else {
									LOG.info("SAML is signed with an unknown signature.");
								}
							}
						}
					}
				}
				LOG.info("Could not find a known signature in the SAML.");
				return false;
			}

		} catch (XMLSignatureException | MarshalException e) {
			LOG.error("Error validating SAML file.", e);
		}
		return false;
	}
	
	/**
	 * Construct an instance and load its keystore outside of Spring.
	 */
	public static Verify construct(String fileName, String password, String keyName) {
		Verify ret;
		try {
			ret = new Verify();
			if (ret.loadSecurity(fileName, password, keyName)) {
				return ret;
			} else {
				return null;
			}
		} catch (Exception e) {
			LOG.error("Could not create the verify object.", e);
		}
		return null;
	}

}
