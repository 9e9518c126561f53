/*
 * Session module factory that also takes the "session.manager" bean and stops it before its
 * context closes.
 */
package com.dradanex.svcs.factory;

import com.dradanex.svcs.session.Manager;

import java.io.File;

public class SessionServiceFactory extends ServiceFactory {
	/**
	 * Runs after the superclass constructor has set m_cContext; null when the XML could not be
	 * loaded.
	 */
	private final Manager m_cManager = (m_cContext != null) ? m_cContext.getBean( "session.manager", Manager.class ) : null;

	public SessionServiceFactory( final File cFile, final String szBean ) {
		super( cFile, szBean );
	}

	@Override
	public void shutdown() {
		if (m_cManager != null) {
			m_cManager.shutdown();
		}
		super.shutdown();
	}
}
