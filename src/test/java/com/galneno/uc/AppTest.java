package com.galneno.uc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import gameserver.GameServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as Android would: the server stand-in behind the proxy setting, the main looper and the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File DATA = new File("stubs/server/www");
	GameServer server;

	@Before
	public void serve() throws IOException {
		server = serve(DATA);
	}

	@After
	public void stop() {
		server.stop();
		// lets the app's own threads end here, not in the next test's looper
		for (int i = 0; i < 20; i++) {
			step();
		}
	}

	GameServer serve(File root) throws IOException {
		if (server != null) {
			server.stop();
		}
		return server = new GameServer(root).useAsProxy();
	}

	/** Starts the manifest's launcher activity. */
	static LoginActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
			return (LoginActivity) Robolectric.buildActivity(launcher, main).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher and runs it past the splash. */
	static LoginActivity launch() {
		LoginActivity activity = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return activity;
	}

	/** Lets the main looper and the app's own threads run a little. */
	static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void runUntil(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			step();
		}
		if (!done.getAsBoolean()) {
			fail("the app did not get there");
		}
	}
}
