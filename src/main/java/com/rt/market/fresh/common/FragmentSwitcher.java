/*
 * Singleton that builds the placeholder fragments and shows or hides a fragment in a container.
 * createFragment picks the fragment class by type and hands it the callback. addOrShowFragment
 * then attaches or reveals it, and hideFragment hides it. Each call opens and commits its own
 * transaction on the given FragmentManager.
 */
package com.rt.market.fresh.common;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.fragment.NoDataFragment;
import com.rt.market.fresh.common.fragment.NoNetworkFragment;
import lib.core.util.EmptyUtils;

/**
 * Fragment 切换管理器
 */
public final class FragmentSwitcher {

    /**
     * The holder class is loaded only on the first getInstance() call, so the single instance is
     * created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final FragmentSwitcher INSTANCE = new FragmentSwitcher();
    }

    public static FragmentSwitcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     *  没有可配网无络的Fragment
     */
    public static final int TYPE_ONE = 1;

    /**
     *  没有可搜索商品的Fragment
     */
    public static final int TYPE_TWO = 2;



    /**
     * 创建 Fragment
     */
    public BaseSearchFragment createFragment(int type, CommonCallbackBase callback) {
        // Any type other than TYPE_ONE or TYPE_TWO returns null, so a later add or hide call with
        // that result would fail.
        BaseSearchFragment baseSearchFragment = null;
        switch (type) {
            case TYPE_ONE:
                baseSearchFragment = new NoNetworkFragment(callback);
                break;

            case TYPE_TWO:
                baseSearchFragment = new NoDataFragment(callback);
                break;
        }
        return  baseSearchFragment;
    }

    /**
     * 添加页面或者显示页面
     */
    public void addOrShowFragment(int layoutId, FragmentManager fragmentManager, BaseSearchFragment baseSearchFragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment counts as already attached if it is added or has a fragment manager. In that
        // case it is only shown; adding it again would attach it twice.
        if (baseSearchFragment.isAdded() || !EmptyUtils.isEmpty(baseSearchFragment.getFragmentManager())) {
            ft.show(baseSearchFragment);
        } else {
            ft.add(layoutId, baseSearchFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the host's state has been
        // saved, which would otherwise throw; the plain commit branch covers API levels below 11.
        if (Build.VERSION.SDK_INT>= 11) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    /**
     * 隐藏页面
     */
    public void hideFragment(FragmentManager fragmentManager, BaseSearchFragment baseSearchFragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment that is not attached is left alone, and no transaction is committed for it.
        if (baseSearchFragment.isAdded() || !EmptyUtils.isEmpty(baseSearchFragment.getFragmentManager())) {
            ft.hide(baseSearchFragment);
            if (Build.VERSION.SDK_INT>= 11) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        }
    }

}
