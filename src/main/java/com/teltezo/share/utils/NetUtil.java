package com.teltezo.share.utils;

public class NetUtil {

    /**
     * 字符串转布尔值，"1" 为 true
     *
     * @param s the string
     * @return 布尔值
     */
    public static boolean Str2Bool(String s) {
        return s.equals("1");
    }
}
