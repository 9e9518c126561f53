/*
 * Authenticates a user from a SAML response held in the "saml" credential, handing over to an
 * optional fallback IAuthenticate when that entry cannot be read. authenticate decodes the text
 * into XML, then rejects it unless the configured verifier accepts the signature, it has not
 * expired, the issuer matches and any audience list contains the configured url. The user is then
 * looked up through findUser and findCred. If none is found, enrollUser derives the fields from
 * the assertion attributes with the extract helpers and enrollCredential creates the user and
 * profile entries. The application context and the setters must be applied before authenticate is
 * called.
 */
package com.dradanex.svcs.itfc.impl.authenticate;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;
import com.dradanex.svcs.itfc.impl.AAAClassFactory;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccess;
import com.dradanex.svcs.saml.SamlClient;
import com.dradanex.svcs.saml.SamlUser;
import com.dradanex.svcs.saml.Verify;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Each check in authenticate returns null on failure rather than throwing, so callers must treat
 * null as a rejected login.
 */
public class SamlAuth implements IAuthenticate, ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(SamlAuth.class);
    /**
     * Supplies the credential manager bean for lookups and the factory bean for enrollment.
     */
    private ApplicationContext m_cContext = null;
    /**
     * While this is null every SAML response is rejected, because the signature cannot be checked.
     */
    private Verify verify = null;
    /**
     * Compared with equals against the issuer in the SAML, so it must be set before any SAML is
     * processed.
     */
    private String issuer = null;
    private String url = null;
    /**
     * Used when neither the lookup nor the attributes name a namespace; it may stay null.
     */
    private String defaultNameSpace = null;
    /**
     * Invoked only when the "saml" entry cannot be read from the credentials.
     */
    private IAuthenticate fallback = null;

    /**
     * Aliases are kept lower case because keys are lower-cased before lookup, so "FirstName" or
     * "GIVEN_NAME" both match.
     */
    private static Set<String> FIRST_NAME_ATTRIBUTE_NAMES = new HashSet<>(Arrays.asList("firstname", "first_name", "givenname", "given_name"));
    private static Set<String> LAST_NAME_ATTRIBUTE_NAMES = new HashSet<>(Arrays.asList("lastname", "last_name", "familyname", "family_name"));
    private static Set<String> EMAIL_ATTRIBUTE_NAMES = new HashSet<>(Arrays.asList("email", "emailaddress", "email_address"));
    private static Set<String> USERNAME_ATTRIBUTE_NAMES = new HashSet<>(Arrays.asList("username", "user_name"));
    private static Set<String> ROLE_ATTRIBUTE_NAMES = new HashSet<>(Arrays.asList("role", "rolename", "role_name", "userrole", "user_role"));

    @Override
    public void setApplicationContext(ApplicationContext context) {
        this.m_cContext = context;
    }

    /**
     * Accepts plain XML, or base64 text that may also be deflated, and returns the root element or
     * null when any step fails.
     */
    private static Element decode(String saml) {
        Element e = null;

        try {
            // Plain text starting with "<" is parsed from these UTF-8 bytes unchanged.
            byte[] bytes = saml.getBytes("utf-8");

            if (!saml.startsWith("<")) {

                // Text with neither '+' nor '/' goes to the URL-safe decoder; seeing either
                // character selects the standard alphabet.
                if (saml.indexOf('+') == -1 && saml.indexOf('/') == -1) {
                    LOG.info("SAML was sent base64 encoded (url encoding).");
                    bytes = Base64.getUrlDecoder().decode(saml);
                } else {
                    LOG.info("SAML was sent base64 encoded (standard).");
                    bytes = Base64.getDecoder().decode(saml);
                }

                // Inflate
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];

                // The inflater is tried on every base64 payload, since compressed and uncompressed
                // forms are not told apart beforehand.
                Inflater inflater = new Inflater();
                inflater.setInput(bytes);
                int length = 0;

                try {
                    // Inflates in 8192-byte chunks until inflate returns zero, appending each
                    // chunk to the output.
                    while ((length = inflater.inflate(buffer)) > 0) {
                        baos.write(buffer, 0, length);
                    }
                    bytes = baos.toByteArray();
                    LOG.info("SAML was deflated.");
                } catch (DataFormatException ex) {
                    // Input not in deflate format leaves the base64-decoded bytes as they were, so
                    // uncompressed base64 XML still parses.
                    LOG.info("SAML was not compressed.");
                } finally {
                    // Releases the inflater's native resources whether or not inflation succeeded.
                    inflater.end();
                }

            } else {
                LOG.info("SAML was sent as plain text.");

            }

            DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is switched on before parsing.
            bf.setNamespaceAware(true);
            // Untrusted input: no DOCTYPE and no external entities
            bf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            bf.setXIncludeAware(false);
            bf.setExpandEntityReferences(false);

            // Only the root element is kept; it is what the verifier and SamlClient work on.
            e = bf.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(bytes))).getDocumentElement();

        } catch (IllegalArgumentException | SAXException | IOException | ParserConfigurationException ex) {
            // Bad base64 shows up as IllegalArgumentException and is handled like a parse failure,
            // giving null.
            LOG.warn("Could not decode the SAML.", ex);

        }

        return e;

    }

    /**
     * Searches for one "user" credential that matches the given username, namespace, email and one
     * profile attribute, each criterion applied only when not null.
     */
    private ICredential findCred(ICredentialManager mgr, String username, String namespace, String email, String attr, String value) throws MargaritaAuthenticateException {

        try {

            // Credential criteria go in values and profile criteria in props; both are handed to
            // the search together.
            ArrayList<ICredential> values = new ArrayList<>();
            HashMap<String, String> props = new HashMap<>();

            if (username != null) {
                // A temporary username credential is built only to serve as a search criterion.
                values.add(mgr.createTemporary("username", username));
            }

            // An explicit namespace takes precedence; the default is used only when none was
            // passed.
            if (namespace != null) {
                values.add(mgr.getByValue("namespace", namespace));

            } else if (this.defaultNameSpace != null) {
                values.add(mgr.getByValue("namespace", this.defaultNameSpace));

            }

            // The email is matched against the emailAddress profile attribute, the same key
            // enrollCredential writes.
            if (email != null) {
                props.put("emailAddress", email);
            }

            // Both the attribute name and its value must be present for this criterion to apply.
            if (attr != null && value != null) {
                props.put(attr, value);

            }

            // Zero results return null, one is returned, and more than one throws, so an ambiguous
            // match is never accepted as a login.
            List<ICredential> potentials = mgr.searchCredentials("user", values, props, null, 2);
            if (potentials == null || potentials.size() == 0) {
                return null;

            }

            else if (potentials.size() > 1) {
                throw new MargaritaAuthenticateException("SAML matches multiple users.");

            }

            else {
                return potentials.get(0);
            }

        } catch (MargaritaCredentialException e) {
            // Credential manager errors are rewrapped so this method throws only
            // MargaritaAuthenticateException.
            throw new MargaritaAuthenticateException(e);

        }


    }

    /**
     * Dispatches on the NameID type to the matching lookup; UNKNOWN and unhandled types return
     * null, which makes authenticate try enrollment.
     */
    private ICredential findUser(SamlUser name, String namespace) throws MargaritaCredentialException {

        // Fetched from the Spring context on each call.
        ICredentialManager mgr = m_cContext.getBean("svcs.credMgmt.credentialManager", ICredentialManager.class);

        ICredential user = null;
        try {
            switch (name.getType()) {

                case BY_ID:
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("findUser(): find by ID detected [" + name.getValue() + "].");
                    }
                    user = mgr.getById("user", name.getValue()); // TODO: Does not account for namespace...
                    break;

                case BY_USERNAME:
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("findUser(): find by username detected [" + name.getValue() + "].");
                    }
                    // A username NameID is searched together with the namespace from the SAML or
                    // the default.
                    user = this.findCred(mgr, name.getValue(), namespace, null, null, null);
                    break;

                case BY_EMAIL:
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("findUser(): find by email profile attr detected [" + name.getValue() + "].");
                    }
                    // An email NameID is matched through the emailAddress profile attribute.
                    user = this.findCred(mgr, null, namespace, name.getValue(), null, null);
                    break;

                case BY_PROFILE:
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("findUser(): find by profile attr detected [" + name.getValue() + "].");
                    }
                    // A profile NameID holds "attribute|value"; for example "staffNo|4711"
                    // searches staffNo = 4711.
                    String[] attrs = name.getValue().split("\\|");
                    if (attrs.length == 2) {
                        user = this.findCred(mgr, null, namespace, null, attrs[0], attrs[1]);

                    } else {
                        // Any value that does not split into exactly two parts, such as "a|b|c" or
                        // "a|" (split drops trailing empty strings), is rejected.
                        throw new MargaritaAuthenticateException("Could not parse profile property [" + name.getValue() + "]");

                    }
                    break;

                case UNKNOWN:
                    // Only logged; no exception, so the null result leads on to enrollment.
                    LOG.error("Couldn't determine the user [" + name.getValue() + "]");
                    break;

                default:
                    break;
            }

        } catch (MargaritaAuthenticateException ex) {
            LOG.error("Encountered error interfacing with the credential manager.", ex);
            // Converted to a credential exception, which authenticate rewraps as an authenticate
            // exception.
            throw new MargaritaCredentialException(ex);

        }

        return user;

    }

    /**
     * Returns null for any failed SAML check, and when the "saml" entry exists but is blank; the
     * fallback's result is returned only when the entry could not be read.
     */
    @Override
    public ICredential authenticate(ICredentials creds) throws MargaritaAuthenticateException, DuplicateCredentialException {

        ICredential result = null;

        String samlResponse = null;
        try {
            // A missing "saml" entry throws here; the fallback then runs and samlResponse stays
            // null.
            samlResponse = DataAccess.getCredString("saml", creds);

        } catch (MargaritaCredentialException e) {
            LOG.info("No SAML provided trying username/password authentication.");
            if (this.fallback != null) {
                result = this.fallback.authenticate(creds);

            }
        }

        // Whitespace-only SAML is treated as absent and returns null without using the fallback.
        if (samlResponse != null && samlResponse.trim().length() > 0) {
            LOG.info("SAML size: " + samlResponse.length());

            try {

                // Trimmed so surrounding whitespace does not break the "<" test or base64
                // decoding.
                Element doc = decode(samlResponse.trim());

                if (doc == null) {
                    LOG.warn("Could not decode SAML into an XML.");
                    return null;

                }

                // The signature check comes before any assertion content is read or trusted.
                if (this.verify == null) {
                    LOG.warn("No SAML verifier is configured, the SAML signature cannot be verified.");
                    return null;

                }

                if (!this.verify.verifySaml(doc)) {
                    LOG.warn("SAML signature could not be verified.");
                    return null;

                }

                SamlClient saml;
                try {
                    // Construction errors are the only SAML content failure that throws instead of
                    // returning null.
                    saml = new SamlClient(doc);

                } catch (Exception e) {
                    throw new MargaritaAuthenticateException(e);

                }

                // Rejects assertions outside their validity window as SamlClient judges it.
                if (saml.hasExpired()) {
                    LOG.warn("SAML has expired, or is not valid NOW.");
                    return null;

                }

                // The issuer must match exactly, including case.
                if (!this.issuer.equals(saml.getIssuer())) {
                    LOG.warn("SAML bad issuer, expected [" + this.issuer + "] got [" + saml.getIssuer() + "]");
                    return null;

                }

                // An audience list of null or empty places no restriction; a non-empty list must
                // contain the configured url, for example ["a","b"] with url "c" is rejected.
                String[] audience = saml.getAudience();
                boolean urlFound = false;

                if (audience != null) {
                    for (String a : audience) {
                        if (this.url.equals(a)) {
                            urlFound = true;
                        }
                    }
                }

                if (audience != null && audience.length > 0 && !urlFound) {
                    LOG.warn("SAML has audience restrictions and does not include [" + this.url + "]");
                    return null;
                }

                // Can we find the user? If we can't find the user - should we create them?
                SamlUser name = saml.getUser();
                // The lookup uses the namespace carried in the SAML; enrollment instead takes it
                // from the attributes or the default.
                result = this.findUser(name, saml.getNameSpace());

                // If the user does not exist - automatically enroll them
                if (result == null) {
                    if (LOG.isInfoEnabled()) {
                        LOG.info("authenticate(): user not exists, creating...[" + name.getValue() + "].");
                    }
                    // Creates the user from the NameID and attributes; a duplicate or failed
                    // creation surfaces as MargaritaAuthenticateException.
                    result = this.enrollUser(name, saml.getAttrs());

                } else {
                    // Update their profile...
                    Map<String, String> attrs = saml.getAttrs();
                    // Every SAML attribute is added to the found user's credential under its
                    // original key.
                    if (attrs != null) {
                        for (Map.Entry<String, String> e : attrs.entrySet()) {
                            result.addAttribute(e.getKey(), e.getValue());
                        }
                    }
                }

            } catch (MargaritaCredentialException e) {
                // Credential errors from lookup or enrollment leave this method as
                // MargaritaAuthenticateException.
                throw new MargaritaAuthenticateException(e);

            }

        } else {
            LOG.info("No SAML provided.");
        }

        return result;

    }

    /**
     * Derives the user fields from the NameID and attributes, then creates the user, mapping every
     * failure to MargaritaCredentialException.
     */
    private ICredential enrollUser(SamlUser name, Map<String, String> attrs) throws MargaritaCredentialException {

        // A null map is replaced with an empty one so the extract helpers can iterate without null
        // checks.
        if (attrs == null) {
            attrs = new HashMap<>();
        }

        // Any of these values can end up null when neither the NameID nor an attribute supplies
        // it.
        String username = this.extractUsername(name, attrs);
        String firstName = this.extractFirstname(name, attrs);
        String lastName = this.extractLastname(name, attrs);
        String email = this.extractEmail(name, attrs);
        String role = this.extractRole(name, attrs);
        String namespace = this.extractNamespace(name, attrs);

        if (LOG.isDebugEnabled()) {
            LOG.info("enrollUser(): automatically enrolling user with details [username=" + username + ", firstname=" + firstName + ", lastname=" + lastName
                    + ", email=" + email + ", role=" + role + ", namespace=" + namespace + "].");
        }

        ICredential result = null;
        try {
            result = this.enrollCredential(username, firstName, lastName, email, role, namespace);

        } catch (DuplicateEntityException e) {
            // A duplicate user is logged and rethrown wrapped rather than looked up again.
            LOG.error("enrollUser(): duplidate user exists for username [" + username + "].", e);
            throw new MargaritaCredentialException(e);

        } catch (MargaritaCredentialException e) {
            LOG.error("enrollUser(): failed to create user with username [" + username + "].", e);
            throw e;

        } catch (Exception e) {
            // Any other exception is wrapped so callers see a single checked type.
            throw new MargaritaCredentialException(e);

        }

        return result;

    }

    /**
     * Creates a "user" credential enclosing an empty temporary password plus the namespace and
     * role credentials, then adds one profile entry per field.
     */
    private ICredential enrollCredential(String username, String firstName, String lastName, String email, String role, String namespace)
            throws MargaritaCredentialException, DuplicateEntityException {

        ICredential userCred = null;
        try {
            // The factory bean supplies a separate credential manager and the profile manager used
            // for enrollment.
            AAAClassFactory factory = m_cContext.getBean("svcs.aaa.factory", AAAClassFactory.class);

            ICredentialManager cmgr = factory.createCredentialManager();

            // The temporary password has an empty value.
            ICredential tempPassword = cmgr.createTemporary("password", "");
            // Both namespace and role are looked up by value and must already exist in the
            // credential store.
            ICredential namespaceCred = cmgr.getByValue("namespace", namespace);
            ICredential roleCred = cmgr.getByValue("role", role);

            userCred = factory.createCredential();
            userCred.setType("user");
            userCred.setValue(username);
            userCred.addEnclosingCred(tempPassword);
            userCred.addEnclosingCred(namespaceCred);
            userCred.addEnclosingCred(roleCred);

            // Profiles are added only after this call and are keyed by userCred.getId().
            cmgr.addCredential(userCred);

            IEntityProfileManager pmgr = factory.createProfileManager();

            // Each non-empty name or email gets its own profile object holding a single attribute.
            if (firstName != null && !firstName.isEmpty()) {
                IEntityProfile firstNameProfile = factory.createEntityProfile();
                firstNameProfile.setId(userCred.getId());
                firstNameProfile.addAttribute("firstName", firstName);
                pmgr.add(firstNameProfile);

            }

            if (lastName != null && !lastName.isEmpty()) {
                IEntityProfile lastNameProfile = factory.createEntityProfile();
                lastNameProfile.setId(userCred.getId());
                lastNameProfile.addAttribute("lastName", lastName);
                pmgr.add(lastNameProfile);

            }

            if (email != null && !email.isEmpty()) {
                IEntityProfile emailProfile = factory.createEntityProfile();
                emailProfile.setId(userCred.getId());
                emailProfile.addAttribute("emailAddress", email);
                pmgr.add(emailProfile);

            }

            // The appType and registrationStatus entries are added for every enrolled user,
            // whatever the SAML carried.
            IEntityProfile appTypeProfile = factory.createEntityProfile();
            appTypeProfile.setId(userCred.getId());
            appTypeProfile.addAttribute("appType", "csr");
            pmgr.add(appTypeProfile);

            IEntityProfile regStepProfile = factory.createEntityProfile();
            regStepProfile.setId(userCred.getId());
            regStepProfile.addAttribute("registrationStatus", "complete");
            pmgr.add(regStepProfile);


        } catch (MargaritaCredentialException e) {
            throw e;

        } catch (DuplicateEntityException e) {
            throw e;

        } catch (Throwable e) {
            // Any other throwable, errors included, is wrapped; the two declared types above pass
            // through unchanged.
            throw new MargaritaCredentialException(e);
        }

        return userCred;

    }

    /**
     * Tries sources in order, each only while result is still null, except that a username
     * attribute overrides the NameID.
     */
    private String extractUsername(SamlUser name, Map<String, String> attrs) {
        String result = null;

        // It's easiest if the nameId is simply a username
        if (name.getType().equals(SamlUser.IdType.BY_USERNAME)) {
            result = name.getValue();
            if (LOG.isDebugEnabled()) {
                LOG.debug("extractUsername(): NameID type is username, using [" + result + "].");
            }
        }

        // If username was explicitly provided as an attribute, that always wins!
        Iterator<String> iter = attrs.keySet().iterator();
        // No break, so when several username aliases are present the last one met in iteration
        // order wins.
        while (iter.hasNext()) {
            String key = iter.next();
            if (USERNAME_ATTRIBUTE_NAMES.contains(key.toLowerCase())) {
                result = attrs.get(key);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("extractUsername(): username provided by attr [" + key + "], using [" + result + "].");
                }
            }
        }

        // If the name is an email address, we could also derive the username from that
        if (result == null) {
            switch (name.getType()) {
                case BY_EMAIL:
                case BY_USERNAME:
                    result = name.getValue();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("extractUsername(): NameID type is email, using [" + result + "].");
                    }
            }

        }

        // Or an email could have been explicitly provided as an attribute - then we strip to create the username
        if (result == null) {
            String email = this.extractEmail(name, attrs);
            if (email != null && email.indexOf("@") > 0) {
                result = email.substring(0, email.indexOf("@"));
                if (LOG.isDebugEnabled()) {
                    LOG.debug("extractUsername(): username using email attr, using [" + result + "].");
                }
            }
        }

        // Or first name and last name
        if (result == null) {
            String firstName = this.extractFirstname(name, attrs);
            String lastName = this.extractLastname(name, attrs);
            if (firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()) {
                // Used only when both names are non-empty; "Jane" and "Doe" give "Jane.Doe".
                result = firstName + "." + lastName;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("extractUsername(): username by first and last names, using [" + result + "].");
                }
            }
        }

        // Null when every source is missing.
        return result;

    }

    /**
     * Returns the value of the first attribute whose lower-cased key is a first-name alias, or
     * null.
     */
    private String extractFirstname(SamlUser name, Map<String, String> attrs) {
        String result = null;

        // Check for explicit attributes
        Iterator<String> iter = attrs.keySet().iterator();
        // With several aliases present, the one met first in the map's iteration order wins.
        while (iter.hasNext()) {
            String key = iter.next();
            if (FIRST_NAME_ATTRIBUTE_NAMES.contains(key.toLowerCase())) {
                result = attrs.get(key);
                break;

            }
        }

        return result;

    }

    /**
     * Same lookup as extractFirstname, using the last-name aliases.
     */
    private String extractLastname(SamlUser name, Map<String, String> attrs) {
        String result = null;

        // Check for explicit attributes
        Iterator<String> iter = attrs.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (LAST_NAME_ATTRIBUTE_NAMES.contains(key.toLowerCase())) {
                result = attrs.get(key);
                break;

            }
        }

        return result;

    }

    /**
     * An email attribute takes precedence over the NameID.
     */
    private String extractEmail(SamlUser name, Map<String, String> attrs) {
        String result = null;

        Iterator<String> iter = attrs.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (EMAIL_ATTRIBUTE_NAMES.contains(key.toLowerCase())) {
                result = attrs.get(key);
                break;

            }
        }

        // Otherwise fall back to the NameID when it is an email
        if (result == null && name.getType() == SamlUser.IdType.BY_EMAIL) {
            // Used only when no attribute matched and the NameID is an email.
            result = name.getValue();

        }

        return result;

    }

    /**
     * Returns null when no role alias is present.
     */
    private String extractRole(SamlUser name, Map<String, String> attrs) {
        String result = null;

        Iterator<String> iter = attrs.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (ROLE_ATTRIBUTE_NAMES.contains(key.toLowerCase())) {
                result = attrs.get(key);
                break;

            }
        }

        return result;

    }

    /**
     * Matches the key "namespace" ignoring case, otherwise falls back to the default namespace.
     */
    private String extractNamespace(SamlUser name, Map<String, String> attrs) {
        String result = null;

        Iterator<String> iter = attrs.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.toLowerCase().equals("namespace")) {
                result = attrs.get(key);
                break;

            }
        }

        // The default itself may be null, so the result can still be null.
        if (result == null)
            result = this.defaultNameSpace;

        return result;

    }

    /**
     * Returns the target unchanged and ignores the source.
     */
    @Override
    public ICredential impersonate(ICredential source, ICredential target) throws MargaritaImpersonateException {
        return target;
    }

    /**
     * Compared exactly with the issuer read from each SAML.
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * Must appear in the audience whenever a SAML carries a non-empty audience list.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaving this unset makes authenticate reject every SAML.
     */
    public void setVerifier(Verify verify) {
        this.verify = verify;
    }

    /**
     * Read by findCred and extractNamespace whenever no namespace is given.
     */
    public void setDefaultNameSpace(String namespace) {
        this.defaultNameSpace = namespace;
    }

    /**
     * Run only when the "saml" credential cannot be read; the SAML checks never call it.
     */
    public void setFallback(IAuthenticate fallback) {
        this.fallback = fallback;
    }

}
