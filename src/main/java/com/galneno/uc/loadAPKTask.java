/*
 * Runs on an AsyncTask worker thread. It passes no handler to loadTask.download, so no size or
 * progress messages are sent. If an IOException occurs, the arg2-5 message is skipped and only the
 * stack trace is printed.
 */
package com.galneno.uc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

/**
 * 下载游戏新版本 url+name 到资源目录的 game.apk, 完成后发送 arg2=5 安装
 */
public class loadAPKTask extends AsyncTask<String, Integer, String> {
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			loadTask.download(params[0] + params[1], new File(GameActivity.resourcePath, "game.apk"), null);
			Message msg = new Message();
			msg.arg2 = 5;
			// setHandler must be called before execute. The message sets only arg2, so the
			// receiver tells it apart by that field alone.
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return params[1];
	}
}
