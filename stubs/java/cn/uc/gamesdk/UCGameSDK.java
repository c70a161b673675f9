/* Stand-in for the UC game SDK (sign-in and billing service), written for this project: not the real SDK. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

/**
 * One instance: initSDK starts it, exitSDK ends it. Login answers a new sid, billing never pays
 * (-500, the player left the payment screen); both answer -10 before a start. Callbacks come on the
 * main thread; each call is logged under the tag "UCGameSDK".
 */
public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK sdk = new UCGameSDK();
	private boolean started;
	private String sid;
	private TextView floatButton;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "initSDK " + info);
		started = true;
		answer(listener, 0, "init");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		if (!started) {
			answer(listener, -10, null);
			return;
		}
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login " + sid);
		answer(listener, 0, sid);
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (!started) {
			throw new UCFloatButtonCreateException();
		}
		floatButton = new TextView(activity);
		floatButton.setText("UC");
		floatButton.setBackgroundColor(0xFFF07800);
		floatButton.setVisibility(View.GONE);
		activity.addContentView(floatButton, new android.view.ViewGroup.LayoutParams(-2, -2));
		answer(listener, 0, null);
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) {
		if (floatButton != null) {
			floatButton.setX(x);
			floatButton.setY(y);
			floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void destoryFloatButton(Activity activity) {
		if (floatButton != null) {
			((android.view.ViewGroup) floatButton.getParent()).removeView(floatButton);
			floatButton = null;
		}
	}

	public void exitSDK() {
		Log.i(TAG, "exitSDK");
		started = false;
		sid = null;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "pay " + info);
		answer(listener, started ? -500 : -10, null);
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	private static <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
