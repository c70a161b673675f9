/* Stand-in for the UC game SDK (sign-in and billing service), written for this project: not the real SDK. */
package cn.uc.gamesdk.e.a.a;

import android.graphics.Color;

/**
 * A tab item's config: paddings in dp, image names, text, text size and colours.
 */
public class d {

	public int a() {
		return 4;
	}

	public int b() {
		return 4;
	}

	public String c() {
		return "tab_normal";
	}

	public String d() {
		return "账号";
	}

	public float e() {
		return 12f;
	}

	public int f() {
		return Color.LTGRAY;
	}

	public int g() {
		return Color.WHITE;
	}

	public String j() {
		return "tab_selected";
	}
}
