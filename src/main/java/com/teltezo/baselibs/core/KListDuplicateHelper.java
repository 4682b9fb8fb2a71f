/*
 * Merges new items into a list while skipping any item whose integer key is already present,
 * either in the list or earlier in the new items. The order of the kept new items does not change,
 * and they are inserted as one block.
 */
package com.teltezo.baselibs.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 合并列表数据时按 key 去重：已在列表中的条目不再加入
 */
public class KListDuplicateHelper<T> {

    public interface Key<T> {
        int getKey(T item);
    }

    /**
     * 去重后追加到列表末尾
     */
    public void addAllDuplicate(List<T> list, List<T> newList, Key<T> key) {
        // Appending is inserting at the current size.
        addAllDuplicate(list.size(), list, newList, key);
    }

    /**
     * 去重后插入到 index 位置，新数据之间的先后顺序不变
     */
    public void addAllDuplicate(int index, List<T> list, List<T> newList, Key<T> key) {
        if (newList == null) {
            return;
        }
        Set<Integer> keys = new HashSet<>();
        for (T item : list) {
            keys.add(key.getKey(item));
        }
        List<T> add = new ArrayList<>();
        for (T item : newList) {
            // Set.add returns false for a key already seen, which also drops repeats inside
            // newList. For example, list keys {1, 2} and new keys [2, 3, 3, 4] add only the items
            // with keys 3 and 4.
            if (keys.add(key.getKey(item))) {
                add.add(item);
            }
        }
        list.addAll(index, add);
    }
}
