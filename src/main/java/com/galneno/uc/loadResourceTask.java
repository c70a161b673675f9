/*
 * Unpacks a zip from the app's assets into the resource folder on a background thread, then
 * signals the handler. The arg2-6 message is sent after the try block, so it follows a failed open
 * or unpack as well as a success. loadTask also calls unzip for downloaded zips.
 */
package com.galneno.uc;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压游戏自带的资源包(assets)到资源目录, 完成后发送 arg2=6
 */
public class loadResourceTask extends AsyncTask<String, Integer, String> {
	private Handler handler;
	private AssetManager manager;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setManager(AssetManager manager) {
		this.manager = manager;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// setManager and setHandler must both be called before execute; params[0] is the
			// asset's file name.
			unzip(manager.open(params[0]), new File(GameActivity.resourcePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.arg2 = 6;
		handler.sendMessage(msg);
		return params[0];
	}

	/**
	 * 把zip流解压到目录dir
	 */
	static void unzip(InputStream in, File dir) throws IOException {
		ZipInputStream zis = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			// Entry names are used as paths relative to dir, so nested folders in the zip are
			// recreated under it.
			File file = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// Parent folders are made first because a zip may list a file before its folder entry,
			// or list no folder entry at all.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			int n;
			// read returns -1 at the end of the current entry, which ends this loop; getNextEntry
			// then moves on to the next entry.
			while ((n = zis.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
		}
		zis.close();
	}
}
