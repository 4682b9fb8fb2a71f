package com.teltezo.baselibs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个Tab：名称、携带的业务对象和子Tab列表
 */
public class KTab implements Serializable
{
    private static final long serialVersionUID = 4310585271538962172L;

    private String name;

    /**
     * 业务对象，需可序列化才能随 Intent/Bundle 传递
     */
    private Object object;

    /**
     * Stays null until the first setTabs call or the list constructor.
     */
    private List<KTab> tabs;

    public KTab()
    {
    }

    public KTab(String name, Object object)
    {
        this.name = name;
        this.object = object;
    }

    /**
     * Keeps a copy of the list, so later changes to the caller's list do not reach this tab.
     */
    public KTab(List<KTab> tabs)
    {
        if (tabs != null)
            this.tabs = new ArrayList<>(tabs);
    }

    /**
     * 追加一个子Tab
     */
    public void setTabs(String name, Object object)
    {
        setTabs(new KTab(name, object));
    }

    /**
     * 追加一个子Tab
     */
    public void setTabs(KTab tab)
    {
        if (tabs == null)
            tabs = new ArrayList<>();
        tabs.add(tab);
    }

    public List<KTab> getTabs()
    {
        return tabs;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }
}
