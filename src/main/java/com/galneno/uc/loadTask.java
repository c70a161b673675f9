/*
 * Downloads a resource zip named by params[1] from the URL prefix params[0] into the resource
 * folder, then unpacks it there through loadResourceTask.unzip. While it runs it reports through
 * the handler, in this order: the content length, a running byte total after each buffer read, a
 * start-of-unpack signal, and finally the file name with the setNumber value in what. loadAPKTask
 * also uses download, with a null handler.
 */
package com.galneno.uc;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载资源包 url+name 到资源目录并解压.
 * 消息 arg2: 2 文件大小(arg1), 0 下载进度(arg1), 3 开始解压, 1 解压完成(obj 文件名, what 版本号)
 */
public class loadTask extends AsyncTask<String, Integer, String> {
	private Handler handler;
	private int number;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			File dir = new File(GameActivity.resourcePath);
			File file = download(params[0] + params[1], new File(dir, params[1]), handler);
			// obtainMessage takes what, arg1, arg2; here arg2 3 marks the start of unpacking.
			handler.sendMessage(handler.obtainMessage(0, 0, 3));
			loadResourceTask.unzip(new FileInputStream(file), dir);
			// For example, setNumber(2) with name ui.zip gives what 2, arg2 1 and obj "ui.zip".
			handler.sendMessage(handler.obtainMessage(number, 0, 1, params[1]));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return params[1];
	}

	/**
	 * 下载url到file; handler不为空时发送文件大小(arg2=2)和进度(arg2=0)
	 */
	static File download(String url, File file, Handler handler) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20 * 1000);
		// getResponseCode sends the request; any final status other than 200 aborts with an
		// IOException that names the URL and the code.
		if (conn.getResponseCode() != 200) {
			throw new IOException(url + ": " + conn.getResponseCode());
		}
		if (handler != null) {
			// HttpURLConnection gives -1 here when the server sends no length.
			handler.sendMessage(handler.obtainMessage(0, conn.getContentLength(), 2));
		}
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int total = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			// Progress is a running byte count, not a percentage; with the size message the
			// receiver can work out the share, e.g. 8192 of 16384 bytes is half.
			total += n;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, total, 0));
			}
		}
		out.close();
		conn.disconnect();
		return file;
	}
}
