package com.dradanex.uc.common.db;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks statement parameters as NCHAR when running on an Oracle
 * driver, resolved through reflection.
 *
 */
public class I18nHelper
{
   private static final Logger m_cLog = LoggerFactory.getLogger(I18nHelper.class);
   
   private Class<?>  m_cOracle = null;
   private Field     m_cOracleField = null;
   private Method    m_cOracleMethod = null;
   
   public I18nHelper()
   {
      Class[]  pParam = null;
      
      try
      {
         //  Load the OraclePreparedStatement class
         //
         m_cOracle = Class.forName("oracle.jdbc.OraclePreparedStatement");
         
         //  Resolve a field reference for FORM_NCHAR
         //
         m_cOracleField = m_cOracle.getDeclaredField("FORM_NCHAR");
         
         //  Get the method reference for setFormOfUse(int, FieldType)
         //
         pParam = new Class[] { int.class, m_cOracleField.getType() };
         m_cOracleMethod = m_cOracle.getMethod("setFormOfUse", pParam);
      }
      catch (Exception e)
      {
         //  If anything could not be resolved, don't try to do it
         //
         m_cOracle = null;
         m_cOracleField = null;
         m_cOracleMethod = null;
      }
      
   }
   
   /**
    * Try to prepare the statement as
    * having an NCHAR by referring to the Oracle flag.
    * @param cStmt The PreparedStatement.
    * @param nIndex The one-based index of the parameter.
    */
   public void prepare(PreparedStatement cStmt, int nIndex)
   {
      if (m_cOracle != null && m_cOracle.isInstance(cStmt))
      {
         try
         {
            m_cOracleMethod.invoke(cStmt, nIndex, m_cOracleField.get(null));
         }
         
         catch (Exception e)
         {
            m_cLog.error(e.getMessage(), e);
         }
         
      }
   }
   
}
