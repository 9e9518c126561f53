/*
 * Loads audit_config.xml from the context class loader and picks the database-specific Spring
 * beans by the database type that the injected AuditInit detected. It then looks up the
 * application id, has AuditInit store the configured records, and keeps an unmodifiable group list
 * and one Audit bean. Both setApplicationContext and setInit must be called before init, which
 * drops both references at its end. Until init loads a config, getGroups and createAuditor return
 * null.
 */
package com.dradanex.svcs.itfc.impl.auditing;

import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.auditing.IAuditGroupType;
import com.dradanex.svcs.itfc.impl.auditing.config.Config;
import com.dradanex.svcs.itfc.impl.auditing.config.Group;
import com.dradanex.svcs.itfc.impl.auditing.sql.AudApp;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Implementation of the IAuditApi interface.
 * 
 */
public class AuditApi implements IAuditApi, ApplicationContextAware {

	private ApplicationContext		m_cContext;
	private AuditInit				m_cInit;

	private Audit					m_cAuditor;
	private AuditInit.Database		m_eDatabase;
	private List<IAuditGroupType>	m_cGroups;

	/**
	 * Create the IAuditApi instance.
	 */
	public AuditApi() {
	}

	/**
	 * Initialise the object.
	 * @param szAppName
	 */
	@Override
	public void init( final String szAppName ) {

		// Try-with-resources accepts a null stream and simply skips closing it, so a missing
		// resource reaches the null check below instead of throwing.
		try ( final InputStream	cInputStream	= Thread.currentThread().getContextClassLoader().getResourceAsStream("audit_config.xml") ) {
			final JAXBContext	cJaxbContext	= JAXBContext.newInstance(Config.class);
			final Unmarshaller 	cUnmarshaller	= cJaxbContext.createUnmarshaller();
	
			if ( cInputStream != null ) {
	
				final Config cConfig = (Config)cUnmarshaller.unmarshal(cInputStream);
				
				String szAppBean = null;
				String szAudBean = null;
				
				m_eDatabase = m_cInit.getDatabase();
				
	            // AuditInit's constructor assigns one of the three enum values, so one of these
	            // cases sets both bean names.
	            switch (m_eDatabase) {
		            case MYSQL: {
		            	szAppBean = "auditMysqlApp";
		            	szAudBean = "auditMysql";
		            	break;
		            }
		            case POSTGRES: {
		            	szAppBean = "auditPostgresApp";
		            	szAudBean = "auditPostgres";
		            	break;
		            }
		            case ORACLE: {
	                	szAppBean = "auditOracleApp";
	                	szAudBean = "auditOracle";
	                	break;
	                }
	                default: {
	                	break;
	                }
	            }
	
				// Resolves the numeric application id for szAppName; the same id keys the prepared
				// records and the auditor.
				final AudApp cApp	= m_cContext.getBean(szAppBean, AudApp.class);
				final BigDecimal			cAppId	= cApp.findApp( szAppName );
				
				// Updates, or inserts where no row was updated, the text rows for each group,
				// event and sequence, and the expectation rows for sequences that list events.
				m_cInit.prepare( cAppId, cConfig );
				
				if ( cConfig.groups != null ) {
					// Copies the elements because a List<Group> cannot be returned as a
					// List<IAuditGroupType>.
					final ArrayList<IAuditGroupType> cGroups = new ArrayList<IAuditGroupType>(cConfig.groups.size());
					for ( final Group group : cConfig.groups ) {
						cGroups.add(group);
					}
					m_cGroups = Collections.unmodifiableList(cGroups);
				} else {
					// An empty list here means getGroups never returns null once a config has
					// loaded.
					m_cGroups = Collections.unmodifiableList(new ArrayList<IAuditGroupType>());
				}
				
				// createAuditor returns this single instance on every call.
				m_cAuditor = m_cContext.getBean(szAudBean, Audit.class);
				m_cAuditor.setAppId( cAppId );
				
			} else {
				// The fields stay unset here, so both getters keep returning null.
				System.err.println("Could not open audit_config.xml please ensure it's in the classpath.");
			}
			
			// These references are only needed during init, so they are released here.
			m_cContext	= null;
			m_cInit		= null;
			
		} catch (final JAXBException | IOException cEx) {
			// init() declares no checked exceptions, so JAXB and stream failures are rethrown unchecked.
			throw new RuntimeException( cEx );
		}
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditApi#getGroups()
	 */
	@Override
	public List<IAuditGroupType> getGroups() {
		return m_cGroups;
	}

	/**
	 * @see com.dradanex.svcs.itfc.auditing.IAuditApi#createAuditor()
	 */
	@Override
	public IAudit createAuditor() {
		return m_cAuditor;
	}

	/**
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	@Override
	public void setApplicationContext( final ApplicationContext cContext ) {
		m_cContext = cContext;
	}

	/**
	 * Sets the audit init object.
	 * @param cInit
	 */
	public void setInit( final AuditInit cInit ) {
		m_cInit = cInit;
	}
}
