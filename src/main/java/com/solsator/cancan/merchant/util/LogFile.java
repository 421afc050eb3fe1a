/*
 * Appends time-stamped lines to one open file in the app's private files directory; every method
 * locks the instance, so lines from several threads do not interleave.
 */
package com.solsator.cancan.merchant.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 写在应用 files 目录下的文本日志，每行前加时间。
 * createFile 之后 addContent 才会写入；close 之后再写需重新 createFile。
 */
public class LogFile {

	private Context context;
	private FileWriter writer;
	/**
	 * SimpleDateFormat is not thread-safe; it is only used under this object's lock.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public LogFile(Context context) {
		this.context = context;
	}

	/**
	 * 打开（不存在时新建）files 目录下的 name 文件，追加写入。
	 */
	public synchronized void createFile(String name) {
		// Closing first means a second createFile switches files without leaving the old writer
		// open.
		close();
		try {
			// On failure writer stays null, so later addContent calls do nothing.
			writer = new FileWriter(new File(context.getFilesDir(), name), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 追加一行
	 */
	public synchronized void addContent(String content) {
		if (writer == null) {
			return;
		}
		try {
			writer.write(timeFormat.format(new Date()) + " " + content + "\n");
			// Flushing after each line puts it on disk even if close is never called.
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even when close failed, so the next createFile starts fresh.
			writer = null;
		}
	}
}
