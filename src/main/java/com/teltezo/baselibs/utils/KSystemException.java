/*
 * Checked exception carrying a message, a cause or an integer error code.
 */
package com.teltezo.baselibs.utils;

/**
 * 系统异常，可带错误码（服务器返回的 err_code 等）
 */
public class KSystemException extends Exception
{
    /**
     * 没有错误码时的值
     */
    public static final int NO_ERROR_CODE = -1;

    /**
     * Stays NO_ERROR_CODE unless the (int, String) constructor sets it.
     */
    private int errorCode = NO_ERROR_CODE;

    public KSystemException(String message)
    {
        super(message);
    }

    public KSystemException(Throwable cause)
    {
        // The message is copied from the cause, so it is null when the cause has none.
        super(cause.getMessage(), cause);
    }

    public KSystemException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public KSystemException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
