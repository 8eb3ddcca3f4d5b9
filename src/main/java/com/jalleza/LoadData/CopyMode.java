/*
 * Copies one file to another path in 1 KB chunks, first creating any missing parent directories of
 * the target. A missing source is ignored, and I/O errors are printed, not thrown.
 */
package com.jalleza.LoadData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyMode {

	/********************************************************************************************
	 * 复制文件，源文件不存在或复制失败时不做处理；目标目录不存在时创建
	 ********************************************************************************************/
	public static void copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		// isFile is false both for a missing path and for a directory, so neither is copied.
		if (!oldFile.isFile()) {
			return;
		}
		try {
			File parent = new File(newPath).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = new FileInputStream(oldFile);
			OutputStream out = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
