/*
 * Checks how OperationCenter.moduleTypeFragment picks a page fragment for a column by its tpl key.
 * A ModuleTypeFragmentListener set by the app is handed the module's own choice and may replace
 * it. With no listener, the module maps each known key to one of its fragments, and an unknown or
 * null key throws KSystemException with a message naming the problem.
 */
package com.teltezo.newmediabaselibs.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.model.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperationCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Fragment page(String tplKey) throws KSystemException {
        // Column id 5 is checked later in the chosen page's arguments.
        Column column = new Column(5, "app_x", "栏目");
        column.setTpl_key(tplKey);
        return OperationCenter.get().moduleTypeFragment(context, column);
    }

    @Test
    public void appListenerFirstThenModuleTemplatesElseError() throws KSystemException {
        final Fragment appPage = new Fragment();
        OperationCenter.get().setTypeFragmentListener(new OperationCenter.ModuleTypeFragmentListener() {
            @Override
            public Fragment moduleTypeFragment(Context mContext, Fragment mFragment, Column column) throws KSystemException {
                // The listener receives the module's own fragment as mFragment; returning it keeps
                // that choice, so only tpl_content_only is replaced here.
                return "tpl_content_only".equals(OperationCenter.get().requireTplKey(column)) ? appPage : mFragment;
            }
        });
        assertSame(appPage, page("tpl_content_only"));
        assertTrue(page("tpl_content_plus_column") instanceof MediaInfoTabStripModuleFragment);
        assertTrue(page("tpl_column_lanmu_list") instanceof ColumnListModuleFragment);
        // OperationCenter.get() returns the shared instance the listener was set on, so it is
        // cleared before the module's own mapping is checked.
        OperationCenter.get().setTypeFragmentListener(null);
        // The page's arguments carry the column under "column".
        assertEquals(5, ((Column) page("tpl_content_only").getArguments().getSerializable("column")).getId());
        assertTrue(page("tpl_content_only") instanceof MediaListModuleFragment);

        for (String key : new String[]{"tpl_nobody_knows", null}) {
            try {
                page(key);
                fail("no error for " + key);
            } catch (KSystemException e) {
                // A null key and an unsupported key fail with different messages; the unsupported
                // one includes the key itself.
                assertEquals(key == null ? "tplKey is null" : "不支持类型:tpl_nobody_knows", e.getMessage());
            }
        }
    }
}
