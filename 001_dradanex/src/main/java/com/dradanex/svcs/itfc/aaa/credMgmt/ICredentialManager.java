/*
 * Declares storage operations on credentials. Add, update and remove take a whole credential,
 * while the lookup, creation and search calls take a request id string first. Add and update also
 * declare DuplicateEntityException beside the general credential exception, so callers must handle
 * a clash separately.
 */
package com.dradanex.svcs.itfc.aaa.credMgmt;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;

import java.util.List;
import java.util.Map;

public interface ICredentialManager {

    void addCredential(ICredential credential) throws MargaritaCredentialException,
            DuplicateEntityException;

    void removeCredential(ICredential credential)
            throws MargaritaCredentialException;

    ICredential getById(String strReqId, String credentialId)
            throws MargaritaCredentialException;

    ICredential getByValue(String strReqId, Object naid)
            throws MargaritaCredentialException;

    /**
     * Builds a credential from an untyped value; the signature says nothing about whether that
     * credential is stored.
     */
    ICredential createTemporary(String strReqId, Object credential)
            throws MargaritaCredentialException;

    List<ICredential> findCredentials(String strReqId, Object searchVal,
            List<ICredential> attrToReturn) throws MargaritaCredentialException;
    
    /**
     * Unlike findCredentials, this takes the stores to search as credentials, plus property
     * filters, the items to display and a page size.
     */
    List<ICredential> searchCredentials(String strReqId, List<ICredential> storesToSearch,
            Map<String, String> properties, List<String> itemsToDisplay, int resultsPerPage) 
                    throws MargaritaCredentialException;

    void updateCredential(ICredential credential) throws MargaritaCredentialException,
            DuplicateEntityException;
}
