/*
 * Lets the user edit which tabs are selected. It takes the current selection and the full tab set
 * as Serializable extras, lists the selected names in one tag layout and the remaining names in
 * the other, and a tap moves a tag from one layout to the other. On back, the selected names are
 * matched to tabs in the full set, written into mSelectedTab in layout order, and returned with
 * RESULT_OK. An empty selection shows a dialog and keeps the screen open.
 */
package com.teltezo.ybtv.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.lujun.androidtagview.Tag;
import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.newmediabaselibs.module.model.HomeItem;
import com.teltezo.ybtv.R;

import java.util.List;

public class SelectTabActivity extends BaseActivity
{
    @Bind(R.id.tv_main_selected_tab)
    TagContainerLayout mSelectedTagLayout;

    @Bind(R.id.tv_main_unselected_tab)
    TagContainerLayout mUnSelectedTagLayout;

    KTab mSelectedTab;

    KTab mAllTab;

    /**
     * Request code that both start methods use and that callers match in onActivityResult.
     */
    public static int SELECT_TAB_RESULT = 596;

    public static String SELECT_TAB_PARAMETER_KEY = "SELECT_TAB";

    public static String ALL_TAB_PARAMETER_KEY = "ALL_TAB";

    public static void start(Activity activity, KTab selectTab, KTab allTab)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECT_TAB_PARAMETER_KEY, selectTab);
        bundle.putSerializable(ALL_TAB_PARAMETER_KEY, allTab);
        KUIUtils.startActivityForResult(activity, SelectTabActivity.class, bundle, SELECT_TAB_RESULT);
    }

    /**
     * Starting from a Fragment sends the result to that fragment instead of its activity.
     */
    public static void start(Fragment fragment, KTab selectTab, KTab allTab)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECT_TAB_PARAMETER_KEY, selectTab);
        bundle.putSerializable(ALL_TAB_PARAMETER_KEY, allTab);
        KUIUtils.startActivityForResult(fragment, SelectTabActivity.class, bundle, SELECT_TAB_RESULT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_layout_main_select_tab);

        initToolBar();

        getBaseActionBar().setHomeAsUpIndicator(R.drawable.ex_ico_back_white);

        // Binding must come before the layouts are filled below.
        ButterKnife.bind(this);
        mSelectedTab = (KTab) getIntent().getSerializableExtra(SELECT_TAB_PARAMETER_KEY);
        mAllTab = (KTab) getIntent().getSerializableExtra(ALL_TAB_PARAMETER_KEY);

        if (mSelectedTab != null && mAllTab != null)
        {
            for (KTab tab : mSelectedTab.getTabs())
            {
                HomeItem item = (HomeItem) tab.getObject();
                // getNotDelete of 0 gives a deletable tag in the main text color; any other value
                // gives a red tag that is not deletable.
                boolean isDeletable = item.getNotDelete() == 0;
                mSelectedTagLayout.addTag(new Tag(tab.getName(), isDeletable ? getResources().getColor(R.color.yantv_main_text) : getResources().getColor(R.color.teltezo_red), isDeletable));
            }

            for (KTab tab : mAllTab.getTabs())
            {
                boolean isUnselected = true;
                // Tabs match by name only, so a tab from the full set is hidden from the
                // unselected layout whenever a selected tab has the same name.
                for (KTab kTab : mSelectedTab.getTabs())
                {
                    if (tab.getName().equals(kTab.getName()))
                    {
                        isUnselected = false;
                    }
                }
                if (isUnselected)
                {
                    mUnSelectedTagLayout.addTag(tab.getName());
                }
            }

            mSelectedTagLayout.setOnTagClickListener(new TagView.OnTagClickListener()
            {
                @Override
                public void onTagClick(int position, String text)
                {
                    // A tap moves the tag by name alone; the KTab is found again by name in
                    // onBackPressed.
                    mSelectedTagLayout.removeTag(position);
                    mUnSelectedTagLayout.addTag(text);
                }

                @Override
                public void onTagLongClick(int position, String text)
                {

                }
            });

            mUnSelectedTagLayout.setOnTagClickListener(new TagView.OnTagClickListener()
            {
                @Override
                public void onTagClick(int position, String text)
                {
                    mUnSelectedTagLayout.removeTag(position);
                    mSelectedTagLayout.addTag(text);
                }

                @Override
                public void onTagLongClick(int position, String text)
                {

                }
            });

        }
        else
        {
            // Without both extras the layouts stay empty and no tag listeners are set.
            KUIUtils.showToast(getApplicationContext(), "参数错误！");
        }
    }

    @Override
    protected void onDestroy()
    {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void back()
    {
        // Toolbar back goes through onBackPressed, so the same check and result apply.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // The tag text in the selected layout is the only record of the user's choice.
        List<String> list = mSelectedTagLayout.getTags();
        if (KValidateUtils.isItemEmpty(list))
        {
            KUIUtils.showAlertDialogV7(getActivity(), "最少选择一个栏目！");
        }
        else
        {
            // mSelectedTab is rebuilt in tag order, and each name goes to setTabs with the first
            // tab of that name in mAllTab; for example, tags "A","C" over all tabs A,B,C pass A,
            // then C.
            mSelectedTab.getTabs().clear();
            for (int i = 0; i < list.size(); i++)
            {
                for (KTab tab : mAllTab.getTabs())
                {
                    if (tab.getName().equals(list.get(i)))
                    {
                        mSelectedTab.setTabs(tab);
                        break;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra(SELECT_TAB_PARAMETER_KEY, mSelectedTab);
            setResult(Activity.RESULT_OK, intent);
            // The superclass call, which closes the screen, is reached only after the result is
            // set.
            super.onBackPressed();
        }
    }
}
