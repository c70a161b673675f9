/*
 * Runs a Cocos2d-x game backed by the native "game" library and connects it to the UC game SDK. In
 * onCreate, the server address and socket are read from the "server_info" preferences, with
 * built-in defaults, and passed to native code together with the static resourcePath and a
 * "uc"-prefixed uid; then the SDK float button is shown on the UI thread. An accelerometer
 * listener is registered in onResume and removed in onStop, and it calls native passMove whenever
 * any axis goes past the threshold. buyGold turns a price index into an SDK payment, and
 * payResultListener shows a toast for the result.
 */
package com.galneno.uc;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate to the running instance and handed out as a plain Object by getActivity.
     */
    private static Object activity;

	static {
        // Runs when the class loads, before any native method such as passPath or passMove can be
        // called.
        System.loadLibrary("game");
    }
	
	private Vibrator vibrator;
	
	public static Object getActivity() {
		return activity;
	}
	
	/**
	 * Read in onCreate, so this must be assigned before the activity starts.
	 */
	public static String resourcePath;
	
	/**
	 * Also read in onCreate; if it is still null, the string passed to passUIN becomes "ucnull".
	 */
	public static String uid;
	
	/**
	 * 计费回调接口
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {

		// Each code is tested on its own; any other code, or 0 with a null order, shows no toast.
		@Override
		public void callback(int statuscode, OrderInfo orderInfo) {
			// statuscode为状态码
			// 以下为充值状态
			if (statuscode == -10) {
				Toast.makeText(GameActivity.this, "没有初始化",
						Toast.LENGTH_LONG).show();
			}
			// 充值完成
			if (statuscode == 0 && orderInfo != null) {
				Toast.makeText(GameActivity.this, "充值完成,请重起游戏",
						Toast.LENGTH_LONG).show();
			}
			// 用户退出充值界面,未充值
			if (statuscode == -500) {
				Toast.makeText(GameActivity.this, "用户退出充值界面",
						Toast.LENGTH_LONG).show();
			}

		}
	};
	
	/**
	 * Destroys the float button first and only then exits the SDK.
	 */
	public void closeGame() {
        //在退出游戏时销毁浮点按钮
    	UCGameSDK.defaultSDK().destoryFloatButton(this);
	    //结束sdk
        UCGameSDK.defaultSDK().exitSDK();
	}
	
	/**
	 * 购买函数
	 * 
	 * @param tag
	 */
	public void buyGold(int tag) {
		// The three arrays run in parallel by tag, so tag must be 0 to 7; tag 2 buys "215" gold at
		// price 20f, and any other value throws ArrayIndexOutOfBoundsException.
		String goldStr[] = { "50黄金", "105黄金", "215黄金", "330黄金", "1100黄金",
				"2300黄金", "6000黄金", "25000黄金" };

		String goldNum[] = { "50", "105", "215", "330", "1100","2300", "6000", "25000" };
		
		float price[] = { 5f, 10f, 20f, 30f, 100f, 200f, 500f, 2000f };
		
		// 取得当前服务器IP地址
		SharedPreferences settings = getSharedPreferences("server_info", MODE_PRIVATE);  

		String serverIP = settings.getString("ip", "203.0.113.1");  
		
		int serverID = settings.getInt("id", 0);
		
		float amount = price[tag];
		
		// 自定义信息: 黄金数|服务器IP|服务器ID
		String customInfo = "" + goldNum[tag] + "|" + serverIP + "|" + serverID;

		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo(customInfo);
		// The SDK server id comes from UCSdkConfig, not from the preference id above.
		pInfo.setServerId(UCSdkConfig.serverId);
		pInfo.setRoleId(uid);
		pInfo.setAmount(amount);
		try {
			UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo,
					this.payResultListener);
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	private static native void passPath(String path, String address, String socket);
	
	private static native void passUIN(String uin);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        //游戏方法调用
        this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        
        this.vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        
        SharedPreferences settings = getSharedPreferences("server_info", MODE_PRIVATE);  

        String address = settings.getString("address", "http://203.0.113.2/hero_server_0"); 
        
        String socket = settings.getString("socket", "203.0.113.3"); 
        
        // Both address and socket fall back to the built-in defaults when the preferences hold no
        // value.
        GameActivity.passPath(GameActivity.resourcePath, address, socket);
        
        GameActivity.passUIN("uc" + GameActivity.uid);
        
        //UC SDK浮层
        ucSdkFloatButton();
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// 左右摇动检测
		if (this.sensorManager != null) {
			this.sensorManager.registerListener(this.sensorEventListener,
				this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
    
    
	/**
	 * 打开浮动按钮
	 */
	private void ucSdkFloatButton() {
		// 悬浮窗 安卓UI主线程执行
		runOnUiThread(new Runnable() {

			// Creates the button and then shows it at 100, 50; the result of creating it is
			// ignored.
			@Override
			public void run() {
				try {
					// 创建浮点按钮
					UCGameSDK.defaultSDK().createFloatButton(GameActivity.this,
							new UCCallbackListener<String>() {

								public void callback(int statuscode, String data) {
									// 创建结果不做处理
								}
					});
					// 显示浮点按钮
					UCGameSDK.defaultSDK().showFloatButton(GameActivity.this, 100, 50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	private static native void passMove();
	
	
	@Override
	protected void onStop() {
		
		// 取消摇一摇
		if (this.sensorManager != null) {
			// Removes the listener that onResume registered, so no shake events arrive while the
			// activity is stopped.
			this.sensorManager.unregisterListener(this.sensorEventListener);
		}
		
		super.onStop();
	}
	
	/**********************************************************************************************
	 * 摇一摇检测
	 **********************************************************************************************/
	private SensorManager sensorManager;
	
	// 左右摇动检测
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		//重力传感器的值发生改变会调用此方法
		//values 存放所有的x,y,z三个变量值
		public void onSensorChanged(SensorEvent event) {
			// Each axis is compared by absolute value, so x = -13 triggers; every sensor event
			// above the threshold calls passMove again, with no debounce.
			int shakeThreshold = 12;//摇动阈值
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			if (Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold || Math.abs(z) > shakeThreshold) {
				
				// 回调，摇一摇
		        GameActivity.passMove();
			}
		}
		/**
		 * 当传感器精度改变时回调该方法，不做处理
		 */
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};
	
	/**********************************************************************************************
	 * 摇一摇检测
	 **********************************************************************************************/
}
