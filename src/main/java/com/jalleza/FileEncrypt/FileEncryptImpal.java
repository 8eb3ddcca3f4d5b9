/*
 * Implements FileEncryptInterface with DES in ECB mode and PKCS5 padding. A key is derived from
 * text or generated at random. Strings are encrypted to bytes, and whole files are read into
 * memory and then decrypted. Every method catches any exception, prints it and returns null.
 */
package com.jalleza.FileEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over strings and files. Any failure gives null, so a caller turning the
 * result into a String gets a NullPointerException.
 */
public class FileEncryptImpal implements FileEncryptInterface {

	// 由文本生成密钥：取文本字节的前 8 位，不足补 0
	@Override
	public Key getKey(String strKey) {
		try {
			byte[] keyBytes = new byte[8];
			byte[] textBytes = strKey.getBytes("UTF-8");
			// Keys are always 8 bytes: longer text is cut off and shorter text is zero-filled, so
			// "abc" gives the three UTF-8 bytes followed by five zero bytes.
			System.arraycopy(textBytes, 0, keyBytes, 0, Math.min(textBytes.length, keyBytes.length));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			return keyFactory.generateSecret(new DESKeySpec(keyBytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 随机生成密钥
	@Override
	public Key getKey2() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("DES");
			return generator.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 加密字符串，返回密文
	@Override
	public byte[] DESEncrypt(Key key, String data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Padding rounds the ciphertext up to the next multiple of 8 bytes, so 5 bytes of
			// UTF-8 become 8 and 8 bytes become 16.
			return cipher.doFinal(data.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解密文件内容，data 为文件路径
	@Override
	public byte[] DESDecrypt(String data, Key key) {
		try {
			InputStream in = new FileInputStream(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Decryption needs the key used to encrypt. A wrong key, or a file whose length is not
			// a multiple of 8, fails the block or padding checks and yields null.
			return cipher.doFinal(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
