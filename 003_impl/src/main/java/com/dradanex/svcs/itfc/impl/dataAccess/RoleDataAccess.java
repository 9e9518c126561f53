/*
 * Builds an in-memory set of role credentials from the roles config file and answers lookups by id
 * or by role name. The constructor merges role entries into one feature-name set per role. It
 * gives each role a sequential id starting at 100, in sorted name order, and attaches the feature
 * credentials found through the feature data access. find returns the stored role for a name, or
 * creates, registers and returns a new role with a random unused id. get and find read and write
 * both maps under a lock on the class object.
 */
package com.dradanex.svcs.itfc.impl.dataAccess;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.impl.Credential;
import com.dradanex.svcs.itfc.impl.config.FeatureElement;
import com.dradanex.svcs.itfc.impl.config.RoleElement;
import com.dradanex.svcs.itfc.impl.config.RoleFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleDataAccess extends DataAccess {

    private static Logger LOG = LoggerFactory.getLogger(RoleDataAccess.class);

    private final HashMap<String, ICredential> m_cByValue;
    private final HashMap<String, ICredential> m_cById;

    public RoleDataAccess() {

        RoleFile roleFile = RoleFile.load("roles_config.xml");

        // The TreeMap keeps names sorted, so ids follow alphabetical order: roles "user" and
        // "admin" get 100 for "admin" and 101 for "user", whatever their order in the file.
        // Repeated role elements with one name merge their features into a single set.
        Map<String, HashSet<String>> roles = new TreeMap<String, HashSet<String>>();
        if ((roleFile != null) && (roleFile.roles != null)) {
            for (RoleElement role : roleFile.roles) {
                HashSet<String> features = roles.get(role.name);
                if (features == null) {
                    features = new HashSet<String>();
                    roles.put(role.name, features);
                }
                if (role.features != null) {
                    for (FeatureElement featureElem : role.features) {
                        features.add(featureElem.name);
                    }
                }
            }
        }

        // A missing or empty file only logs a warning; the maps start empty and find creates roles
        // on demand.
        if (roles.size() == 0) {
            LOG.warn("RoleDataAccess - No roles defined.");
        }

        m_cByValue = new HashMap<String, ICredential>(roles.size());
        m_cById = new HashMap<String, ICredential>(roles.size());

        FeatureDataAccess dataAccess = DataAccessClassFactory.getFeatures();
        long lId = 100;
        for (Map.Entry<String, HashSet<String>> entry : roles.entrySet()) {
            String name = entry.getKey();
            HashSet<String> featureNames = entry.getValue();

            // Assign credential object.
            Credential cCred = new Credential();
            cCred.setType("role");
            cCred.setValue(name);
            cCred.setId(String.valueOf(lId));

            // Assign feature credentials.
            if (featureNames.size() == 0) {
                LOG.warn("RoleDataAccess - Role [" + name + "] has no features.");
            }
            for (String feature : featureNames) {
                // Each feature name is resolved with a null enclosing list; a name that matches
                // nothing only logs a warning, and the role keeps its other features.
                List<ICredential> features = dataAccess.find(feature, null);
                if (features.size() == 0) {
                    LOG.warn("RoleDataAccess - Could not find feature [" + feature + "]");
                }
                for (ICredential featureCred : features) {
                    cCred.addEnclosingCred(featureCred);
                }
            }

            // Store mappings from id and name to credential.
            m_cById.put(cCred.getId(), cCred);
            m_cByValue.put(name, cCred);

            // Update id.
            lId++;
        }
    }

    @Override
    public boolean remove(ICredential xCred) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean insert(ICredential xCred) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean update(ICredential xCred) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public ICredential get(String sId) {
        // An unknown id gives null, because get never creates a role.
        ICredential cRet = null;
        synchronized (RoleDataAccess.class) {
            cRet = m_cById.get(sId);
        }
        return cRet;
    }

    @Override
    public List<ICredential> find(String sValue, List<ICredential> enclosingCreds) {
        // The list holds exactly one credential: the stored role, or a new role with no features.
        List<ICredential> creds = new ArrayList<ICredential>();
        ICredential cred = null;
        synchronized (RoleDataAccess.class) {
            cred = m_cByValue.get(sValue);
        }

        // Generate the role.
        if (cred != null) {
            creds.add(cred);
        } else {
            cred = new Credential();
            cred.setType("role");
            cred.setValue(sValue);
            Random rand = new Random(System.currentTimeMillis());
            // The second lookup and the insert share one locked block, so callers asking for the
            // same new name at once all get the same credential.
            synchronized (RoleDataAccess.class) {
                // Another thread may have made the role since the lookup above.
                ICredential cMade = m_cByValue.get(sValue);
                if (cMade != null) {
                    cred = cMade;
                } else {
                    long lId = rand.nextLong();
                    String id = String.valueOf(lId);
                    // Draws again until no stored role uses the id, including the sequential ones
                    // from the constructor.
                    while (m_cById.containsKey(id)) {
                        lId = rand.nextLong();
                        id = String.valueOf(lId);
                    }
                    cred.setId(id);
                    m_cById.put(id, cred);
                    // Storing under both keys lets a later get by this id, or a find by this name,
                    // return this same object.
                    m_cByValue.put(sValue, cred);
                }
            }
            creds.add(cred);
        }

        return creds;
    }

    @Override
    public List<ICredential> search(List<ICredential> enclosingCreds, Map<String, String> attributes,
            List<String> type, int depth) throws MargaritaCredentialException {
        return null;
    }

}
