/*
 * Builds an in-memory catalog of feature credentials from roles_config.xml when constructed. The
 * constructor merges the feature entries of every role by feature name. It then creates one
 * credential per feature, attaches the actor credentials found through the actor data access as
 * enclosing credentials, and indexes the credential by ID and by name. After that, get and find
 * only read these two maps, and the write methods throw UnsupportedOperationException.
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
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureDataAccess extends DataAccess {

    private static Logger LOG = LoggerFactory.getLogger(FeatureDataAccess.class);

    /**
     * Both maps are filled only in the constructor and hold the same credentials, one keyed by
     * feature name and the other by assigned ID.
     */
    private final HashMap<String, ICredential> m_cByValue;
    private final HashMap<String, ICredential> m_cById;

    public FeatureDataAccess() {

        RoleFile configFile = RoleFile.load("roles_config.xml");

        // A TreeMap keeps feature names sorted so that IDs are handed out in name order; a feature
        // listed under several roles gets the union of their actor names.
        Map<String, HashSet<String>> features = new TreeMap<String, HashSet<String>>();
        if ((configFile != null) && (configFile.roles != null)) {
            for (RoleElement xRole : configFile.roles) {
                if (xRole.features != null) {
                    for (FeatureElement xFeature : xRole.features) {
                        HashSet<String> actors = features.get(xFeature.name);
                        if (actors == null) {
                            actors = new HashSet<String>();
                            features.put(xFeature.name, actors);
                        }
                        if (xFeature.actors != null) {
                            actors.addAll(xFeature.actors);
                        }
                    }
                }
            }
        }

        m_cByValue = new HashMap<String, ICredential>(features.size());
        m_cById = new HashMap<String, ICredential>(features.size());

        ActorDataAccess dataAccess = DataAccessClassFactory.getActors();
        // IDs start at 1000 and go up by one per feature in sorted order; for example, features
        // export and import get 1000 and 1001.
        long lId = 1000;
        for (Map.Entry<String, HashSet<String>> entry : features.entrySet()) {
            String name = entry.getKey();
            HashSet<String> actorNames = entry.getValue();

            // Assign credential object.
            Credential cCred = new Credential();
            cCred.setType("feature");
            cCred.setValue(name);
            cCred.setId(String.valueOf(lId));

            // Assign actor credentials.
            if (actorNames.size() == 0) {
                LOG.warn("FeatureDataAccess - Feature [" + name + "] has no actors.");
            }
            for (String actor : actorNames) {
                // Looks up each actor by name with no enclosing credentials; an actor name that
                // finds nothing is logged and skipped, and the feature is still stored.
                List<ICredential> actors = dataAccess.find(actor, null);
                if (actors.size() == 0) {
                    LOG.warn("FeatureDataAccess - Could not find actor [" + actor + "]");
                }
                for (ICredential actorCred : actors) {
                    cCred.addEnclosingCred(actorCred);
                }
            }

            // Store mapping from name to credential.
            m_cByValue.put(name, cCred);

            // Store mapping from id to credential.
            m_cById.put(cCred.getId(), cCred);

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
        return m_cById.get(sId);
    }

    @Override
    public List<ICredential> find(String sValue, List<ICredential> enclosingCreds) {
        List<ICredential> creds = new ArrayList<ICredential>();
        ICredential cred = m_cByValue.get(sValue);
        if (cred != null) {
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
