/*
 * Performance module factory that also takes the "performance.manager" bean and stops it before
 * its context closes.
 */
package com.dradanex.svcs.factory;

import com.dradanex.svcs.performance.Manager;

import java.io.File;

public class PerformanceServiceFactory extends ServiceFactory {
	/**
	 * Field initializers run after the superclass constructor, so m_cContext is already assigned
	 * here; it is null when the XML failed to load.
	 */
	private final Manager m_cManager = (m_cContext != null) ? m_cContext.getBean( "performance.manager", Manager.class ) : null;

	public PerformanceServiceFactory( final File cFile, final String szBean ) {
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
