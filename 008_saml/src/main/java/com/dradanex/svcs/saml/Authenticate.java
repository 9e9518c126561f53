/*
 * Checks a user name, password token and namespace through the AAA factory's authenticator. When a
 * credential comes back, it builds a SAML 2 Response holding one Assertion, marshals it into a DOM
 * Document and passes that to SamlSigner. The constructor bootstraps OpenSAML, which every create
 * call depends on, and sets defaults: 10 seconds of grace, a 60-second lifetime, the
 * password-protected-transport context and a fixed issuer URL. The setters, addRestriction and
 * loadRsaKey change instance state that each later authenticate call reads, so configure the
 * instance before issuing.
 */
package com.dradanex.svcs.saml;

import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AttributeValue;
import org.opensaml.saml2.core.Audience;
import org.opensaml.saml2.core.AudienceRestriction;
import org.opensaml.saml2.core.AuthnContext;
import org.opensaml.saml2.core.AuthnContextClassRef;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Subject;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSAny;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class Authenticate {
    private static final Logger LOG = LoggerFactory.getLogger(Authenticate.class);
    private IAAAClassFactory aaa = null;
    private DocumentBuilderFactory xmlFactory;
    private SecureRandomIdentifierGenerator generator;
    /**
     * Seconds by which NotBefore precedes the moment the conditions are built.
     */
    private int defaultGrace;
    /**
     * Seconds after that moment at which NotOnOrAfter falls.
     */
    private int defaultDuration;
    /**
     * Audience URIs, each written into its own AudienceRestriction; null until addRestriction is
     * first called.
     */
    private String[] restrictions;
    private String authContext;
    private String issuerUrl;
    private SamlSigner signer;

    public Authenticate(IAAAClassFactory aaa) throws NoSuchAlgorithmException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        xmlFactory = null;
        generator = null;
        defaultGrace = 10;
        defaultDuration = 60;
        restrictions = null;
        authContext = AuthnContext.PPT_AUTHN_CTX;
        issuerUrl = "http://www.issuer.example";
        signer = null;
        try {
            // Bootstrapping must come before any builder or marshaller is fetched from
            // Configuration. If it throws ConfigurationException, the remaining assignments in
            // this block are skipped and only a log entry records it.
            DefaultBootstrap.bootstrap();
            this.aaa = aaa;
            xmlFactory = DocumentBuilderFactory.newInstance();
            xmlFactory.setNamespaceAware(true);
            generator = new SecureRandomIdentifierGenerator();
            signer = new SamlSigner();
        }
        catch (ConfigurationException e) {
            LOG.error("Could not initialize SAML authentication.", e);
        }
    }

    public void setGrace(int grace) {
        this.defaultGrace = grace;
    }

    public void setDuration(int duration) {
        defaultDuration = duration;
    }

    public void setAuthContext(String context) {
        authContext = context;
    }

    /**
     * Rebuilds the array with the new URI appended, so calls accumulate in order and duplicates
     * are kept.
     */
    public void addRestriction(String restriction) {
        ArrayList<String> items = new ArrayList<String>();
        if (restrictions != null) {
            for (String s : restrictions) {
                items.add(s);
            }
        }
        items.add(restriction);
        restrictions = items.toArray(new String[items.size()]);
    }

    public void setIssuerUrl(String url) {
        issuerUrl = url;
    }

    /**
     * The boolean from loadSecurity is dropped. A failed load leaves the signer in its error
     * state, so later authenticate calls return null instead of failing here.
     */
    public void loadRsaKey(String filebase, String keyPass, String alias) {
        signer.loadSecurity(filebase, keyPass, alias);
    }

    /**
     * Returns the signed Response document for accepted credentials, or null when the
     * authenticator yields no credential or signSaml reports failure. Exceptions are logged, not
     * thrown.
     */
    public Document authenticate(String userName, String authToken, String namespace, Map<String, String> attrs) {
        Document doc = null;
        IAuthenticate auth = aaa.createAuthenticate();
        ICredentials creds = aaa.createCredentials();
        ICredential cred1 = aaa.createCredential();
        // Three credentials typed username, password and namespace go to the authenticator
        // together in one collection, and the type string is all that tells them apart.
        cred1.setType("username");
        cred1.setValue(userName);
        creds.addCredential(cred1);
        ICredential cred2 = aaa.createCredential();
        cred2.setType("password");
        cred2.setValue(authToken);
        creds.addCredential(cred2);
        ICredential cred3 = aaa.createCredential();
        cred3.setType("namespace");
        cred3.setValue(namespace);
        creds.addCredential(cred3);
        try {
            ICredential targetCredential = auth.authenticate(creds);
            if (targetCredential != null) {
                // Two separate random identifiers, one for the Response and one for the Assertion,
                // each with its first character dropped; the Response ID is the one passed to
                // signSaml for the signature reference.
                String id = generator.generateIdentifier().substring(1);
                String id2 = generator.generateIdentifier().substring(1);
                Response resp = (Response)create(Response.DEFAULT_ELEMENT_NAME);
                resp.setID(id);
                Assertion saml = (Assertion)create(Assertion.DEFAULT_ELEMENT_NAME);
                saml.setIssueInstant(DateTime.now());
                saml.setID(id2);
                saml.setIssuer(createIssuer());
                // The subject carries the ID of the credential the authenticator returned, not the
                // submitted user name.
                saml.setSubject(createSubject(targetCredential));
                saml.setConditions(createConditions(defaultGrace, defaultDuration, restrictions));
                saml.getAuthnStatements().add(createAuthStatement());
                // An AttributeStatement is added only for a non-empty map, so a null or empty map
                // gives an assertion with no attribute statements.
                if (attrs != null && attrs.size() > 0) {
                    saml.getAttributeStatements().add(createAttributes(attrs));
                }
                resp.getAssertions().add(saml);
                doc = xmlFactory.newDocumentBuilder().newDocument();
                Configuration.getMarshallerFactory().getMarshaller(resp).marshall(resp, doc);
                // The signature references the Response by its ID, so signing must follow
                // marshalling into the DOM. A false result discards the whole document.
                if (!signer.signSaml(doc.getDocumentElement(), id)) {
                    doc = null;
                }
            }
        }
        catch (Exception e) {
            LOG.error("Caught exception: ", e);
        }
        return doc;
    }

    /**
     * Looks up the builder that OpenSAML registered for the element name and builds an object with
     * that same name, so each caller's cast must match the name it passes.
     */
    private static XMLObject create(QName name) {
        return Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
    }

    private Issuer createIssuer() {
        Issuer issuer = (Issuer)create(Issuer.DEFAULT_ELEMENT_NAME);
        issuer.setValue(issuerUrl);
        return issuer;
    }

    private Subject createSubject(ICredential cred) throws CredentialNotFoundException {
        Subject subject = (Subject)create(Subject.DEFAULT_ELEMENT_NAME);
        NameID nameID = (NameID)create(NameID.DEFAULT_ELEMENT_NAME);
        // PERSISTENT is the format SamlClient.getUser maps back to a lookup by ID.
        nameID.setFormat(NameID.PERSISTENT);
        nameID.setValue(cred.getId());
        subject.setNameID(nameID);
        return subject;
    }

    /**
     * Each bound uses its own DateTime.now() call. With the defaults, an assertion built at time t
     * is valid from t minus 10 seconds until just before t plus 60 seconds, a 70-second window.
     */
    private Conditions createConditions(int grace, int duration, String[] audiences) {
        Conditions conditions = (Conditions)create(Conditions.DEFAULT_ELEMENT_NAME);
        conditions.setNotBefore(DateTime.now().minusSeconds(grace));
        conditions.setNotOnOrAfter(DateTime.now().plusSeconds(duration));
        if (audiences != null && audiences.length > 0) {
            AudienceRestriction restrictions;
            Audience audience;
            // Each audience gets its own AudienceRestriction wrapper instead of sharing one;
            // SamlClient.getAudience flattens them back into one list.
            for (String name : audiences) {
                restrictions = (AudienceRestriction)create(AudienceRestriction.DEFAULT_ELEMENT_NAME);
                audience = (Audience)create(Audience.DEFAULT_ELEMENT_NAME);
                audience.setAudienceURI(name);
                restrictions.getAudiences().add(audience);
                conditions.getAudienceRestrictions().add(restrictions);
            }
        }
        return conditions;
    }

    private AuthnStatement createAuthStatement() {
        AuthnStatement statement = (AuthnStatement)create(AuthnStatement.DEFAULT_ELEMENT_NAME);
        AuthnContext context = (AuthnContext)create(AuthnContext.DEFAULT_ELEMENT_NAME);
        AuthnContextClassRef ref = (AuthnContextClassRef)create(AuthnContextClassRef.DEFAULT_ELEMENT_NAME);
        // authContext defaults to the password-protected-transport class reference and can be
        // replaced through setAuthContext.
        ref.setAuthnContextClassRef(authContext);
        context.setAuthnContextClassRef(ref);
        statement.setAuthnInstant(DateTime.now());
        statement.setAuthnContext(context);
        return statement;
    }

    private AttributeStatement createAttributes(Map<String, String> attributes) throws CredentialNotFoundException {
        AttributeStatement statement = (AttributeStatement)create(AttributeStatement.DEFAULT_ELEMENT_NAME);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            Attribute attr = (Attribute)create(Attribute.DEFAULT_ELEMENT_NAME);
            // Values are built as XSAny elements named AttributeValue with plain text content,
            // which SamlClient.getAttrs reads back through getTextContent.
            XSAny value = (XSAny)Configuration.getBuilderFactory().getBuilder(XSAny.TYPE_NAME).buildObject(AttributeValue.DEFAULT_ELEMENT_NAME);
            // The UNSPECIFIED name format matters: SamlClient.getAttrs skips attributes carrying
            // any other format, and getNameSpace requires exactly this one.
            attr.setNameFormat(Attribute.UNSPECIFIED);
            attr.setName(entry.getKey());
            value.setTextContent(entry.getValue());
            attr.getAttributeValues().add(value);
            statement.getAttributes().add(attr);
        }
        return statement;
    }
}
