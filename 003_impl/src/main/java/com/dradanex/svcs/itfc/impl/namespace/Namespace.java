package com.dradanex.svcs.itfc.impl.namespace;

import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;
import com.dradanex.svcs.itfc.impl.dataAccess.dto.NamespaceDTO;
import com.dradanex.uc.common.validator.ObjectValidator;

/**
 * The id, name and case flag pass through notNull checks. The description may be null.
 */
public class Namespace implements INamespace {
  private Long		 m_lId;
  private String     m_szName;
  private Boolean	 m_bAllowCaseSensitiveUsernames;
  private String     m_szDescription;

  /**
   * Constructor
   */
  public Namespace () {
	  
  }
  
  /**
   * Constructor
   * 
   * @param lId Namespace identifier
   * @param szName name of namespace
   * @param bAllowCaseSensitiveUsernames defines whether case sensitive usernames are allowed
   * @param szDescription a description of the namespace
   */
  public Namespace (Long lId,			       
		  String szName,
		  Boolean bAllowCaseSensitiveUsernames,
		  String szDescription) {
    // The setters run in this order, so the id and name are checked before the flag.
    setId(lId);
    setName(szName);
    setAllowCaseSensitiveUsernames(bAllowCaseSensitiveUsernames);
    setDescription(szDescription);
  }
  
  /**
   * Constructor
   * 
   * @param cDTO template DTO object
   */
  public Namespace(NamespaceDTO cDTO)
  {
    // The DTO must be populated. A DTO built from a non-namespace credential has a null id, which
    // fails the notNull check in setId.
    setId(cDTO.getId());
    setName(cDTO.getName());
    setAllowCaseSensitiveUsernames(cDTO.getAllowCaseSensitiveUsernames());
    setDescription(cDTO.getDescription());
  }
  
  public Long getId() {
    return m_lId;
  }

  public String getName() {
    return m_szName;
  }
  
  /**
   *  Defines whether or not this namespace allows usernames to be case sensitive.
   */
  public Boolean getAllowCaseSensitiveUsernames() {
	  return m_bAllowCaseSensitiveUsernames;
  }
  
  /**
   * Description of the namespace.
   */  
  public String getDescription() {
	  return m_szDescription;
  }

  public void setId(Long lId) {  
      ObjectValidator.notNull("lId", lId);  
      m_lId = lId;
  }
  
  public void setName(String szName) {
	  ObjectValidator.notNull("szName", szName);
	  m_szName = szName;
  }
  
  public void setAllowCaseSensitiveUsernames(Boolean bAllowCaseSensitiveUsernames) {
	  ObjectValidator.notNull("bAllowCaseSensitiveUsernames", bAllowCaseSensitiveUsernames);
	  m_bAllowCaseSensitiveUsernames = bAllowCaseSensitiveUsernames;
  }
  
  public void setDescription(String szDescription) {
	  m_szDescription = szDescription;
  }

}
