package com.teltezo.baselibs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment. Subclasses build their view in onCreateView(Bundle) with setContentView, as an
 * activity does, and look views up with findViewById.
 */
public class KBaseFragment extends Fragment
{
    protected String TAG = getClass().getSimpleName();

    private LayoutInflater inflater;

    private ViewGroup container;

    private View contentView;

    private Context applicationContext;

    /**
     * 设置参数
     *
     * @param fragment Fragment
     * @param args     参数
     * @return the same fragment
     */
    public static <T extends Fragment> T newInstance(T fragment, Bundle args)
    {
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept so callbacks that arrive after the fragment is detached still have a context.
        applicationContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState)
    {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        return contentView;
    }

    /**
     * 子类在这里调用 setContentView 创建界面
     */
    protected void onCreateView(Bundle savedInstanceState)
    {
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView = null;
        container = null;
    }

    public void setContentView(@LayoutRes int layoutResID)
    {
        setContentView(getInflater().inflate(layoutResID, container, false));
    }

    public void setContentView(View view)
    {
        contentView = view;
    }

    public View getContentView()
    {
        return contentView;
    }

    /**
     * Looks the view up in the content view. Returns null before setContentView.
     */
    public View findViewById(@IdRes int id)
    {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    public Context getApplicationContext()
    {
        return applicationContext;
    }

    public Fragment getFragment()
    {
        return this;
    }

    protected LayoutInflater getInflater()
    {
        return inflater != null ? inflater : getLayoutInflater();
    }

    protected ViewGroup getContainer()
    {
        return container;
    }
}
