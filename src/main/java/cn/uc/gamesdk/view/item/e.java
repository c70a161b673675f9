/*
 * Builds one tab item: the outer layout wraps a vertical container that holds an icon ImageView
 * above a single-line TextView, all styled from the values of a config object. The constructors
 * store the context and tab count, then call build, which reads totalItems to choose between a
 * fixed and a fill-parent container width. Afterwards a(boolean) switches the text colour, icon
 * and background between the normal and selected looks, and a(int) resizes the whole item from the
 * screen's short side. a(int) needs layout params, so it only works once the item has been added
 * to a parent.
 */
package cn.uc.gamesdk.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.view.a_2;

import com.galneno.uc.R;

/**
 * 选项列表条目
 */
public class e extends LinearLayout {

	/**
	 * Kept so that build can create the child views and getShortSide can read the display metrics.
	 */
	private Context context;
	/**
	 * tab容器
	 */
	private LinearLayout container;

	/**
	 * tab图标
	 */
	private ImageView imageView;
	
	/**
	 * tab文字
	 */
	private TextView textView;
	
	/**
	 * 总共有几个tab, 大于0时tab宽度固定
	 */
	private int totalItems;
	/**
	 * 普通状态下文字颜色
	 */
	private int normalTextColor;
	/**
	 * 被选中状态下文字颜色
	 */
	private int selectedTextColor;
	/**
	 * 普通状态下图标
	 */
	private Drawable normalIcon;
	/**
	 * 被选中状态下背景
	 */
	private Drawable selectedBackground;
	
	/**
	 * These are the ids given to the icon and the text view in build, so a parent can find those
	 * children with findViewById.
	 */
	public static final int a = R.id.startbtn;
	public static final int b = R.id.loginbtn;
	
	/**
	 * Returns the inner container that holds the icon and text, not this outer layout.
	 */
	public LinearLayout a() {
		return container;
	}

	/**
	 * Passes a tab count of 0, so the container keeps its fill-parent width.
	 */
	public e(Context context, cn.uc.gamesdk.e.a.a.d config) {
		this(context, config, 0);
	}
	
	public e(Context context, cn.uc.gamesdk.e.a.a.d config, int totalItems) {
		super(context);
		this.context = context;
		this.totalItems = totalItems;
		build(config);
	}
	
	/**
	 * The tag is ignored; totalItems is still at its default 0 when build runs, so the container
	 * is not given the fixed width.
	 */
	public e(Context context, cn.uc.gamesdk.e.a.a.d config, String tag) {
		super(context);
		this.context = context;
		build(config);
		
		this.totalItems = 0;
	}

	public e(Context context) {
		this(context, new cn.uc.gamesdk.e.a.a.d());
	}
	
	

	/**
	 * Reads totalItems, so every constructor has to set that field before calling build.
	 */
	private void build(cn.uc.gamesdk.e.a.a.d config) {
		this.container = new LinearLayout(context);

		// ///////////////////////////////////////////////////////////////////////////////////////////
		// 设置LinearLayout的属性：
		// * 有padding设置
		// * 文字和图标垂直排列且水平居中
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.container.setPadding(a_2.a(config.a()),
				a_2.a(3), a_2.a(config.b()),
				a_2.a(1));
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		
		// Weight 1 lets sibling tabs share the row equally; a positive tab count replaces the
		// fill-parent width with a_2.a(60).
		llp.weight = 1;
		if(this.totalItems > 0) {
			llp.width = a_2.a(60);
		}
		this.container.setLayoutParams(llp);
		this.container.setOrientation(LinearLayout.VERTICAL);
		// ///////////////////////////////////////////////////////////////////////////////////////////

		// ///////////////////////////////////////////////////////////////////////////////////////////
		// 设置imageView
		this.imageView = new ImageView(context);
		LinearLayout.LayoutParams imageLlp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		imageLlp.setMargins(0, a_2.a(1), 0, 0);
		imageLlp.width = a_2.a(30);
		imageLlp.height = a_2.a(30);
		imageLlp.gravity = Gravity.CENTER_HORIZONTAL;
		this.imageView.setLayoutParams(imageLlp);
		this.imageView.setId(R.id.startbtn);
		
		// Both drawables are fetched once and kept, so a(false) can restore the normal icon
		// without reading the config again.
		normalIcon = a_2.a(config.c());
		selectedBackground = a_2.a(config.j());
		this.imageView.setImageDrawable(normalIcon);
		// ///////////////////////////////////////////////////////////////////////////////////////////		
		this.container.addView(imageView);

		// ///////////////////////////////////////////////////////////////////////////////////////////
		// 设置textView:
		// * 文字在容器中居中
		this.textView = new TextView(context);
		LinearLayout.LayoutParams textLlp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		textLlp.gravity = Gravity.CENTER;
		this.normalTextColor = config.f();
		this.selectedTextColor = config.g();
		this.textView.setTextColor(normalTextColor);
		this.textView.setSingleLine(true);
		this.textView.setText(config.d());
		this.textView.setLayoutParams(textLlp);
		this.textView.setTextSize(config.e());
		this.textView.setId(R.id.loginbtn);
		// ///////////////////////////////////////////////////////////////////////////////////////////		
		this.container.addView(textView);

		this.addView(this.container);		
	}

	public ImageView b() {
		return this.imageView;
	}
	
	public TextView c() {
		return this.textView;
	}
	
	/**
	 * Selecting changes the text colour and sets the background on this outer layout but leaves
	 * the icon as it is; deselecting restores the colour and icon and removes the background.
	 */
	public void a(boolean selected) {
		if (selected) {
			textView.setTextColor(selectedTextColor);
			this.setBackgroundDrawable(selectedBackground);
		} else {
			this.textView.setTextColor(this.normalTextColor);
			this.imageView.setImageDrawable(normalIcon);
			this.setBackgroundDrawable(null);
		}
	}

	/**
	 * 获取屏幕短边长度
	 */
	private int getShortSide() {
		// Returns the smaller of the two pixel sizes, so a 720x1280 screen gives 720 in either
		// orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;
	}
	
	/**
	 * 按屏幕短边平分设置tab的宽度，count大于0才有效
	 * 
	 * @param count tab数量
	 */
	public void a(int count) {
		// The count check prevents division by zero, for example 720 / 4 = 180 pixels per tab;
		// getLayoutParams is null before the view has a parent.
		if (count > 0) {
			this.getLayoutParams().width = getShortSide() / count;
		}
	}

}
