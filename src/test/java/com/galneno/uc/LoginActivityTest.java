package com.galneno.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import gameserver.GameServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private GameServer server;

	@Before
	public void serve() throws Exception {
		server = Flow.serve(Flow.DATA);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void firstRunUnpacksResourcesAndSignsIn() {
		LoginActivity activity = Flow.launch();
		View start = activity.findViewById(R.id.startbtn);
		Flow.runUntil(() -> start.getVisibility() == View.VISIBLE);
		System.out.println("uid " + GameActivity.uid);
		assertTrue(new File(GameActivity.resourcePath, "ui/start.txt").isFile());
	}
}
