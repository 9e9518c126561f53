package com.dradanex.svcs.itfc.impl.dataAccess.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class used by DAO classes for Credential data retrieval. It holds chunks of all data required for forming
 * ICredential instance. 
 * 
 */
public class CredentialHelper {

  private String m_szName;
  private String m_szDescription;
  private long m_lId;
  private String m_szValue;
  /**
   * The parent id starts at -1L and keeps that value unless setParentId is called.
   */
  private long m_lParentId = -1L;
  private String m_szPath;
  private List m_cEnclosingCred;
  /**
   * The helper starts with an empty map. setAttributes replaces the map itself, and getAttributes
   * returns the live map, so callers share changes with this helper.
   */
  private Map m_cAttributes = new HashMap();
  
  /**
   * Returns all attributes of a credential.
   * 
   * @return a map of all the attributes of Credential.
   */
  public Map getAttributes() {
    return m_cAttributes;
  }

  /**
   * Sets all the attributes of Credential instance.
   * 
   * @param cAttributes Map of attribute names and their values.
   */
  public void setAttributes(Map cAttributes) {
    m_cAttributes = cAttributes;
  }
  
  /**
   * Adds an attribute name and associated value to the attributes of Credential.
   * 
   * @param szName attribute name
   * @param cValue attribute value
   */
  public void addAttribute(String szName, Object cValue)
  {
      m_cAttributes.put(szName, cValue);
  }

  /**
   * Returns an attribute of a credential.
   * 
   * @param szName attribute name
   * @return value of the requested credential attribute.
   */
  public Object getAttribute(String szName)
  {
        return m_cAttributes.get(szName);
  }

  /**
   * Gets the enclosing credentials.
   * @return list of enclosing credentials
   */
  public List getEnclosingCred() {
    // Returns null until setEnclosingCred is called.
    return m_cEnclosingCred;
  }

  /**
   * Sets the enclosing credentials.
   * @param cEnclosingCred list of enclosing credentials
   */
  public void setEnclosingCred(List cEnclosingCred) {
    this.m_cEnclosingCred = cEnclosingCred;
  }

  public String getPath() {
    return m_szPath;
  }

  public void setPath(String szPath) {
    this.m_szPath = szPath;
  }
  
  public long getParentId() {
    return m_lParentId;
  }

  public void setParentId(long lParentId) {
    this.m_lParentId = lParentId;
  }

  public String getDescription(){
      return m_szDescription;
  }
  
  public void setDescription(String szDescription){
      this.m_szDescription = szDescription;
  }
  
  public long getId() {
    return m_lId;
  }

  public void setId(long lId) {
    this.m_lId = lId;
  }

  public String getName() {
    return m_szName;
  }

  public void setName(String szName) {
    this.m_szName = szName;
  }

  public String getValue() {
    return m_szValue;
  }

  public void setValue(String szValue) {
    this.m_szValue = szValue;
  }

}
