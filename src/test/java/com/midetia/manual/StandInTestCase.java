/*
 * Gives each subclass test its own ShopServer on a free port. Before the test body runs, it points
 * the app at that server by writing the server's host into the kHOSTNAME preference. The helpers
 * drive Robolectric's paused main looper while background request threads finish, so assertions
 * see answers that have already been handled.
 */
package com.midetia.manual;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Runs each test against a freshly seeded server stand-in, which the hostName preference names. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and a new server for every test starts from
		// its seeded data.
		server = new ShopServer().start(0);
		// commit rather than apply, so the host is written before the activity under test reads
		// it.
		ApplicationEnvironment.getInstance().getPreferences().edit().putString(Constants.kHOSTNAME, server.getHost()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Lets every running request queue finish and its answers be handled, including the requests
	 * that those answers send in turn.
	 */
	protected static void awaitRequests() throws InterruptedException {
		await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			// A request counts as running while any thread named "LKHttpRequestQueue" is alive. An
			// idle looper is also required, because an answer handled on the looper can start
			// another queue.
			return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("LKHttpRequestQueue"))
					&& shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/** Lets the main looper run the answers that arrive until the condition holds. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 30 seconds of wall-clock time with a failed assertion instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass sleeps briefly so background threads can post, then runs whatever reached
			// the looper.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
