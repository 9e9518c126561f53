package com.dradanex.svcs.itfc.impl.dataAccess;

import com.dradanex.uc.common.db.I18nHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * SqlClause can either be an unparameterized statement or a statement 
 * that contains a parameter. 
 * 
 */
public class SqlClause 
{
    /**
     * One helper instance is shared by every clause and is used only when a String value is bound.
     */
    private static I18nHelper  HELPER       = new I18nHelper();
    
    /**
     * The fields are final, so a clause's equals and hashCode results stay fixed while it is held
     * in a HashSet.
     */
    private final String   m_szSql;
    private final Object   m_cValue;
    private final boolean  m_bVariable;
    
    /**
     * Constructor 
     * 
     * @param szClause an SQL clause with the '?' representing a variable values
     * @param cValue the value to use in the variable position
     */
    public SqlClause(String szClause, Object cValue)
    {
        // A null cValue still marks the clause as having a variable, and set() would then throw on
        // getClass().
        m_szSql = szClause;
        m_cValue = cValue;
        m_bVariable = true;
    }
    
    /**
     * Constructor
     * 
     * @param szStatement an SQL clause with no parameters.
     */
    public SqlClause(String szStatement)
    {
        m_szSql = szStatement;
        m_cValue = null;
        m_bVariable = false;
    }
    
    /**
     * Allows access to the Sql clause.
     * 
     * @return the Sql clause
     */
    public String getClause()
    {
        return m_szSql;
    }
    
    /**
     * Tells us if there is a variable.
     * 
     * @return true if there is a variable, false otherwise.
     */
    public boolean hasVariable()
    {
        return m_bVariable;
    }
    
    /**
     * Sets the variable in the prepared statement. This assumes the clause
     * was constructed with a variable. 
     * 
     * @param cStatement the Prepared statement to set.
     * @param nPosition parameter position to set.
     * @throws SQLException underlying exception
     */
    public void set(PreparedStatement cStatement, int nPosition) throws SQLException
    {
        // Precondition: the clause carries a non-null value. Only String and Long values are bound
        // here.
        final Class  cClass = m_cValue.getClass();
        
        if(String.class.isAssignableFrom(cClass) == true)
        {
            // For strings, HELPER.prepare runs on the same position before setString.
            HELPER.prepare(cStatement, nPosition);
            cStatement.setString(nPosition, (String)m_cValue);
        }
        else if(Long.class.isAssignableFrom(cClass) == true)
        {
            cStatement.setLong(nPosition, ((Long)m_cValue).longValue());
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object cObject)
    {
        boolean bMatchSql   = false;
        boolean bMatchValue = false;
        
        if(cObject instanceof SqlClause)
        {
            final SqlClause cClause = (SqlClause)cObject;
            
            if(m_szSql.equals(cClause.m_szSql) == true)
            {
                bMatchSql = true;
            }
            
            // A null value matches only another null value, so a parameterless clause never equals
            // a parameterized one with the same SQL.
            if((m_cValue != null) && (cClause.m_cValue != null))
            {
                if(m_cValue.equals(cClause.m_cValue) == true)
                {
                    bMatchValue = true;
                }
            }
            else if((m_cValue == null) && (cClause.m_cValue == null))
            {
                bMatchValue = true;
            }
        }
        
        return ((bMatchSql == true) && (bMatchValue == true));
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash is built from the same SQL and value that equals compares, so equal clauses
        // always hash alike.
        final StringBuffer cBuffer = new StringBuffer();
        
        cBuffer.append(m_szSql);
        
        if(m_cValue != null)
        {
            cBuffer.append(m_cValue.toString());
        }
        
        return cBuffer.toString().hashCode();
    }
    
    /**
     * Convenience utility to generate a Sql string.
     * 
     * @param szSelectClause
     * @param cTargetTables
     * @param cAndClauses
     * @param cOrClauses
     * @return complete Sql statement
     */
    static public String generateSql(String szSelectClause, HashSet<String> cTargetTables, HashSet<SqlClause> cAndClauses,
                HashSet<SqlClause> cOrClauses)
    {
        final StringBuffer   cBuffer     = new StringBuffer(1024);
        
        // Generate the SELECT FROM clause.
        cBuffer.append("SELECT ");
        cBuffer.append(szSelectClause);
        
        cBuffer.append(" FROM ");
        
        // Add the target tables
        {
            boolean bLoop = true;

            // cTargetTables must not be null. Tables are joined with ", " in HashSet iteration
            // order.
            for(String szTable : cTargetTables)
            {
                if(bLoop == false)
                {
                    cBuffer.append(", ");
                }

                cBuffer.append(szTable);
                
                bLoop = false;
            }
        }
        
        // Add the optional where clauses
        if(((cAndClauses != null) && (cAndClauses.size() > 0))
            || ((cOrClauses != null) && (cOrClauses.size() > 0)))
        {
            cBuffer.append(" WHERE ");

            // Add the AND Clauses
            if((cAndClauses != null) && (cAndClauses.size() > 0))
            {
                boolean bLoop = true;

                for(SqlClause cItem : cAndClauses)
                {
                    if(bLoop == false)
                    {
                        cBuffer.append(" AND ");
                    }

                    cBuffer.append(cItem.getClause());

                    bLoop = false;
                }
            }

            // Add the OR clauses
            if((cOrClauses != null) && (cOrClauses.size() > 0))
            {
                // The OR group is wrapped in parentheses only when AND clauses precede it. For
                // example, AND {a=?} and OR {b=?, c=?} give "WHERE a=? AND (b=? OR c=?)", while
                // the OR clauses alone give "WHERE b=? OR c=?".
                if((cAndClauses != null) && (cAndClauses.size() > 0))
                {
                    cBuffer.append(" AND (");
                }
 
                boolean bLoop = true;

                for(SqlClause cItem : cOrClauses)
                {
                    if(bLoop == false)
                    {
                        cBuffer.append(" OR ");
                    }

                    cBuffer.append(cItem.getClause());

                    bLoop = false;
                }
                
                // Close the parenthesis only if one was opened
                if((cAndClauses != null) && (cAndClauses.size() > 0))
                {
                    cBuffer.append(")");
                }
            }
        }
        
        return cBuffer.toString();
    }
    
    /**
     * Adds params to prepared statement.
     * 
     * @param cStatement
     * @param cAndClauses
     * @param cOrClauses
     * @throws SQLException
     */
    public static void addParams(PreparedStatement cStatement, HashSet<SqlClause> cAndClauses,
                    HashSet<SqlClause> cOrClauses) throws SQLException
    {
        // JDBC parameter positions start at 1. Binding walks the AND set and then the OR set, the
        // same order generateSql writes them, so both calls must receive the same unchanged set
        // instances.
        int nParamIndex = 1;
        
        // Add the AND Clauses
        if((cAndClauses != null) && (cAndClauses.size() > 0))
        {
            for(SqlClause cItem : cAndClauses)
            {
                // Set the param
                if(cItem.hasVariable() == true)
                {
                    cItem.set(cStatement, nParamIndex);
                    
                    // Increment index
                    nParamIndex++;
                }
            }
        }

        // Add the OR clauses
        if((cOrClauses != null) && (cOrClauses.size() > 0))
        {
            for(SqlClause cItem : cOrClauses)
            {
                // Set the param
                if(cItem.hasVariable() == true)
                {
                    cItem.set(cStatement, nParamIndex);

                    // Increment index
                    nParamIndex++;
                }
            }
        }
    }
    
    /**
     * For debugging convenience only - Marshall state into a string 
     * 
     * @return Marshalled state
     */
    @Override
    public String toString()
    {
        // A parameterless clause prints as "null : <sql>".
        return m_cValue + " : " + m_szSql;
    }
}
