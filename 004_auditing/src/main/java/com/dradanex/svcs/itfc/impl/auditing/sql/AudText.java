package com.dradanex.svcs.itfc.impl.auditing.sql;

import com.dradanex.svcs.itfc.impl.auditing.config.Event;
import com.dradanex.svcs.itfc.impl.auditing.config.Group;
import com.dradanex.svcs.itfc.impl.auditing.config.Sequence;

import java.math.BigDecimal;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Writes data into the text table using a statement
 *  supplied at runtime.
 * 
 */
public class AudText
{
  private NamedParameterJdbcTemplate  m_cJdbc;
  private String                      m_szSql;

  public AudText(DataSource dataSource, String szSql)
  {
    m_cJdbc = new NamedParameterJdbcTemplate(dataSource);
    m_szSql = szSql.trim();
  }
  
  /**
   * This utility method creates a runtime parameter set for 
   *  EXECUTE(), using the data contained in the "group", "sequence"
   *  and "event" configuration objects.
   */
  private TreeMap<String,Object> createParams(
                                        BigDecimal appId
                                      , Group      group
                                      , Sequence   sequence
                                      , Event      event
                                      , String     i18n
                                      , String     text)
  {
    TreeMap<String,Object> mapParams = new TreeMap<String,Object>();
    
    // sid and tid are always put, as null when unused, so the statement can bind every named
    // parameter.
    mapParams.put("i18n", i18n);
    mapParams.put("text", text);
    mapParams.put("app", appId);
    mapParams.put("pid", group.id);
    
    if (event == null && sequence == null)
    {
      // Group row: e.g. app 3 and group 10 give the key "3|10".
      mapParams.put("id", appId + "|" + group.id);
      mapParams.put("sid", null);
      mapParams.put("tid", null);
    }
    else if (sequence == null)
    {
      // Event directly under a group: its id fills sid, e.g. event 5 gives "3|10|5".
      mapParams.put("id", appId + "|" + group.id + "|" + event.id);
      mapParams.put("sid", event.id);
      mapParams.put("tid", null);
    }
    else if (event == null)
    {
      // Sequence row: its id fills sid, e.g. sequence 7 gives "3|10|7".
      mapParams.put("id", appId + "|" + group.id + "|" + sequence.id);
      mapParams.put("sid", sequence.id);
      mapParams.put("tid", null);
    }
    else
    {
      // Event inside a sequence: the key lists the sequence before the event, e.g. "3|10|7|5",
      // as sid holds the sequence and tid the event.
      mapParams.put("id", appId + "|" + group.id + "|" + sequence.id + "|" + event.id);
      mapParams.put("sid", sequence.id);
      mapParams.put("tid", event.id);
    }

    return mapParams;
  }
  
  /**
   * Writes the group's text into the DB.
   * 
   * @return true if any row was changed
   */
  public boolean execute(
                  BigDecimal appId
                , Group      group)
  {
    TreeMap<String,Object> cParams = createParams(appId, group, null, null, group.i18n, group.text);
    
    return (m_cJdbc.update(m_szSql, cParams) != 0);        
  }

  /**
   * Writes the event's text into the DB.
   * 
   * @return true if any row was changed
   */
  public boolean execute(
                  BigDecimal appId
                , Group      group
                , Event      event)
  {
    TreeMap<String,Object> cParams = createParams(appId, group, null, event, event.i18n, event.text);
    
    return (m_cJdbc.update(m_szSql, cParams) != 0);        
  }

  /**
   * Writes the sequence's text; returns true if any row was changed.
   */
  public boolean execute(
      BigDecimal  appId
    , Group       group
    , Sequence    sequence)
  {
    TreeMap<String,Object> cParams = createParams(appId, group, sequence, null, sequence.i18n, sequence.text);
    
    return (m_cJdbc.update(m_szSql, cParams) != 0);        
  }

  /**
   * Writes the text of an event inside a sequence; returns true if any row was changed.
   */
  public boolean execute(
    BigDecimal  appId
  , Group       group
  , Sequence    sequence
  , Event       event)
  {
    TreeMap<String,Object> cParams = createParams(appId, group, sequence, event, event.i18n, event.text);
    
    return (m_cJdbc.update(m_szSql, cParams) != 0);        
  }
  
  @Override
  public String toString()
  {
    return m_szSql;
  }
}
