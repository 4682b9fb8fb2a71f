/*
 * Holds one slide of a carousel: an image URL, a display name, an optional icon resource id, an
 * optional extra text line and a free-form tag, plus an optional list of child slides. The class
 * is Serializable, so a whole slide, children included, can be put into a Bundle, as the slide
 * fragment does with its arguments. Child slides are only ever appended through the
 * setLanternSlides overloads, each of which builds a new instance with the matching constructor.
 */
package com.teltezo.baselibs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图数据
 */
public class KLanternSlides implements Serializable
{
    private static final long serialVersionUID = -160555574209109089L;

    private String id;

    private String url;

    private String name;

    private int nameIconId;

    private String extra;

    /**
     * 标签，用于满足特定业务需求
     */
    private Object tag;

    /**
     * Child slides; stays null until the first setLanternSlides call creates it, so callers of
     * getLanternSlides must handle null.
     */
    private List<KLanternSlides> lanternSlides;

    public KLanternSlides()
    {

    }

    /**
     * Leaves id, extra and nameIconId unset (nameIconId stays 0).
     */
    public KLanternSlides(String url, String name, Object tag)
    {
        this.url = url;
        this.name = name;
        this.tag = tag;
    }

    /**
     * Chains to the three-argument constructor, then sets only extra.
     */
    public KLanternSlides(String url, String name, String extra,  Object tag)
    {
        this(url, name, tag);
        this.extra = extra;
    }

    /**
     * Sets the fields directly rather than chaining, so extra stays null.
     */
    public KLanternSlides(String url, String name, int nameIconId, Object tag)
    {
        this.url = url;
        this.name = name;
        this.nameIconId = nameIconId;
        this.tag = tag;
    }

    /**
     * Only url and tag are set; name stays null.
     */
    public KLanternSlides(String url, Object tag)
    {
        this.url = url;
        this.tag = tag;
    }

    /**
     * Despite the name, this appends one child to the list and does not replace it; calling it
     * twice yields two children.
     */
    public void setLanternSlides(String url, String name, Object tag)
    {
        if (lanternSlides == null)
            lanternSlides = new ArrayList<>();
        lanternSlides.add(new KLanternSlides(url, name, tag));
    }

    public void setLanternSlides(String url, String name, String extra, Object tag)
    {
        if (lanternSlides == null)
            lanternSlides = new ArrayList<>();
        lanternSlides.add(new KLanternSlides(url, name, extra, tag));
    }

    public void setLanternSlides(String url, String name, int nameIconId, Object tag)
    {
        if (lanternSlides == null)
            lanternSlides = new ArrayList<>();
        lanternSlides.add(new KLanternSlides(url, name, nameIconId, tag));
    }

    /**
     * Delegates to the three-argument overload with a null name.
     */
    public void setLanternSlides(String url, Object tag)
    {
        setLanternSlides(url, null, tag);
    }

    public List<KLanternSlides> getLanternSlides()
    {
        return this.lanternSlides;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getNameIconId()
    {
        return nameIconId;
    }

    public void setNameIconId(int nameIconId)
    {
        this.nameIconId = nameIconId;
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }
}
