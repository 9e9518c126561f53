/*
 * Unmarshals a SAML Response DOM element, keeps its first Assertion, and answers questions about
 * it: validity window, issuer, subject, audiences, attributes and namespace. The constructor must
 * succeed before any getter is used, since each getter reads the stored assertion. It reads back
 * what Authenticate writes: a PERSISTENT NameID, audiences in separate restrictions and
 * UNSPECIFIED-format attributes with XSAny values. It also accepts XSString values and other
 * NameID formats.
 */
package com.dradanex.svcs.saml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.Audience;
import org.opensaml.saml2.core.AudienceRestriction;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Subject;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.schema.XSString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class SamlClient {
    private static final Logger LOG = LoggerFactory.getLogger(SamlClient.class);
    /**
     * The first Assertion of the parsed Response, set once by the constructor.
     */
    private Assertion saml = null;

    public SamlClient(Element stream) throws Exception {
        try {
            DefaultBootstrap.bootstrap();
            // The element must unmarshal to a Response with at least one assertion. Another root
            // type fails the cast and an empty list fails get(0); both reach the Throwable
            // handler.
            saml = (Assertion)((Response)Configuration.getUnmarshallerFactory().getUnmarshaller(stream).unmarshall(stream)).getAssertions().get(0);
            LOG.info("Found Assertion inside SAML file.");
        }
        catch (ConfigurationException e) {
            LOG.error("Could not initialize OpenSAML", e);
            throw new Exception(e);
        }
        catch (Throwable t) {
            // Any other failure, runtime errors included, is wrapped in a checked Exception, so
            // callers see one failure type.
            LOG.error("Error reading SAML", t);
            throw new Exception(t);
        }
    }

    /**
     * Returns true when now lies outside the window: NotBefore must be strictly before now and
     * NotOnOrAfter strictly after it, so an instant equal to either bound counts as expired. A
     * missing Conditions element or a missing bound is not checked, and the assertion then counts
     * as current.
     */
    public boolean hasExpired() {
        Conditions c = saml.getConditions();
        if (c != null) {
            if (c.getNotBefore() != null && !c.getNotBefore().isBeforeNow()) {
                LOG.info("SAML can't be used yet, time synchronization issue?");
                return true;
            }
            if (c.getNotOnOrAfter() != null && !c.getNotOnOrAfter().isAfterNow()) {
                LOG.info("SAML has expired.");
                return true;
            }
        } else {
            LOG.info("SAML does not contain expiry information");
        }
        LOG.info("SAML has not expired.");
        return false;
    }

    public String getIssuer() {
        Issuer issuer = saml.getIssuer();
        if (issuer != null) {
            LOG.info("SAML issued by [" + issuer.getValue() + "]");
            return issuer.getValue();
        }
        return null;
    }

    public SamlUser getUser() {
        Subject subject = saml.getSubject();
        if (subject != null) {
            NameID id = subject.getNameID();
            if (id != null) {
                // A NameID with no Format is treated as UNSPECIFIED, so it falls into the
                // login-name or profile branch below.
                String type = id.getFormat() != null ? id.getFormat() : NameID.UNSPECIFIED;
                String value = id.getValue();
                // The format decides the IdType: PERSISTENT gives BY_ID, EMAIL gives BY_EMAIL,
                // UNSPECIFIED gives BY_USERNAME or BY_PROFILE, and anything else gives UNKNOWN
                // with the raw value kept.
                if (type.equals(NameID.PERSISTENT)) {
                    LOG.info("SAML issued for user ID [" + value + "]");
                    return new SamlUser(SamlUser.IdType.BY_ID, value);
                }
                if (type.equals(NameID.EMAIL)) {
                    LOG.info("SAML issued for user with email [" + value + "]");
                    return new SamlUser(SamlUser.IdType.BY_EMAIL, value);
                }
                if (type.equals(NameID.UNSPECIFIED)) {
                    // A '|' in the value marks a profile entry rather than a login name
                    if (value.indexOf('|') == -1) {
                        LOG.info("SAML issued for user with login name [" + value + "]");
                        return new SamlUser(SamlUser.IdType.BY_USERNAME, value);
                    }
                    LOG.info("SAML issued for user with profile entry [" + value + "]");
                    return new SamlUser(SamlUser.IdType.BY_PROFILE, value);
                }
                LOG.info("SAML issued for unknown ID [" + value + "]");
                return new SamlUser(SamlUser.IdType.UNKNOWN, value);
            }
        }
        // Null when the assertion has no Subject or the Subject has no NameID.
        return null;
    }

    /**
     * Gathers the audience URIs from every AudienceRestriction into one array in document order.
     * An empty array means there is no restriction, which the log reports as usable by everyone.
     */
    public String[] getAudience() {
        ArrayList<String> audience = new ArrayList<String>();
        Conditions c = saml.getConditions();
        if (c != null) {
            List<AudienceRestriction> audiencesList = c.getAudienceRestrictions();
            if (audiencesList != null) {
                Iterator<AudienceRestriction> iterator = audiencesList.iterator();
                while (iterator.hasNext()) {
                    AudienceRestriction restriction = iterator.next();
                    List<Audience> list = restriction.getAudiences();
                    if (list != null) {
                        Iterator<Audience> iterator2 = list.iterator();
                        while (iterator2.hasNext()) {
                            Audience a = iterator2.next();
                            audience.add(a.getAudienceURI());
                        }
                    }
                }
            }
        }
        if (audience.size() > 0) {
            for (int x = 0; x < audience.size(); ++x) {
                LOG.info("SAML can be used by [" + audience.get(x) + "]");
            }
        } else {
            LOG.info("SAML can be used by everyone.");
        }
        return audience.toArray(new String[audience.size()]);
    }

    /**
     * Builds its map from the first AttributeStatement whose attribute list is non-null and
     * returns at once, so attributes in later statements are never read. Null comes back when
     * there is no such statement.
     */
    public Map<String, String> getAttrs() {
        List<AttributeStatement> statements = saml.getAttributeStatements();
        if (statements != null) {
            Iterator<AttributeStatement> iterator = statements.iterator();
            while (iterator.hasNext()) {
                AttributeStatement statement = iterator.next();
                List<Attribute> attributes = statement.getAttributes();
                if (attributes != null) {
                    Map<String, String> fin = new HashMap<String, String>();
                    for (Attribute a : attributes) {
                        // Attributes with no NameFormat are kept along with UNSPECIFIED ones; any
                        // other format is skipped.
                        if (a.getNameFormat() != null && !a.getNameFormat().equals(Attribute.UNSPECIFIED)) continue;
                        List<XMLObject> values = a.getAttributeValues();
                        if (values == null || values.size() <= 0) continue;
                        // Only the first value of a multi-valued attribute is kept.
                        XMLObject value = values.get(0);
                        String name = a.getName();
                        String b = null;
                        if (XSAny.class.isAssignableFrom(value.getClass())) {
                            XSAny s = (XSAny)value;
                            b = s.getTextContent();
                        } else if (XSString.class.isAssignableFrom(value.getClass())) {
                            XSString s = (XSString)value;
                            b = s.getValue();
                        } else {
                            LOG.error("SAML attribute [" + name + "] unparseable, unknown XML element type [" + value.getClass() + "]");
                        }
                        // An unrecognised value type still stores the name, mapped to null, and a
                        // repeated name keeps the last value put.
                        fin.put(name, b);
                    }
                    return fin;
                }
            }
        }
        return null;
    }

    /**
     * Searches every statement for an attribute named namespace, in any letter case, and returns
     * its first value.
     */
    public String getNameSpace() {
        List<AttributeStatement> statements = saml.getAttributeStatements();
        if (statements != null) {
            Iterator<AttributeStatement> iterator = statements.iterator();
            while (iterator.hasNext()) {
                AttributeStatement statement = iterator.next();
                List<Attribute> attributes = statement.getAttributes();
                if (attributes != null) {
                    for (Attribute a : attributes) {
                        // Unlike getAttrs, a missing NameFormat excludes the attribute here; the
                        // format must be exactly UNSPECIFIED.
                        if (a.getNameFormat() == null || !a.getNameFormat().equals(Attribute.UNSPECIFIED) || !a.getName().equalsIgnoreCase("namespace")) continue;
                        List<XMLObject> values = a.getAttributeValues();
                        if (values == null) continue;
                        for (XMLObject obj : values) {
                            String b = null;
                            if (XSAny.class.isAssignableFrom(obj.getClass())) {
                                XSAny s = (XSAny)obj;
                                b = s.getTextContent();
                            } else if (XSString.class.isAssignableFrom(obj.getClass())) {
                                XSString s = (XSString)obj;
                                b = s.getValue();
                            } else {
                                LOG.error("SAML name space unparseable, unknown XML element type [" + obj.getClass() + "]");
                            }
                            LOG.info("SAML user associated with name space [" + b + "]");
                            // Returns after the first value even when its type was unrecognised,
                            // in which case the result is null.
                            return b;
                        }
                    }
                }
            }
        }
        LOG.info("SAML does not contain a namespace.");
        return null;
    }
}
