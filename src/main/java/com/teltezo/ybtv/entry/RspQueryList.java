/*
 * One page of query results; dataList starts empty, never null.
 */
package com.teltezo.ybtv.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询得到的一页数据
 */
public class RspQueryList<T> {
    public List<T> dataList = new ArrayList<T>();
}
