package com.teltezo.baselibs.utils;

import java.util.Collection;

public class KValidateUtils
{
    /**
     * 集合为 null 或没有元素
     */
    public static boolean isItemEmpty(Collection<?> list)
    {
        return list == null || list.isEmpty();
    }
}
