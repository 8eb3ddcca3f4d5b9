/*
 * Resolves every name against the external storage root read once in the constructor. It can check
 * whether a file exists there, or stream an input into a new file under a subdirectory, returning
 * that file or null.
 */
package com.jalleza.down;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for HttpDownloader; every path is relative to the external storage root.
 */
public class FileUtils {
	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + File.separator;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将输入流写入SD卡上的文件，失败时返回 null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = new File(SDPATH + path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The target is created or truncated. The input stream is read to its end but left
			// open for the caller.
			file = new File(dir, fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure any partly written file stays on disk, but null is returned.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
