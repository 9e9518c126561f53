/*
 * Serves actor lookups by id and by name from two maps that only the constructor fills.
 * DataAccessClassFactory.getActors keeps one shared instance.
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
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Actor credentials held in memory, built once from the actor names of roles_config.xml. insert,
 * update and remove always throw.
 */
public class ActorDataAccess extends DataAccess {

    /**
     * Both maps hold the same Credential objects, keyed by name in this one and by the id string
     * in the next.
     */
    private final HashMap<String, ICredential> m_cByValue = new HashMap<String, ICredential>();
    private final HashMap<String, ICredential> m_cById = new HashMap<String, ICredential>();

    public ActorDataAccess() {

        // A missing file gives null and leaves both maps empty, while a file that cannot be parsed
        // makes load throw IllegalStateException.
        RoleFile configFile = RoleFile.load("roles_config.xml");

        // The TreeSet numbers actors in name order; an actor listed under several features is one
        // entry.
        TreeSet<String> actors = new TreeSet<String>();
        // Each level is checked for null because JAXB leaves a list unset when its elements are
        // absent.
        if ((configFile != null) && (configFile.roles != null)) {
            for (RoleElement xRole : configFile.roles) {
                if (xRole.features != null) {
                    for (FeatureElement xFeature : xRole.features) {
                        if (xFeature.actors != null) {
                            actors.addAll(xFeature.actors);
                        }
                    }
                }
            }
        }

        // Ids count up from 10000, above the feature ids.
        long lId = 10000;
        // Actors "clerk" and "admin", listed in any order, get ids "10000" for admin and "10001"
        // for clerk, because the set iterates alphabetically.
        for (String name : actors) {
            Credential cCred = new Credential();
            cCred.setType("actor");
            cCred.setValue(name);
            // Ids are stored as strings, so get must be called with the decimal text, such as
            // "10000".
            cCred.setId(String.valueOf(lId));
            m_cByValue.put(name, cCred);
            m_cById.put(cCred.getId(), cCred);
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
        // An unknown or null id gives null.
        return m_cById.get(sId);
    }

    /**
     * Exact name match; an unknown name gives an empty list.
     */
    @Override
    public List<ICredential> find(String sValue, List<ICredential> enclosingCreds) {
        List<ICredential> creds = new ArrayList<ICredential>();
        // A null name also misses, because HashMap returns null for a key that was never stored.
        // The enclosing credentials are ignored.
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
