/*
 * Checks the layout of UniqueIdGenerator ids and that an unset licence refuses every query. An id
 * is a four-digit counter times 10^13 plus the current milliseconds.
 */
package com.dradanex.svcs.itfc.aaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.svcs.itfc.ILicense;

import org.junit.jupiter.api.Test;

class UniqueIdGeneratorTest {

	/**
	 * With counter 1234 and time t, the id is 1234 * 10^13 + t, and dividing by this constant
	 * gives back 1234.
	 */
	private static final long MULTIPLIER = 10000000000000L;

	@Test
	void counterPrecedesTheMillisecondsAndWraps() {
		long lPrev = UniqueIdGenerator.getId() / MULTIPLIER;
		// 9100 calls exceed the 9000 counter values from 1000 to 9999, so the wrap from 9999 back
		// to 1000 is hit at least once.
		for( int i = 0; i < 9100; i++ ) {
			final long lId = UniqueIdGenerator.getId();
			final long lCounter = lId / MULTIPLIER;
			assertTrue( lCounter >= 1000 && lCounter <= 9999 );
			assertTrue( Math.abs( lId % MULTIPLIER - System.currentTimeMillis() ) < 60000 );
			assertEquals( lPrev == 9999 ? 1000 : lPrev + 1, lCounter );
			lPrev = lCounter;
		}
	}

	@Test
	void digitFormsKeepTheirLength() {
		final long lSix = UniqueIdGenerator.getId( 6 );
		assertEquals( 6, String.valueOf( lSix ).length() );
		final long lCounter = lSix / 100;
		// Counter 1234 followed by two more digits makes the six-digit id, so the next two-digit
		// id is 1235 % 100 = 35.
		assertEquals( ( lCounter == 9999 ? 1000 : lCounter + 1 ) % 100, UniqueIdGenerator.getId( 2 ) );
		assertEquals( 0, UniqueIdGenerator.getId( 0 ) );
	}

	@Test
	void licenceRefusesUntilOneIsSet() {
		final ILicense cLicense = ILicense.getInstance();
		// No licence has been set, so each query throws.
		assertThrows( RuntimeException.class, () -> cLicense.getKeys() );
		assertThrows( RuntimeException.class, () -> cLicense.isEnabled( "anything" ) );
		assertThrows( RuntimeException.class, () -> cLicense.getValue( "anything" ) );
	}
}
