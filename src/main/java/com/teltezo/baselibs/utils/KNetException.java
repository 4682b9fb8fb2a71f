/*
 * KSystemException subtype for network failures. The constructor that takes a cause sets the fixed
 * message "网络错误"; KOkHttpUtils wraps IO errors with it.
 */
package com.teltezo.baselibs.utils;

/**
 * 网络请求失败
 */
public class KNetException extends KSystemException
{
    public KNetException(String message)
    {
        super(message);
    }

    public KNetException(Throwable cause)
    {
        super("网络错误", cause);
    }

    public KNetException(int errorCode, String message)
    {
        super(errorCode, message);
    }
}
