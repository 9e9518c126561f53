package com.dradanex.svcs.itfc.impl.dataAccess.dto;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.uc.common.validator.ObjectValidator;

/**
 * This class defines a namespace. It is built from a credential
 * of the "namespace" type.
 *
 */
public class NamespaceDTO
{ 
   
    /**
     * This key must stay equal to NamespaceManager.CASE_SENSITIVE, which writes this attribute.
     */
    private static final String CASE = "CASE_SENSITIVE_USERNAMES";
    private Long               m_lId;   
    private String             m_szName;
    private Boolean            m_bAllowCaseSensitiveUsernames;
    private String             m_szDescription;
    
    /**
     * Constructor
     * 
     * @param cCred source credential
     * 
     */
    public NamespaceDTO(ICredential cCred)
    {
        // Only a credential of type "namespace" fills the fields. Any other type leaves every
        // field null.
        ObjectValidator.notNull("cCred", cCred);
        
        final String szName  = cCred.getType();
        
        ObjectValidator.notNull("szName", szName);
        
        if(szName.equals("namespace") == true)
        {
            // Namespace Identity information
            final String szId = cCred.getId();
            ObjectValidator.notNull("szId", szId);
            
            final Object cNamespaceName = cCred.getValue();
            ObjectValidator.notNull("cName", cNamespaceName);
            
            // Namespace attributes
            final Object cCase   = cCred.getAttribute(CASE);
            ObjectValidator.notNull("cCase", cCase);
              
            // Populate the Namespace DTO
            m_lId     = Long.parseLong(szId);
            m_szName  = cNamespaceName.toString();
            // The description is not checked and may be null.
            m_szDescription = cCred.getDescription();
            
            // Only the exact string "Y" gives true. "y", "N" or any other value gives false.
            m_bAllowCaseSensitiveUsernames = cCase.equals("Y");
        }
        
    }

    /**
     * Constructor
     * 
     */
    public NamespaceDTO()
    {
    
    }
    
    /**
     * Returns the primary key of this data object.
     * 
     * @return unique ID for this Namespace
     */
    public Long getId()
    {
        return (m_lId);
    }

    /**
     * Defines whether or not this namespace allows usernames to be case sensitive. 
     * TRUE if it allows case sensitive usernames, otherwise FALSE.
     * 
     * @return value of flag
     */
    public Boolean getAllowCaseSensitiveUsernames()
    {
        return (m_bAllowCaseSensitiveUsernames);
    }
         
    /**
     * Name Namespace name
     * 
     * @return NamespaceCode
     */
    public String getName()
    {
        return m_szName;
    }
    
    /**
     * Description of the namespace
     * 
     * @return description of namespace
     */
    public String getDescription()
    {
        return m_szDescription;
    }

    /**
     * sets Namespace ID
     * 
     * @param lId ID to set
     */
    public void setId(Long lId)
    {   
        ObjectValidator.notNull("lId", lId);
        m_lId = lId;
    }

    public void setName(String szName)
    {
        ObjectValidator.notNull("szName", szName);
        m_szName = szName;
    }
        
    /**
     * Defines whether or not this namespace allows usernames to be case sensitive. 
     * TRUE if it allows case sensitive usernames, otherwise FALSE.
     * 
     * @param bAllowCaseSensitiveUsernames flag value.
     */
    public void setAllowCaseSensitiveUsernames(Boolean bAllowCaseSensitiveUsernames)
    {
        ObjectValidator.notNull("bAllowCaseSensitiveUsernames", bAllowCaseSensitiveUsernames);
        m_bAllowCaseSensitiveUsernames = bAllowCaseSensitiveUsernames;
    }

    /**
     * Sets description
     * 
     * @param szDescription description to of namespace
     */
    public void setDescription(String szDescription)
    {
        m_szDescription = szDescription;
    }

}
