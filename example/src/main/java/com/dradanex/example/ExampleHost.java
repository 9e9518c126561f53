package com.dradanex.example;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.factory.DefaultAppServiceFactory;
import com.dradanex.uc.common.Config;
import com.dradanex.uc.common.DefaultConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Example host: plays the part of the host framework that loads the services. It finds the
 * application folder, starts the services from its services/ folder, makes the host's set-up
 * calls, prints what was loaded and shuts the services down.
 */
public class ExampleHost implements IFileLocator {

	/**
	 * The application's name, under which it registers with the services.
	 */
	public static final String APP_NAME = "example";

	private final File m_cAppDir;

	public ExampleHost( final File cAppDir ) {
		m_cAppDir = cAppDir;
	}

	/**
	 * Binds a DefaultConfig read from margarita.properties on the class path and returns the
	 * application folder: -Dmargarita.apps.dir, then MARGARITA_APPS_DIR, then that file.
	 */
	public static File findAppDir() {
		final DefaultConfig cConfig = new DefaultConfig();
		cConfig.addSource( ExampleHost.class.getClassLoader().getResource( "margarita.properties" ) );
		Config.bindInterface( cConfig );
		return new File( Config.getAppPath() );
	}

	/**
	 * The file under the application folder, or null when there is none.
	 */
	@Override
	public File getFile( final String szPath ) {
		final File cFile = new File( m_cAppDir, szPath );
		return cFile.exists() ? cFile : null;
	}

	@Override
	public InputStream getFileAsStream( final String szPath ) {
		final File cFile = getFile( szPath );
		try {
			return ( cFile == null ) ? null : new FileInputStream( cFile );
		} catch( final FileNotFoundException e ) {
			return null;
		}
	}

	/**
	 * The host's own set-up calls on the services it got.
	 */
	public void setup( final DefaultAppServiceFactory cFactory ) {
		if( cFactory.getAudit() != null ) {
			cFactory.getAudit().init( APP_NAME );
		}
		if( cFactory.getI18n() != null ) {
			cFactory.getI18n().setup( new File( m_cAppDir, "i18n" ) );
		}
		if( cFactory.getReporter() != null ) {
			cFactory.getReporter().setup( "true", new File( m_cAppDir, "reports" ).getPath() );
		}
	}

	public static void main( final String[] args ) {
		final ExampleHost cHost = new ExampleHost( findAppDir() );
		final DefaultAppServiceFactory cFactory = new DefaultAppServiceFactory();

		System.out.println( "Application folder: " + cHost.m_cAppDir );
		cFactory.startup( cHost );
		cHost.setup( cFactory );

		System.out.println( "aaa:         " + ( cFactory.getAaa() != null ) );
		System.out.println( "audit:       " + ( cFactory.getAudit() != null ) );
		System.out.println( "i18n:        " + ( cFactory.getI18n() != null ) );
		System.out.println( "performance: " + ( cFactory.getPerformance() != null ) );
		System.out.println( "reporting:   " + ( cFactory.getReporter() != null ) );
		System.out.println( "session:     " + ( cFactory.getSession() != null ) );

		cFactory.shutdown();
		System.out.println( "Shut down." );
	}
}
