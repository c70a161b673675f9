/*
 * Robolectric tests of the launcher screen against the local HTTP server that serves the DATA
 * folder. They cover the splash and the resource folder and the network check. They cover a first
 * run that unpacks and downloads resource zips, lists servers and signs in, and keeping or
 * replacing a stored server. They also cover failed version checks, the update dialog, sign-in
 * errors, picking a server, and loadTask run on its own. Preferences, unpacked files and SDK log
 * lines are read back to see what the app stored and called.
 */
package com.galneno.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	static String text(LoginActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(LoginActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String read(File file) throws IOException {
		// Reads a whole file as UTF-8 text so unpacked contents can be compared.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** A copy of the served data whose version_control.json is changed by replacing one text. */
	static File servedWith(String from, String to) throws IOException {
		// Only gamer.zip and the edited version_control.json are copied, so any other path the app
		// asks for gets a 404 from the server.
		Path root = Files.createTempDirectory("served");
		Path uc = Files.createDirectories(root.resolve("resource/uc"));
		Path data = DATA.toPath().resolve("resource/uc");
		Files.copy(data.resolve("gamer.zip"), uc.resolve("gamer.zip"));
		// A plain text replace: if from is not found, the copy equals the normal data and the test
		// runs against that.
		Files.writeString(uc.resolve("version_control.json"), Files.readString(data.resolve("version_control.json")).replace(from, to));
		return root.toFile();
	}

	@Test
	public void launchShowsSplashThenVersionAndMakesResourceFolder() {
		LoginActivity activity = start();
		// Before the main looper runs there is no versionText view; it appears once 2500 ms of
		// looper time have been idled.
		assertNull(activity.findViewById(R.id.versionText));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("当前版本:  1.0.3", text(activity, R.id.versionText));
		// The activity creates .xingxiaResource on external storage and sets
		// GameActivity.resourcePath to it for the tasks that follow.
		File folder = new File(Environment.getExternalStorageDirectory(), ".xingxiaResource");
		assertTrue(folder.isDirectory());
		assertEquals(folder.getPath(), GameActivity.resourcePath);
	}

	@Test
	public void withoutNetworkAsksForSettingsAndDoesNotStartSdk() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, APNUtil.isNetworkAvailable returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertEquals("网络未连接,请设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("网络异常,请重起游戏", ShadowToast.getTextOfLatestToast());
		// No UCGameSDK log lines means neither setOrientation nor initSDK nor login was called.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").isEmpty());
	}

	@Test
	public void firstRunUnpacksResourcesListsServersAndSignsIn() throws IOException {
		// uid is static and may survive earlier tests, so it is cleared to prove this sign-in sets
		// it.
		GameActivity.uid = null;
		LoginActivity activity = launch();
		runUntil(() -> shown(activity, R.id.startbtn));
		// The initSDK line is expected second among the SDK's log entries; its text is
		// GameParamInfo's toString.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").get(1).msg.startsWith("initSDK cpId=26547 gameId=514565 serverId=1904"));
		// The served list holds two servers.
		assertEquals(2, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
		// With no stored server, the first listed one, SV_1, is saved.
		assertEquals("SV_1", prefs("server_info").getString("sid", null));
		assertEquals("ui 1\n", read(new File(GameActivity.resourcePath, "ui/start.txt")));
		assertEquals(2, prefs("resversion").getInt("ui.zip", 0));
		assertEquals(2, prefs("resversion").getInt("map.zip", 0));
		assertFalse(shown(activity, R.id.loadText));
		assertEquals("当前服务器:  一区 青龙", text(activity, R.id.serverText));
		// The uid comes from the server's getUcUserInfo.php answer, which numbers each new sid
		// from 10001.
		assertTrue(GameActivity.uid.matches("\\d+"));
		assertFalse(shown(activity, R.id.loginbtn));
	}

	@Test
	public void keepsStoredServerWhileListedAndSkipsCurrentResources() {
		// Stored zip versions equal to the served ones mean nothing is downloaded, which the
		// missing ui/start.txt then shows.
		prefs("resversion").edit().putInt("ui.zip", 2).putInt("map.zip", 2).commit();
		prefs("server_info").edit().putInt("id", 2).putString("sid", "SV_2").putString("name", "二区 白虎").commit();
		LoginActivity kept = launch();
		runUntil(() -> shown(kept, R.id.startbtn));
		assertEquals("当前服务器:  二区 白虎", text(kept, R.id.serverText));
		assertFalse(new File(GameActivity.resourcePath, "ui/start.txt").exists());

		// id 9 is not in the served list, so the activity falls back to the first server and
		// overwrites the stored entry.
		prefs("server_info").edit().putInt("id", 9).putString("sid", "SV_9").putString("name", "旧服").commit();
		LoginActivity moved = launch();
		runUntil(() -> shown(moved, R.id.startbtn));
		assertEquals("SV_1", prefs("server_info").getString("sid", null));
		assertEquals("当前服务器:  一区 青龙", text(moved, R.id.serverText));
	}

	@Test
	public void versionCheckFailureShowsToast() throws IOException {
		// An empty folder makes every file request a 404, so the version check fails and the grid
		// gets no adapter.
		serve(Files.createTempDirectory("empty").toFile());
		LoginActivity activity = launch();
		runUntil(() -> "网络异常,请重起游戏".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((GridView) activity.findViewById(R.id.gridView)).getAdapter());

		ShadowToast.reset();
		// The JSON stays valid but the version becomes a string, and the test expects the same
		// failure toast.
		serve(servedWith("\"version\": 3", "\"version\": \"1.0.4\""));
		LoginActivity malformed = launch();
		runUntil(() -> "网络异常,请重起游戏".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((GridView) malformed.findViewById(R.id.gridView)).getAdapter());
	}

	@Test
	public void newerAppVersionDownloadsAndOpensInstallerOrCloses() throws IOException {
		// Raising the served version from 3 to 4 is what brings up the update dialog.
		File served = servedWith("\"version\": 3", "\"version\": 4");
		serve(served);
		LoginActivity activity = launch();
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "游戏新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// Confirming starts the download into game.apk; the install intent is started and the
		// activity finishes once it is done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUntil(activity::isFinishing);
		Intent install = shadowOf(activity).getNextStartedActivity();
		File apk = new File(GameActivity.resourcePath, "game.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// gamer.zip is what the server returns for the package, so game.apk must match it byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(new File(served, "resource/uc/gamer.zip").toPath()), Files.readAllBytes(apk.toPath()));

		LoginActivity declined = launch();
		// isShowing is checked because the dialog from the first launch stays the latest one,
		// already dismissed, until the new one appears.
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "游戏新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		step();
		assertTrue(declined.isFinishing());
	}

	@Test
	public void signInErrorShowsLoginButton() {
		String userInfo = "/hero_server_0/php/game/platform/getUcUserInfo.php";
		// A context for a longer path wins over the server's "/" context, so only this URL is
		// affected; closing without headers leaves the request with no response at all.
		server.server.createContext(userInfo, HttpExchange::close);
		LoginActivity dropped = launch();
		runUntil(() -> shown(dropped, R.id.loginbtn));
		assertFalse(shown(dropped, R.id.startbtn));

		server.server.removeContext(userInfo);
		// Second case: status 500 with no body.
		server.server.createContext(userInfo, exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		// uid is cleared so the null check proves the failed sign-in left it unset.
		GameActivity.uid = null;
		LoginActivity activity = launch();
		runUntil(() -> shown(activity, R.id.loginbtn));
		assertFalse(shown(activity, R.id.startbtn));
		assertNull(GameActivity.uid);
	}

	@Test
	public void changeServerStoresTappedServer() {
		LoginActivity activity = launch();
		runUntil(() -> shown(activity, R.id.startbtn));
		activity.findViewById(R.id.changebtn).performClick();
		assertTrue(shown(activity, R.id.linearView));
		GridView grid = activity.findViewById(R.id.gridView);
		// Position 1 is the second listed server; the null view and id 1 only fill the call.
		grid.performItemClick(null, 1, 1);
		SharedPreferences info = prefs("server_info");
		// Every field of the tapped server's entry is stored in server_info, not just its id.
		assertEquals(2, info.getInt("id", 0));
		assertEquals("二区 白虎", info.getString("name", null));
		assertEquals("127.0.0.1", info.getString("ip", null));
		assertEquals("http://127.0.0.1/hero_server_2", info.getString("address", null));
		assertEquals("127.0.0.1", info.getString("socket", null));
		assertEquals("SV_2", info.getString("sid", null));
		assertEquals("当前服务器:  二区 白虎", text(activity, R.id.serverText));
		assertFalse(shown(activity, R.id.linearView));
	}

	@Test
	public void loadTaskDownloadsAndUnpacksWithProgress() throws IOException {
		// A fresh temp folder ensures the checked file comes only from this download.
		GameActivity.resourcePath = Files.createTempDirectory("res").toString();
		final List<String> seen = new ArrayList<String>();
		loadTask task = new loadTask();
		task.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.arg2 == 1 ? "1 " + msg.obj + " " + msg.what : String.valueOf(msg.arg2));
			}
		});
		task.setNumber(2);
		// The host needs no real address: the http.proxyHost setting sends the request to the
		// local server, which serves it by path.
		task.execute("http://assets.example/resource/uc/", "ui.zip");
		runUntil(() -> seen.contains("1 ui.zip 2"));
		// Expected order: one size message, one or more progress messages, the unpack start, then
		// the done message with name and number.
		assertTrue(String.join(",", seen), String.join(",", seen).matches("2(,0)+,3,1 ui.zip 2"));
		assertEquals("ui 2\n", read(new File(GameActivity.resourcePath, "ui/start.txt")));
	}
}
