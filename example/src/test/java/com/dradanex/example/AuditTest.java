/*
 * Checks the auditing service on the shared factory. It confirms that startup registers the
 * application once with its texts and expected chains. It also checks that logged events come back
 * through queries with their texts filled and their user filters applied, and that a chain of
 * associated events is reported as incomplete until all of its expected steps are logged. Events
 * are built by one helper that sets fixed from and pid values, the sid, an optional tid, the
 * acting and affected users, and the text parameters. Random user numbers keep each test's queries
 * to its own events.
 */
package com.dradanex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.svcs.factory.DefaultAppServiceFactory;
import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditEvent;
import com.dradanex.svcs.itfc.auditing.IAuditGroupType;
import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AuditTest extends ServicesTest {

	private static final Random RANDOM = new Random();

	/**
	 * A random non-negative int; a clash with a user from an earlier run is unlikely but not ruled
	 * out.
	 */
	private static BigDecimal user() {
		return BigDecimal.valueOf( RANDOM.nextInt( Integer.MAX_VALUE ) );
	}

	private static IAuditEvent event( final IAudit cAudit, final int iSid, final Integer iTid, final BigDecimal cBy, final BigDecimal cTo, final String... aParams ) {
		final IAuditEvent cEvent = cAudit.createEvent();
		cEvent.setFrom( "test" );
		cEvent.setPid( BigDecimal.ONE );
		cEvent.setSid( BigDecimal.valueOf( iSid ) );
		// tid is set only when given; null leaves it unset.
		if( iTid != null ) {
			cEvent.setTid( BigDecimal.valueOf( iTid ) );
		}
		// Primary is the acting user and secondary the one acted upon; byUser and toUser filter on
		// these.
		cEvent.setPrimary( cBy );
		cEvent.setSecondary( cTo );
		// Parameters fill {0}, {1} and so on in the event's text, in order.
		for( final String szParam : aParams ) {
			cEvent.addParam( szParam );
		}
		return cEvent;
	}

	private static Set<String> texts( final List<IAuditedEvent> cEvents ) {
		return cEvents.stream().map( IAuditedEvent::getText ).collect( Collectors.toSet() );
	}

	@Test
	void initRegistersTheApplicationOnceWithItsTextsAndGroups() throws Exception {
		// The host's setup declares exactly one group, with id "1" and default "Account".
		final List<IAuditGroupType> cGroups = s_cFactory.getAudit().getGroups();
		assertEquals( 1, cGroups.size() );
		assertEquals( "1", cGroups.get( 0 ).getId() );
		assertEquals( "Account", cGroups.get( 0 ).getDefault() );

		// A second start finds the application and updates its rows.
		final DefaultAppServiceFactory cAgain = new DefaultAppServiceFactory();
		// Startup and then setup, in the same order as ServicesTest.start, so registration runs
		// again against existing rows.
		cAgain.startup( s_cHost );
		s_cHost.setup( cAgain );
		cAgain.shutdown();

		// Still one audit_app row, so the second start found the application instead of adding it
		// again.
		assertEquals( 1, count( "SELECT COUNT(*) FROM audit_app WHERE guid = ?", ExampleHost.APP_NAME ) );
		// Here count returns the app id rather than a count; it is reused as a text prefix and as
		// a number.
		final String szApp = String.valueOf( count( "SELECT id FROM audit_app WHERE guid = ?", ExampleHost.APP_NAME ) );
		// Text keys start with the app id. For example, szApp + "|1|10|2" holds the pid 1, sid 10,
		// tid 2 text used in the chain test.
		assertEquals( 7, count( "SELECT COUNT(*) FROM audit_text WHERE id LIKE ?", szApp + "|%" ) );
		assertEquals( 1, count( "SELECT COUNT(*) FROM audit_text WHERE id = ? AND text = 'Details entered: {0}, {1}'", szApp + "|1|10|2" ) );
		// The chain with pid 1 and sid 10 expects three events, and it is the app's only
		// expectation.
		assertEquals( 3, count( "SELECT count FROM audit_expect WHERE app = ? AND pid = 1 AND sid = 10", new BigDecimal( szApp ) ) );
		assertEquals( 1, count( "SELECT COUNT(*) FROM audit_expect WHERE app = ?", new BigDecimal( szApp ) ) );
	}

	@Test
	void eventsAreLoggedAndQueriedWithTheirTextsAndFilters() throws Exception {
		final IAudit cAudit = s_cFactory.getAudit().createAuditor();
		final BigDecimal cBob = user(), cAnn = user();
		cAudit.logEvent( event( cAudit, 1, null, cBob, null, "bob" ) );
		cAudit.logEvent( event( cAudit, 2, null, cAnn, cBob, "ann" ) );

		// forUser matches either side: bob acted in the first event and was acted on in the
		// second.
		assertEquals( Set.of( "User bob logged in", "User ann logged out" ), texts( cAudit.query( cAudit.createQuery().forUser( cBob ) ) ) );
		assertEquals( Set.of( "User bob logged in" ), texts( cAudit.query( cAudit.createQuery().byUser( cBob ) ) ) );
		assertEquals( Set.of( "User ann logged out" ), texts( cAudit.query( cAudit.createQuery().toUser( cBob ) ) ) );
		// Both filters must hold, and ann never acted on herself, so nothing matches.
		assertEquals( Set.of(), texts( cAudit.query( cAudit.createQuery().byUser( cAnn ).toUser( cAnn ) ) ) );
		final IAuditedEvent cEvent = cAudit.query( cAudit.createQuery().byUser( cAnn ) ).get( 0 );
		// Secondary comes back as the BigDecimal's string form.
		assertEquals( cBob.toString(), cEvent.getSecondary() );
		assertEquals( "audit.account.logout", cEvent.getI18n() );
		// getText with a pattern fills the stored parameters into the given text instead of the
		// registered one.
		assertEquals( "Bye ann", cEvent.getText( "Bye {0}" ) );
		assertFalse( cEvent.isIncomplete() );

		// One minute either side of now brackets the events just logged.
		final Date cPast = new Date( System.currentTimeMillis() - 60000 ), cFuture = new Date( System.currentTimeMillis() + 60000 );
		assertEquals( 2, cAudit.query( cAudit.createQuery().forUser( cBob ).after( cPast ).before( cFuture ) ).size() );
		assertEquals( 0, cAudit.query( cAudit.createQuery().forUser( cBob ).after( cFuture ) ).size() );
		assertEquals( 0, cAudit.query( cAudit.createQuery().forUser( cBob ).before( cPast ) ).size() );
	}

	@Test
	void aChainIsIncompleteUntilItHasItsExpectedEvents() throws Exception {
		final IAudit cAudit = s_cFactory.getAudit().createAuditor();
		final BigDecimal cUser = user();
		final IAuditEvent cStart = event( cAudit, 10, 1, cUser, null, "carol" );
		// setStart marks the first event of a chain; logging it sets the assoc id read next.
		cStart.setStart();
		cAudit.logEvent( cStart );
		final BigDecimal cAid = cStart.getAssocId();
		assertNotNull( cAid );
		final IAuditEvent cNext = event( cAudit, 10, 2, cUser, null, "a", "b" );
		// Later events join the chain by carrying that id as aid.
		cNext.setAid( cAid );
		cAudit.logEvent( cNext );

		// Two of the three expected events are logged, so both are incomplete and share the aid.
		final List<IAuditedEvent> cOpen = cAudit.query( cAudit.createQuery().forUser( cUser ).onlyIncomplete() );
		assertEquals( Set.of( "Sign-up started for carol", "Details entered: a, b" ), texts( cOpen ) );
		assertTrue( cOpen.stream().allMatch( e -> e.isIncomplete() && e.getAid().equals( cAid.toString() ) ) );

		final IAuditEvent cLast = event( cAudit, 10, 3, cUser, null );
		cLast.setAid( cAid );
		// The third event completes the chain, and every event in it then reports complete.
		cAudit.logEvent( cLast );
		assertEquals( 0, cAudit.query( cAudit.createQuery().forUser( cUser ).onlyIncomplete() ).size() );
		final List<IAuditedEvent> cAll = cAudit.query( cAudit.createQuery().forUser( cUser ) );
		assertEquals( 3, cAll.size() );
		assertTrue( cAll.stream().noneMatch( IAuditedEvent::isIncomplete ) );

		// Another start draws a new assoc id.
		final IAuditEvent cOther = event( cAudit, 10, 1, cUser, null, "dan" );
		cOther.setStart();
		cAudit.logEvent( cOther );
		assertFalse( cAid.equals( cOther.getAssocId() ) );
	}
}
