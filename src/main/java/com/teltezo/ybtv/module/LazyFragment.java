/*
 * Adds nothing to KLazyFragment; it only gives this package a local base type.
 */
package com.teltezo.ybtv.module;

import com.teltezo.baselibs.ui.KLazyFragment;

public class LazyFragment extends KLazyFragment {
}
