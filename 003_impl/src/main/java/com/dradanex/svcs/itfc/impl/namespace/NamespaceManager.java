package com.dradanex.svcs.itfc.impl.namespace;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.exceptions.NamespaceManagementException;
import com.dradanex.svcs.itfc.impl.Credential;
import com.dradanex.svcs.itfc.impl.dataAccess.AAADatabase;
import com.dradanex.svcs.itfc.impl.dataAccess.DataAccessClassFactory;
import com.dradanex.svcs.itfc.impl.dataAccess.NamespaceDataAccess;
import com.dradanex.svcs.itfc.impl.dataAccess.dto.NamespaceDTO;
import com.dradanex.uc.common.validator.ObjectValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NamespaceManager implements INamespaceManager {

  private AAADatabase m_cDatabase = null;
  /**
   * Must match the attribute key that NamespaceDTO reads, or the case flag of stored namespaces
   * cannot be read back.
   */
  public static final String CASE_SENSITIVE = "CASE_SENSITIVE_USERNAMES";

  /**
   * Sets the database for this instance.
   * 
   * @param cDatabase the database in use
   */
  public void setDatabase(AAADatabase cDatabase) {
    m_cDatabase = cDatabase;
  }

  /**
   * Retrieves all namespaces.
   * 
   * @return a list of namespaces currently defined.
   * 
   * @throws NamespaceManagementException
   */
  @Override
  public List<INamespace> getNamespaces() throws NamespaceManagementException {
    List<NamespaceDTO>      cNamespaces = null;

    final NamespaceDataAccess cNamespaceDA = (NamespaceDataAccess)DataAccessClassFactory.createInstance(
        "namespace", m_cDatabase);
    
    // Every element returned by findAll is cast to ICredential. Each one is turned into a DTO and
    // then wrapped in a Namespace.
    final Collection cTypes = cNamespaceDA.findAll();
    cNamespaces = new ArrayList<NamespaceDTO>(cTypes.size());
    
    for(Iterator cLooper = cTypes.iterator(); cLooper.hasNext();)
    {
        cNamespaces.add(new NamespaceDTO((ICredential)cLooper.next()));
    }
        
    // Generate the Namespace
    NamespaceDTO  cNSDTO      = null;
    List<INamespace>   cNamespaceList = null;

    ObjectValidator.notNull("cNamespaces", cNamespaces);
    cNamespaceList = new ArrayList<INamespace>();

    for(Iterator cIt = cNamespaces.iterator(); cIt.hasNext();)
    {
      // The list holds one Namespace per credential found. With no credentials, the result is an
      // empty list, not null.
      cNSDTO = (NamespaceDTO)cIt.next();

      ObjectValidator.notNull("cNamespaceDTO", cNSDTO);
      cNamespaceList.add(new Namespace(cNSDTO));
    }

    return cNamespaceList;
  }

  /**
   * Retrieves a unique Namespace by its name.
   * 
   * @param szName name of the namespace to retrieve
   * 
   * @return Namespace data returned from the database, or null if not exactly one match
   * 
   * @throws NamespaceManagementException
   * 
   */
  @Override
  public INamespace getNamespaceByName(String szName) throws NamespaceManagementException {
    Namespace  cNS = null;

    // Entry Validation
    ObjectValidator.notNull("szName", szName);

    final NamespaceDataAccess cNamespaceDA = (NamespaceDataAccess)DataAccessClassFactory.createInstance(
                   "namespace", m_cDatabase);
        
    // Retrieve the Namespace from the database
    final List cCredentials = cNamespaceDA.find(szName, null);
    NamespaceDTO      cNamespace = null;
    
    if(cCredentials.size() == 1)
    {
      cNamespace = new NamespaceDTO((ICredential)cCredentials.get(0));
    }
    
    // Generate the Namespace
    if(cNamespace == null)
    {
      cNS = null;
    }
    else
    {
      cNS = new Namespace(cNamespace);
    }
    
    return cNS;
  }

  /**
   * Adds a namespace.
   * 
   * @param szNamespaceName the name of this namespace
   * @param bAllowCaseSensitiveUsername defines whether case sensitive usernames are allowed
   * @param szDescription a description of the namespace
   * @return result of the insert
   */
  @Override
  public boolean addNamespace(String szNamespaceName, Boolean bAllowCaseSensitiveUsername, String szDescription) {
    boolean bAdded = false;
    
    // Entry Validation
    ObjectValidator.notNull("szName", szNamespaceName);
    // The flag is checked before it is unboxed in the ternary below.
    ObjectValidator.notNull("bAllowCaseSensitiveUsernames", bAllowCaseSensitiveUsername);

    final Credential  cNamespaceCred = new Credential();

    cNamespaceCred.setType("namespace");
    cNamespaceCred.setValue(szNamespaceName);
    
    // Setting case sensitivity flag
    cNamespaceCred.addAttribute(CASE_SENSITIVE, bAllowCaseSensitiveUsername ? "Y" : "N");
    
    // Setting namespace description
    cNamespaceCred.setDescription(szDescription);

    // Add the Namespace Credential to the database
    final NamespaceDataAccess cNamespaceDA = (NamespaceDataAccess)DataAccessClassFactory.createInstance(
                   "namespace", m_cDatabase);
    
    // The result of the insert is returned as-is, and nothing is thrown here on failure.
    bAdded = cNamespaceDA.insert(cNamespaceCred);
    
    return bAdded;
  }
}
