/*
 * Holds one page of a post list, meaning the page count and the items, and turns a single post's
 * JSON into the BaseMediaItem subclass its post_type selects. NetworkClient's list parser creates
 * an instance, calls getPostInfo for each element of items, then stores the results with setItems.
 * The post detail request uses getPostInfo alone on a fresh instance.
 */
package com.teltezo.newmediabaselibs.module.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.teltezo.baselibs.utils.KSystemException;

import java.util.List;

/**
 * <li>file:  PostListInfoResponseParameters.java</li>
 * <li>Description: 文章列表的返回结果</li>
 */
public class PostListInfoResponseParameters<T> {
    private int page_total;
    private List<T> items;

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * 按 post_type 把一条文章的 JSON 转成对应的模型，没有专用模型的类型得到 {@link OtherMediaItem}
     *
     * @throws KSystemException JSON 为空、格式错误或不是对象
     */
    public BaseMediaItem getPostInfo(String json) throws KSystemException {
        try {
            // A null string skips parsing and ends in the same format error as a value that is not
            // an object, such as an array or a bare string.
            JsonElement element = json == null ? null : new JsonParser().parse(json);
            if (element == null || !element.isJsonObject()) {
                throw new KSystemException("数据格式错误！");
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement postType = object.get("post_type");
            // A missing or JSON null post_type is passed as null, which MediaItemType.find maps to
            // OTHER; for example {"post_type":"video"} selects VideoMediaItem while {} yields
            // OtherMediaItem.
            MediaItemType type = MediaItemType.find(postType == null || postType.isJsonNull() ? null : postType.getAsString());
            return new Gson().fromJson(object, itemClass(type));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new KSystemException("数据格式错误！");
        }
    }

    /**
     * Types without a dedicated model, including SURVEY, EMERGENCY and OTHER, all share
     * OtherMediaItem.
     */
    private static Class<? extends BaseMediaItem> itemClass(MediaItemType type) {
        switch (type) {
            case ARTICLE:
                return ArticleMediaItem.class;
            case AUDIO:
                return AudioMediaItem.class;
            case VIDEO:
                return VideoMediaItem.class;
            case IMAGES:
                return GroupImageMediaItem.class;
            case AD:
                return AdMediaItem.class;
            case LINK:
                return LinkMediaItem.class;
            default:
                return OtherMediaItem.class;
        }
    }
}
