/* Stand-in for the UC game SDK (sign-in and billing service), written for this project: not the real SDK. */
package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * View helpers: dp to px by the display's density, and the SDK's images by name (plain
 * placeholders shipped beside this class).
 */
public class a_2 {

	public static int a(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static Drawable a(String name) {
		InputStream in = a_2.class.getResourceAsStream(name + ".png");
		return in == null ? null : Drawable.createFromStream(in, name);
	}
}
