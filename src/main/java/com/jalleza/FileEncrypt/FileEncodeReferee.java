/*
 * Guesses a file's text encoding from its first bytes. The UTF-16LE, UTF-16BE and UTF-8 byte-order
 * marks are recognised, and anything else yields "GBK", including an empty file or one that cannot
 * be opened.
 */
package com.jalleza.FileEncrypt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileEncodeReferee {

	/** 被判定的文件 */
	private File file;

	public FileEncodeReferee(File file) {
		this.file = file;
	}

	public FileEncodeReferee(String filePath) {
		this.file = new File(filePath);
	}
	/*
	编码	文件头
	------------------------------------------------------------
	ANSI	（无，默认按 GBK 处理）
	UTF-16LE	FF FE（不可见字符）
	UTF-16BE	FE FF（不可见字符）
	UTF-8	EF BB BF（不可见字符）
	------------------------------------------------------------
	*/ 
	public String getCharset(){
		String charset = "GBK";
		byte[] byte3 = new byte[3];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(this.file));
			bis.mark(0);
			// Java bytes are signed, so -1/-2 are FF/FE and -17/-69/-65 are EF/BB/BF from the
			// table above. If fewer than three bytes are read, the unfilled slots stay 0. A
			// one-byte file therefore never matches any mark.
			int read = bis.read(byte3, 0 , byte3.length);
			if( read == -1 ) {
				return charset;
			} else if (byte3[0] == -1 && byte3[1] == -2 ) {
				charset = "UTF-16LE";
			} else if (byte3[0] == -2 && byte3[1] == -1 ) {
				charset = "UTF-16BE";
			} else if (	byte3[0] == -17 && byte3[1] == -69 && byte3[2] == -65	) {
				charset = "UTF-8";
			}
		} catch (Exception e) {
			// An open or read failure keeps the value set so far, which is "GBK" unless a mark
			// already matched.
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return charset;
	}
}
