/*
 * Stands in for the album viewer library's Album (com.github.liaoheng.album.model), which no Maven
 * registry serves here. Own code written from its callers (ImageBrowserActivity,
 * ImageBrowserFragment): the pictures to browse, in order, each with a name and an image URL or
 * file path.
 */
package com.github.liaoheng.album.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {

    public static class Item implements Serializable {
        private final String name;
        private final String url;

        public Item(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    private final ArrayList<Item> items = new ArrayList<Item>();

    /**
     * Adds one picture at the end.
     */
    public void setItem(String name, String url) {
        items.add(new Item(name, url));
    }

    public List<Item> getItems() {
        return items;
    }
}
