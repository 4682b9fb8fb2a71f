/*
 * An empty subclass of KBaseFragment that adds nothing of its own.
 */
package com.teltezo.ybtv.module;

import com.teltezo.baselibs.ui.KBaseFragment;

public class BaseFragment extends KBaseFragment {

}
