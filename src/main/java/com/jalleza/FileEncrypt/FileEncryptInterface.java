/*
 * Declares key creation, from a string or without input, plus byte-producing encryption and
 * decryption of string data.
 */
package com.jalleza.FileEncrypt;

import java.security.Key;

public interface FileEncryptInterface {

    //生成密钥
    public Key getKey(String strKey);
    public Key getKey2();

    //加密
    public byte[] DESEncrypt(Key key, String data);

    //解密
    public byte[] DESDecrypt(String data, Key key);
}
