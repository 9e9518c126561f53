/*
 * Maps a service GUID to a numeric ID kept in the APP table, using three SQL statements supplied
 * at construction. findApp looks the GUID up under the named parameter "guid"; when that fails to
 * yield exactly one row it calls addApp, which reads the next ID with a parameterless query,
 * inserts it with the GUID under "id" and "guid", and returns it.
 */
package com.dradanex.svcs.itfc.impl.auditing.sql;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Provides access to the APP table used to assign a service a unique ID.
 * 
 * If a service's GUID is not found in the table, it is added
 *  with the next available ID.
 * 
 */
public class AudApp
{
  private NamedParameterJdbcTemplate  m_cJdbc;
  private String                      m_szNextIdSql;
  private String                      m_szAddAppSql;
  private String                      m_szFindAppSql;

  public AudApp(DataSource dataSource, String szNextIdSql, String szAddAppSql, String szFindAppSql)
  {
    m_cJdbc = new NamedParameterJdbcTemplate(dataSource);
    // Each SQL string is trimmed once here; a null argument throws NullPointerException.
    m_szNextIdSql  = szNextIdSql.trim();
    m_szAddAppSql  = szAddAppSql.trim();
    m_szFindAppSql = szFindAppSql.trim();
  }

  public BigDecimal findApp(String szGuid)
  {
    TreeMap<String, Object> cParams = new TreeMap<String, Object>();
    
    cParams.put("guid", szGuid);

    try
    {
      return m_cJdbc.queryForObject(m_szFindAppSql, cParams, BigDecimal.class);
    }
    catch(IncorrectResultSizeDataAccessException e)
    {
      // Both zero and several matching rows land here, so a GUID stored twice also receives a
      // fresh ID.
      return addApp(szGuid);
    }
  }
  
  public BigDecimal addApp(String szGuid)
  {
    Map<String, ?>      cNoParams = new TreeMap<String, Object>();
    // The ID is read before the insert so the same value can be stored and returned.
    BigDecimal          cId       = m_cJdbc.queryForObject(m_szNextIdSql, cNoParams, BigDecimal.class);
    TreeMap<String, Object>  cParams   = new TreeMap<String, Object>();
    
    cParams.put("id", cId);
    cParams.put("guid", szGuid);

    m_cJdbc.update(m_szAddAppSql, cParams);

    return cId;
  }
  
  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder(1024);
    
    s.append("Next ID: ").append(m_szNextIdSql).append('\n');
    s.append("Insert : ").append(m_szAddAppSql).append('\n');
    s.append("Query  : ").append(m_szFindAppSql);
    
    return s.toString();
  }
}
