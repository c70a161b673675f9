/*
 * Launches the app as the tests do and steps the loopers until the screen stops changing, then
 * prints what it shows and saves a picture. A screen snapshot is the visible text of the window,
 * then that of any showing dialog, then the latest toast. It counts as settled after 20 unchanged
 * snapshots in a row, or stops after 600 steps. The window's decor view is then drawn into a
 * bitmap and written as a PNG.
 */
package com.galneno.uc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, no test: runs the manifest's launcher with the stand-ins until its screen settles,
 * prints what the screen shows and saves its picture as target/screen.png.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

	@Test
	public void run() throws IOException {
		LoginActivity activity = launch();
		String screen = "";
		// same counts consecutive unchanged snapshots; i caps the wait at 600 steps, about 60
		// seconds of idled looper time plus the sleeps.
		for (int same = 0, i = 0; same < 20 && i < 600; i++) {
			step();
			String now = describe(activity);
			same = now.equals(screen) ? same + 1 : 0;
			screen = now;
		}
		System.out.println("--- screen ---\n" + screen);
		View root = activity.getWindow().getDecorView();
		// The decor view must already have a size; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("--- picture: target/screen.png ---");
	}

	static String describe(LoginActivity activity) {
		StringBuilder text = new StringBuilder();
		texts(activity.getWindow().getDecorView(), text);
		// Only the latest dialog is read, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("dialog:\n");
			texts(dialog.getWindow().getDecorView(), text);
		}
		return text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).toString();
	}

	static void texts(View view, StringBuilder text) {
		// A hidden view is skipped together with its whole subtree; both INVISIBLE and GONE count
		// as hidden.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out so blank labels add no lines to the snapshot.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
