/*
 * String helpers that accept null, plus an MD5 hex digest of a string's UTF-8 bytes.
 */
package com.teltezo.comm.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述: 常用字符串工具
 */
public final class KUtil {
    private KUtil() {
    }

    /**
     * 字符串是否为 null 或 ""
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 转成 ""，其他原样返回
     */
    public static String tweakString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 32位小写 md5；null 按 "" 计算
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(tweakString(str).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for(byte b : digest) {
                // Masking with 0xff makes byte -1 print as "ff", and %02x pads 10 to "0a", so the
                // 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch(NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; the exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
