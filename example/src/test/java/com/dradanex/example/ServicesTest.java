package com.dradanex.example;

import com.dradanex.svcs.factory.DefaultAppServiceFactory;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the services from the shipped application folder, as the example host does.
 */
public abstract class ServicesTest {

	public static DefaultAppServiceFactory s_cFactory;
	public static ExampleHost s_cHost;

	@BeforeAll
	public static void start() {
		s_cFactory = new DefaultAppServiceFactory();
		s_cHost = new ExampleHost( ExampleHost.findAppDir() );
		s_cFactory.startup( s_cHost );
		s_cHost.setup( s_cFactory );
	}

	@AfterAll
	public static void stop() {
		s_cFactory.shutdown();
	}

	/**
	 * A name no earlier run has used.
	 */
	public static String unique( final String szPrefix ) {
		return szPrefix + UUID.randomUUID().toString().substring( 0, 8 );
	}
}
