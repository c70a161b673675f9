/*
 * Robolectric tests of the game screen. They reach it by launching LoginActivity against the local
 * HTTP server, waiting until sign-in shows the start button, clicking it and building GameActivity
 * from the intent that was started. They check what the game hands to libgame, read back through
 * libgame.* system properties. They also check how accelerometer readings become moves, the
 * payment request the SDK logs, and that closing the game removes the float button and ends the
 * SDK session.
 */
package com.galneno.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

public class GameActivityTest extends AppTest {

	/** Signs in on the launcher and taps the start button. */
	static GameActivity startGame() {
		LoginActivity login = launch();
		// Sign-in finishes over HTTP and through SDK callbacks posted to the main looper, so the
		// loopers are stepped until the button shows.
		runUntil(() -> login.findViewById(R.id.startbtn).getVisibility() == View.VISIBLE);
		login.findViewById(R.id.startbtn).performClick();
		assertTrue(login.isFinishing());
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent gives GameActivity whatever extras LoginActivity put
		// in it.
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	static ViewGroup content(GameActivity game) {
		return game.findViewById(android.R.id.content);
	}

	static int moves() {
		// Yields 0 before any move is recorded; tests compare against a value read beforehand
		// rather than an absolute count.
		return Integer.parseInt(System.getProperty("libgame.passMove", "0"));
	}

	@Test
	public void startPassesPathsAndPlayerToLibgameAndShowsFloatButton() {
		GameActivity game = startGame();
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Expected format: the resource path, server address and socket host joined by single
		// spaces, taken from the first listed server.
		assertEquals(GameActivity.resourcePath + " http://127.0.0.1/hero_server_1 127.0.0.1", System.getProperty("libgame.passPath"));
		assertEquals("uc" + GameActivity.uid, System.getProperty("libgame.passUIN"));
		assertEquals(View.VISIBLE, content(game).getChildAt(0).getVisibility());
	}

	@Test
	public void shakeOverTwelveCallsPassMoveWhileShown() {
		// The activity is only created here, so the accelerometer can be added before start and
		// resume and is there for any listener registered then.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
		ShadowSensorManager sensors = shadowOf(controller.get().getSystemService(SensorManager.class));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		controller.start().resume().visible();
		int before = moves();
		// A y of -12.5 has a size above 12 and counts as one move.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, -12.5f, 0}).build());
		assertEquals(before + 1, moves());
		// The vector length here is 19, yet no move is expected: each axis is judged alone, and 12
		// itself is not over the limit.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {11, 9.8f, 12}).build());
		assertEquals(before + 1, moves());
		controller.pause().stop();
		// After pause and stop, even an x of 20 adds no move.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20, 0, 0}).build());
		assertEquals(before + 1, moves());
	}

	@Test
	public void buyGoldPaysThroughSdk() {
		startGame();
		((GameActivity) GameActivity.getActivity()).buyGold(2);
		step();
		// The SDK logs every pay call, so the last UCGameSDK entry holds the PaymentInfo text the
		// game built.
		String pay = ShadowLog.getLogsForTag("UCGameSDK").get(ShadowLog.getLogsForTag("UCGameSDK").size() - 1).msg;
		assertEquals("pay customInfo=215|127.0.0.1|1 serverId=1904 roleId=" + GameActivity.uid + " amount=20.0", pay);
		// The SDK answers -500 through the main looper, which step runs, and the game shows its
		// left-payment toast.
		assertEquals("用户退出充值界面", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeGameRemovesFloatButtonAndEndsSdk() {
		GameActivity game = startGame();
		game.closeGame();
		// The float button was the only child of the content view, so none remain.
		assertEquals(0, content(game).getChildCount());
		// After exitSDK the SDK answers pay with -10, which the game shows as the not-initialised
		// toast.
		game.buyGold(0);
		step();
		assertEquals("没有初始化", ShadowToast.getTextOfLatestToast());
	}
}
