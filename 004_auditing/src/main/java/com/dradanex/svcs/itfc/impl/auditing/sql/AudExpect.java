package com.dradanex.svcs.itfc.impl.auditing.sql;

import java.math.BigDecimal;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * A sequence has an "expected" count, specified by the configuration XML.
 * 
 * This defines the number of events that should be present in a single "chain"
 * of events.
 * 
 * The statement is run with the application, group, sequence and
 * expected count as parameters.
 *         
 */
public class AudExpect
{
  private NamedParameterJdbcTemplate  m_cJdbc;
  private String                      m_szSql;

  public AudExpect(DataSource dataSource, String szSql)
  {
    m_cJdbc = new NamedParameterJdbcTemplate(dataSource);
    m_szSql = szSql.trim();
  }

  /**
   * Returns true when the statement changed any row.
   */
  public boolean execute(BigDecimal app, BigDecimal pid, BigDecimal sid, int count)
  {
    TreeMap<String,Object> cParams = new TreeMap<String,Object>();
    
    cParams.put("app", app);
    cParams.put("pid", pid);
    cParams.put("sid", sid);
    // count carries the sequence's expected value from the configuration.
    cParams.put("count", count);
    
    return (m_cJdbc.update(m_szSql, cParams) != 0);
  }
  
  @Override
  public String toString()
  {
    return m_szSql;
  }
}
