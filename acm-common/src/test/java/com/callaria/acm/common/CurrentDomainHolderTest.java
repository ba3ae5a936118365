/*
 * Tests exercise shared static services: the per-session domain holder and its change listeners,
 * the session strategy under concurrent writes, and the event publisher's routing to listeners.
 * Static registrations outlive a test, so the third test undoes its setup in finally.
 */
package com.callaria.acm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.AbstractEventListener;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventContext;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CurrentDomainHolderTest {

	@Test
	public void keepsOneDomainPerSessionAndTellsListenersOfAChange() throws Exception {
		final List<String> changes = new ArrayList<String>();
		final CountDownLatch changed = new CountDownLatch(1);
		// This test never removes the listener, so it stays on CurrentDomainHolder afterwards.
		CurrentDomainHolder.addDomainChangeListener(new CurrentDomainChangeListener() {
			public void action(String sessionId, Domain oldDomain, Domain newDomain) {
				changes.add(sessionId + ":" + oldDomain.getId() + "->" + newDomain.getId());
				changed.countDown();
			}
		});
		// A session that was never set yields the NULL constant, not null.
		assertSame(CurrentDomainHolder.NULL, CurrentDomainHolder.getCurrentDomain("s1"));

		CurrentDomainHolder.setCurrentDomain("s1", new Domain("d1", null, "one"));
		CurrentDomainHolder.setCurrentDomain("s2", new Domain("d2", null, "two"));
		// Setting a domain with the same id again keeps the stored one, so the name stays "one"
		// and no change is reported.
		CurrentDomainHolder.setCurrentDomain("s1", new Domain("d1", null, "one again"));
		assertEquals("one", CurrentDomainHolder.getCurrentDomain("s1").getName());
		assertEquals("d2", CurrentDomainHolder.getCurrentDomain("s2").getId());

		CurrentDomainHolder.setCurrentDomain("s1", new Domain("d3", null, "three"));
		// Waits up to 5 seconds because the listener may be called on another thread.
		assertTrue(changed.await(5, TimeUnit.SECONDS));
		// Only the d1 to d3 switch counts; the first set of s1 and the set of s2 produced no
		// entry.
		assertEquals(Arrays.asList("s1:d1->d3"), changes);
		assertEquals("d3", CurrentDomainHolder.getCurrentDomain("s1").getId());
	}

	@Test
	public void sessionsSavedAtOnceByManyThreadsAreAllKept() throws Exception {
		final SessionBasedDomainHolderStrategy strategy = new SessionBasedDomainHolderStrategy();
		final Domain domain = new Domain("d1", null, "one");
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			// Each of 8 threads writes its own block of 5000 ids, s0 to s39999 in all, so no two
			// threads share a key.
			final int from = t * 5000;
			threads[t] = new Thread(() -> {
				for (int i = from; i < from + 5000; i++)
					strategy.saveCurrentDomain("s" + i, domain);
			});
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		// Every one of the 40000 sessions must return the very same Domain instance, so a lost
		// concurrent write fails here.
		for (int i = 0; i < threads.length * 5000; i++)
			assertSame("s" + i, domain, strategy.retrieveCurrentDomain("s" + i));
	}

	@Test
	public void eventPublisherHandsEventsToListenersWithTheExecutor() {
		final List<String> calls = new ArrayList<String>();
		AbstractEventListener<Domain> listener = new AbstractEventListener<Domain>() {
			public boolean support(Event<Domain> event) {
				// Accepts only events whose source class is Domain, which keeps the User event
				// below out of the list.
				return event.getSourceClass() == Domain.class;
			}

			public void onAdd(Event<Domain> event) {
				// The executor set through EventPublisher.setExecutor comes back as this context
				// variable.
				User executor = (User) event.getContext().getVariable(EventContext.VAR_CODE_EXECUTOR);
				calls.add("add " + event.getSource().getId() + " by " + executor.getAccount());
			}

			public void onDelete(Event<Domain> event) {
				calls.add("delete " + event.getSourceList().size());
			}

			public void onUpdate(Event<Domain> event) {
				calls.add("update");
			}

			public void onChange(Event<Domain> event) {
				calls.add("change");
			}
		};
		EventListenerManager.addListener(listener);
		try {
			User executor = new User();
			executor.setAccount("admin");
			EventPublisher.setExecutor(executor);
			EventPublisher.publishEvent(new Event<Domain>(Event.EVENT_ADD, new Domain("d1", null, null)));
			EventPublisher.publishEvent(new Event<Domain>(Event.EVENT_DELETE,
					Arrays.asList(new Domain("d1", null, null), new Domain("d2", null, null))));
			EventPublisher.publishEvent(new Event<User>(Event.EVENT_ADD, executor));
			// A change event built from the class alone, with no Domain instance.
			EventPublisher.publishEvent(new Event<Domain>(Event.EVENT_CHANGE, Domain.class));
			// The exact list fixes which handlers run and in what order; nothing from the User
			// event appears.
			assertEquals(Arrays.asList("add d1 by admin", "change", "delete 2", "change"), calls);
		} finally {
			EventListenerManager.removeListener(listener);
			// The listener and the executor are shared static state, so both are undone even when
			// an assertion fails.
			EventPublisher.clearContextVariables();
		}
	}
}
