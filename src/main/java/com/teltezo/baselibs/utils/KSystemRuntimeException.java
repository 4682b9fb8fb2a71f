package com.teltezo.baselibs.utils;

/**
 * 把受检异常带过不能抛受检异常的地方（如 rx 的 Func1），KOkHttpUtils.addPost 再把它还原成 KSystemException
 */
public class KSystemRuntimeException extends RuntimeException
{
    public KSystemRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
