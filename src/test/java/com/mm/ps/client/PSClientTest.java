/*
 * Logs a subscriber into PSClient against the stub server, subscribes to a topic and pulls its
 * publications. The publications are delivered to a Callback that collects them in a list. The
 * assertions run straight after pull returns, so the callback has already run by then. The
 * callback fails the test on any failure status or exception, and a separate test checks that a
 * wrong password throws while the correct admin login can list topics.
 */
package com.mm.ps.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** PSClient against the stub server's publish/subscribe host, as its main does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PSClientTest {

	/**
	 * Filled by the callback. JUnit makes a new instance for each test method, so the list starts
	 * empty in every test.
	 */
	private final List<Publication> pulled = new ArrayList<Publication>();
	private final Callback callback = new Callback() {
		public void onSuccess(Publication[] publications) {
			for (Publication publication : publications) {
				pulled.add(publication);
			}
		}

		// Any non-success status from the server fails the test with that status code.
		public void onFailure(int status) {
			fail("status " + status);
		}

		public void onException(Exception ex) {
			// Rethrown as an AssertionError so the failure surfaces in the test instead of being
			// lost in the callback.
			throw new AssertionError(ex);
		}
	};

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private static PSClient login(String usercode, String password) {
		Subscriber subscriber = new Subscriber();
		subscriber.setUsercode(usercode);
		subscriber.setPassword(password);
		// A failed login throws rather than returning a client, as the wrong-password test relies
		// on.
		return PSClient.login(subscriber, "http://localhost/ps");
	}

	@Test
	public void subscriberPullsThePublicationsOfItsTopic() {
		PSClient client = login("guest", "guest");
		assertTrue(client.subscribe("news"));
		assertArrayEquals(new String[] { "news" }, client.subscribeds());
		client.pull("news", callback);
		// The stub data for the topic holds two publications: the first is a text publication, and
		// the second has transient status.
		assertEquals(2, pulled.size());
		assertEquals("新一季穿搭秀开始了", pulled.get(0).getContent());
		assertEquals(Type.TEXT, pulled.get(0).getType());
		assertEquals(Status.TRANSIENT, pulled.get(1).getStatus());
	}

	@Test
	public void wrongPasswordIsRefusedAndTopicsAreListed() {
		try {
			login("admin", "wrong");
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("登录失败"));
		}
		PSClient client = login("admin", "admin");
		assertArrayEquals(new String[] { "news", "system" }, client.topics());
	}
}
