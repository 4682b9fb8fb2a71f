/*
 * Base AppCompatActivity that wraps a KToolBarHelper-managed toolbar and exposes its title,
 * spinner, like, share, left and right views through getters. initToolBar must run before any
 * toolbar getter or style call, because every one of them dereferences toolBarUtils, which is null
 * until then. The home button is routed to back(), which finishes the activity, and the
 * framework's onTitleChanged is mirrored into the custom title view while that view is empty.
 * Runtime permission requests go through AndPermission, and its callback forwards results by
 * request code to two empty hooks that subclasses override.
 */
package com.teltezo.baselibs.ui;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.baselibs.core.KToolBarHelper;
import com.teltezo.baselibs.utils.KUIUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class KBaseActivity extends AppCompatActivity
{
    /**
     * getActivity() returns this, so TAG becomes the simple name of the concrete subclass, for
     * example "MainActivity".
     */
    protected String TAG = getActivity().getClass().getSimpleName();

    /**
     * Null until initToolBar() runs; every toolbar getter below dereferences it, so calling them
     * earlier throws NullPointerException.
     */
    private KToolBarHelper toolBarUtils;

    /**
     * 显示左箭头返回键响应
     */
    protected void back()
    {
        getActivity().finish();
    }

    /**
     * 点赞和分享（ACTION）按钮隐藏
     */
    public void setToolBarActionButtonGone()
    {
        // Hides like, share and the spinner together.
        KUIUtils.viewGone(getToolbarLike());
        KUIUtils.viewGone(getToolbarShare());
        KUIUtils.viewGone(getToolbarSpinner());
    }

    /**
     * 点赞、分享（ACTION）和TAB下拉框同时显示
     */
    public void setToolBarActionButtonVisible()
    {
        KUIUtils.viewVisible(getToolbarLike());
        KUIUtils.viewVisible(getToolbarShare());
        KUIUtils.viewVisible(getToolbarSpinner());
    }

    /**
     * 只有点赞和分享（ACTION）可见
     */
    public void setToolBarActionButtonVisible2()
    {
        // Unlike setToolBarActionButtonVisible, this leaves the spinner's visibility unchanged.
        KUIUtils.viewVisible(getToolbarLike());
        KUIUtils.viewVisible(getToolbarShare());
    }

    /**
     * 加载布局
     *
     * @param resource            布局资源id
     * @return View
     */
    public View inflate(@LayoutRes int resource)
    {
        return KUIUtils.inflate(getActivity(), resource);
    }

    /**
     * 加载布局
     * view 布局容器
     * @param resource            布局资源id
     * @return View
     */
    public View inflate(@LayoutRes int resource, ViewGroup view)
    {
        return KUIUtils.inflate(getActivity(), resource, view);
    }

    /**
     * 加载布局
     *
     * @param resource            布局资源id
     * @return View
     */
    public View inflate(@LayoutRes int resource, ViewGroup view, boolean attachToRoot)
    {
        return KUIUtils.inflate(getActivity(), resource, view, attachToRoot);
    }

    public View findViewById(@NonNull View view, @IdRes int resource)
    {
        return KUIUtils.findViewById(view, resource);
    }

    /**
     * Throws AndroidRuntimeException instead of returning null, so callers can use the result
     * directly; it fails when no support action bar is installed.
     */
    public ActionBar getBaseActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            throw new AndroidRuntimeException("getSupportActionBar is null");
        return actionBar;
    }


    /**
     * 子类没有覆盖 setSupportActionBar，可使用此方法来设置
     */
    public void initToolBar()
    {
        // Stores the helper that all toolbar getters and setToolbarStyle rely on.
        toolBarUtils = initToolBar((AppCompatActivity) getActivity());
    }

    /**
     * Returns null for a null activity; otherwise it builds a new helper each call without storing
     * it, and only the no-argument initToolBar keeps the result.
     */
    public KToolBarHelper initToolBar(AppCompatActivity appCompatActivity)
    {
        if (appCompatActivity == null)
            return null;
        return new KToolBarHelper(appCompatActivity);
    }

    /**
     * 单击事件的处理，目前只支持显示左箭头返回键的处理
     *
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // android.R.id.home is the id the action bar gives its Up / left-arrow button.
        if (item.getItemId() == android.R.id.home)
        {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 设置TitleBar中间的title内容
     */
    public void setMTitle(String title)
    {
        // Does nothing when the title view is absent or the title is null, so a null title never
        // clears the existing text.
        if (getToolbarTitle() != null)
            if (title != null)
                getToolbarTitle().setText(title);

    }

    public String getMTitle()
    {
        // Returns "" rather than null when there is no title view, which is what onTitleChanged
        // tests with TextUtils.isEmpty.
        return getToolbarTitle() != null ? getToolbarTitle().getText().toString() : "";
    }

    /**
     * 为默认的Toolbar提供的方法,用于保持 MTitle和默认toolbar内容一致
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        // The guard matters because getMTitle and getToolbarTitle dereference toolBarUtils;
        // setTitle may fire before initToolBar.
        if (toolBarUtils != null)
        {
            // Copies only when the custom title is still empty, the new title is non-empty and the
            // title view is visible, so a title set through setMTitle is never overwritten by a
            // later setTitle.
            if (TextUtils.isEmpty(getMTitle()) && // 只有 MTitle 为空的时候把内容重设
                    !TextUtils.isEmpty(title) && KUIUtils.isVisible(getToolbarTitle()))
            {
                // 简单的做映射
                setMTitle(title.toString());
            }
        }
    }

    /**
     * toolbar功能的封装类
     *
     * @return KToolBarHelper
     */
    public KToolBarHelper getToolBarUtils()
    {
        return toolBarUtils;
    }


    /**
     * toolbar引用
     *
     * @return Toolbar
     */
    public Toolbar getToolbar()
    {
        return toolBarUtils.getToolbar();
    }

    /**
     * toolbar中的TextView引用
     *
     * @return TextView
     */
    public TextView getToolbarTitle()
    {
        return toolBarUtils.getToolbarTitle();
    }

    /**
     * toolbar中的Spinner引用
     *
     * @return Spinner
     */
    public Spinner getToolbarSpinner()
    {
        return toolBarUtils.getToolbarSpinner();
    }


    /**
     * toolbar中点赞的ImageButton引用
     *
     * @return View
     */
    public View getToolbarLike()
    {
        return toolBarUtils.getToolbarLike();
    }

    /**
     * toolbar中分享的ImageButton引用
     *
     * @return View
     */
    public View getToolbarShare()
    {
        return toolBarUtils.getToolbarShare();
    }

    /**
     * toolbar中右边扩展菜单的的ImageButton引用
     *
     * @return View
     */
    public View getToolbarRight()
    {
        return toolBarUtils.getToolbarRight();
    }

    /**
     * toolbar中左边菜单的的ImageButton引用
     *
     * @return View
     */
    public View getToolbarLeft()
    {
        return toolBarUtils.getToolbarLeft();
    }


    public Activity getActivity()
    {
        return this;
    }


    protected void toast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据需要改变 toolbar 样式
     *
     * @param shareResId   toolbar share 的样式
     * @param likeResId    toolbar like 的样式
     * @param backResId    toolbar 返回键的样式
     * @param titleColorId 字体的颜色
     * @param toolbarResId toolbar 的背景颜色
     */
    public void setToolbarStyle(int shareResId, int likeResId,
                                int backResId, int titleColorId, int toolbarResId)
    {
        ((ImageButton) toolBarUtils.getToolbarShare()).setImageResource(shareResId);
        ((ImageButton) toolBarUtils.getToolbarLike()).setImageResource(likeResId);

        // titleColorId is a color resource id, resolved here to an actual color value.
        toolBarUtils.getToolbarTitle().setTextColor(getResources().getColor(titleColorId));
        toolBarUtils.getToolbar().setBackgroundResource(toolbarResId);

        // getBaseActionBar throws when there is no support action bar, so this method needs one
        // installed.
        ActionBar actionBar = getBaseActionBar();

        if (null != actionBar)
            actionBar.setHomeAsUpIndicator(backResId);
    }

    /*--------------------------------------请求权限-----------------------------------------*/

    protected void requestPermission(int code, String... permission)
    {
        // Each requested permission set is tagged with code; the listener below hands the same
        // code back, so one activity can tell several requests apart.
        AndPermission.with(this)
                .requestCode(code)  // 请求的code
                .permission(permission)  // 请求的多个权限
                .callback(permissionListener)
                .send();
    }

    /**
     * Shared by every request from this activity; it only dispatches to the two overridable hooks.
     */
    private PermissionListener permissionListener = new PermissionListener()
    {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions)
        {
            onPermissionRequestYes(requestCode, grantPermissions); // 对此code执行相应操作
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions)
        {
            onPermissionRequestNo(requestCode, deniedPermissions); // 对此code执行相应操作
        }
    };

    /**
     * 请求权限成功
     */
    protected void onPermissionRequestYes(int requestCode, List<String> grantedPermissions)
    {
        // 子类重写
    }

    /**
     * 请求权限失败
     */
    protected void onPermissionRequestNo(int requestCode, List<String> deniedPermissions)
    {
        // 子类重写
    }


}
