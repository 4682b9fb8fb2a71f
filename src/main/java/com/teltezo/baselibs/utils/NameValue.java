package com.teltezo.baselibs.utils;

/**
 * 一对值
 */
public class NameValue<N, V>
{
    private N name;
    private V value;

    public NameValue(N name, V value)
    {
        this.name = name;
        this.value = value;
    }

    public N getName()
    {
        return name;
    }

    public V getValue()
    {
        return value;
    }
}
