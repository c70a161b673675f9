/*
 * Robolectric tests of the tab item view e built from a d config. The first test checks the icon,
 * and checks that the text and its colour match config.d() and config.f(). It then checks that
 * a(true) and a(false) switch the colour to g() and back and set or clear the background. Last, it
 * checks the width after a(4) once the item has a parent. The second test compares a child's width
 * for the int constructor against a_2.a(60), and for the String constructor against MATCH_PARENT.
 */
package cn.uc.gamesdk.view.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.e.a.a.d;
import cn.uc.gamesdk.view.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class eTest {

	@Test
	public void tabItemShowsConfigAndSelects() {
		Context context = RuntimeEnvironment.getApplication();
		d config = new d();
		e item = new e(context, config);
		ImageView icon = item.findViewById(e.a);
		TextView text = item.findViewById(e.b);
		assertNotNull(icon.getDrawable());
		assertEquals(config.d(), text.getText().toString());
		assertEquals(config.f(), text.getCurrentTextColor());

		item.a(true);
		assertEquals(config.g(), text.getCurrentTextColor());
		assertNotNull(item.getBackground());
		item.a(false);
		assertEquals(config.f(), text.getCurrentTextColor());
		assertNull(item.getBackground());

		// Adding the item to a LinearLayout gives it layout params, so getLayoutParams is not null
		// for the width check.
		new LinearLayout(context).addView(item);
		item.a(4);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, on a 320 by 480 display the expected width is 320 / 4 = 80 pixels.
		assertEquals(Math.min(dm.widthPixels, dm.heightPixels) / 4, item.getLayoutParams().width);
	}

	@Test
	public void totalItemsFixWidthOnlyThroughItsConstructor() {
		Context context = RuntimeEnvironment.getApplication();
		// a_2.a rounds dp times density to the nearest pixel; at density 1.5, 60 dp is 90.5
		// truncated to 90.
		assertEquals(a_2.a(60), new e(context, new d(), 3).a().getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, new e(context, new d(), "tag").a().getLayoutParams().width);
	}
}
