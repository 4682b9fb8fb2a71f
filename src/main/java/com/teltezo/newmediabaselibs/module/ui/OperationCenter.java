/*
 * Maps a column's template key to the Fragment that displays it. moduleTypeFragment first
 * validates the key, then lets the App's listener supply a page. Only when that yields null does
 * it pick one of three built-in fragments, and any other key is an error. The listener is held on
 * a lazily created singleton, so it applies to every later call in the process.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.model.Column;

/**
 * <li>Description: 按栏目模板（tpl_key）创建页面。先问 App 设置的 {@link ModuleTypeFragmentListener}，
 * 它没有给出页面时用模块自己的模板，都没有时抛出 KSystemException</li>
 */
public class OperationCenter {
    private static OperationCenter INSTANCE;
    private ModuleTypeFragmentListener mTypeFragmentListener;

    /**
     * App 按模板创建自己的页面，不处理的模板原样返回传入的 mFragment（为 null）
     */
    public interface ModuleTypeFragmentListener {
        Fragment moduleTypeFragment(Context mContext, Fragment mFragment, Column column) throws KSystemException;
    }

    private OperationCenter() {
    }

    public static OperationCenter get() {
        if (INSTANCE == null) {
            INSTANCE = new OperationCenter();
        }
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener; passing null leaves only the built-in templates.
     */
    public void setTypeFragmentListener(ModuleTypeFragmentListener listener) {
        this.mTypeFragmentListener = listener;
    }

    /**
     * 返回栏目的模板
     *
     * @throws KSystemException 栏目或模板为空
     */
    public String requireTplKey(Column column) throws KSystemException {
        if (column == null || TextUtils.isEmpty(column.getTpl_key())) {
            throw new KSystemException("tplKey is null");
        }
        return column.getTpl_key();
    }

    public Fragment moduleTypeFragment(Context context, Column column) throws KSystemException {
        // Validated before the listener is asked, so the listener never sees a column without a
        // template key.
        String tplKey = requireTplKey(column);
        Fragment fragment = null;
        if (mTypeFragmentListener != null) {
            // null is passed as mFragment; a listener that does not handle the template returns
            // it, and the code falls through to the built-ins.
            fragment = mTypeFragmentListener.moduleTypeFragment(context, null, column);
        }
        if (fragment != null) {
            return fragment;
        }
        // 单内容
        if (tplKey.equals("tpl_content_only")) {
            fragment = MediaListModuleFragment.newInstance(context, column);
        }
        // 复合式
        else if (tplKey.equals("tpl_content_plus_column")) {
            fragment = MediaInfoTabStripModuleFragment.newInstance(context, column);
        }
        // 栏目列表
        else if (tplKey.equals("tpl_column_lanmu_list")) {
            fragment = ColumnListModuleFragment.newInstance(context, column);
        } else {
            // For example, tpl_key "tpl_column_normal" ends here unless the listener handled it.
            throw new KSystemException("不支持类型:" + tplKey);
        }
        return fragment;
    }
}
