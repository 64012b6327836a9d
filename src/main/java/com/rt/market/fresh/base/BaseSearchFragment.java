/*
 * A base fragment for search screens that hides its own content view behind placeholder child
 * fragments when the network is down or while a request still has to be retried. On deferred init
 * it checks connectivity: offline, it hides the content and shows a no-network fragment whose
 * retry restores the content, calls loadData and runs the subclass task. addListFragment hides the
 * content behind a no-data fragment whose retry executes the given ApiRequest; a successful
 * response hides that placeholder and shows the content again. Subclasses supply a
 * CommonCallbackBase through createTask, which is invoked again at each entry point and told about
 * progress through onStart, onCancel, onDestroy and run. The destroyed flag, set in onDestroy,
 * stops every placeholder method from touching views afterwards. createSearchBar separately builds
 * an animated search box for the title bar.
 */
package com.rt.market.fresh.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.common.FragmentSwitcher;
import com.rt.market.fresh.common.bean.SearchBar;
import com.rt.market.fresh.common.fragment.NoDataFragment;
import com.rt.market.fresh.common.fragment.NoNetworkFragment;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.BaseFragment;
import lib.core.bean.TitleBar;
import lib.core.callback.Action;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;
import lib.core.util.LogUtil;
import lib.core.util.ViewHelper;

public class BaseSearchFragment extends BaseFragment {

    //无网络fragment
    private NoNetworkFragment listFragment;
    //无数据fragment
    private NoDataFragment detailFragment;
    //无数据fragment当前的重试回调
    private CommonCallbackBase detailCallback;

    @Override
    protected Action createPresenter() {
        // The presenter is whatever createTask returns, which is null in this base class.
        return createTask();
    }

    /**
     * Subclass hook; every caller in this class null-checks the result, so returning null simply
     * skips all task notifications.
     */
    protected CommonCallbackBase createTask() {
        return null;
    }

    @Override
    protected void preCreate(Bundle bundle) {
    }

    @Override
    protected boolean interceptCreate(Bundle bundle) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Set only in onDestroy; addPageFragment, showListFragment, addListFragment and
     * showDetailFragment return early once it is true, so late retries or responses do nothing.
     */
    public boolean destroyed = false;

    @Override
    protected boolean isDeferredInit() {

        // Returns true only when offline, after the no-network placeholder is shown; online it
        // returns false.
        final CommonCallbackBase commonCallback = createTask();
        if (!DeviceInfo.isNetworkAvailable()) {
            // The retry callback reads the listFragment field when it runs, not at creation, so it
            // hides the instance addPageFragment stored.
            listFragment = addPageFragment(new CommonCallbackBase() {
                @Override
                public void run() {
                    showListFragment(listFragment);
                    if (commonCallback != null) {
                        commonCallback.run();
                    }
                }
            });
            // Offline, the task gets onCancel because its load cannot start now; online it gets
            // onDestroy instead.
            if (commonCallback != null) {
                commonCallback.onCancel();
            }
            return true;
        } else {
            if (commonCallback != null) {
                commonCallback.onDestroy();
            }
            return false;
        }
    }

    @Override
    protected void initView(View view) {
    }

    //加载框是否在显示
    public boolean isLoading() {
        return LoadingManager.getInstance().isShowing();
    }

    //子类需要标题栏时返回true
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void setupTitleBar(TitleBar toolbar) {
        super.setupTitleBar(toolbar);
        // Visibility is changed only when hasTitleBar is true, but the back icon and shadow colour
        // are applied in both cases.
        if (hasTitleBar()) toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
    }

    @Override
    public void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
        // Hides the shared loading indicator for this fragment whenever it is paused.
        LoadingManager.getInstance().setVisible(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    //子类需要展示searchBar时，可以调用此方法
    protected SearchBar createSearchBar(TitleBar toolbar) {
        SearchBar searchBar = new SearchBar();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup toolbarInput = (ViewGroup) inflater.inflate(R.layout.toolbar_input, null);
        final ClearEditText searchEdit = (ClearEditText) toolbarInput.findViewById(R.id.searchEdit);
        final LinearLayout searchTipFrame =
                (LinearLayout) toolbarInput.findViewById(R.id.searchTipFrame);
        final TextView searchTip = (TextView) toolbarInput.findViewById(R.id.searchTip);

        searchTip.setText("搜搜看");
        searchTipFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                CrashTrail.getInstance().onClickEventEnter(v,BaseSearchFragment.class);
                LogUtil.e((toolbarInput.getWidth() - searchTipFrame.getWidth()) / 2 + "");
                // Slides left by half the width difference: a 600px input with a 200px frame gives
                // -(600-200)/2 = -200px.
                final TranslateAnimation translateAnimation = new TranslateAnimation(0,
                        -(toolbarInput.getMeasuredWidth() - searchTipFrame.getMeasuredWidth()) / 2, 0, 0);
                translateAnimation.setDuration(300);
                // FillAfter keeps the frame drawn at its shifted position after the 300 ms; only
                // the drawing moves, not the layout bounds.
                translateAnimation.setFillAfter(true);
                searchTipFrame.startAnimation(translateAnimation);

                final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                alphaAnimation.setFillAfter(true);

                searchTip.startAnimation(alphaAnimation);

                translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        searchTip.setVisibility(View.INVISIBLE);
                        // Disabling the frame stops a second tap from replaying the animation;
                        // then the edit box is shown, focused and the keyboard opened.
                        searchTipFrame.setClickable(false);
                        searchEdit.setVisibility(View.VISIBLE);
                        ViewHelper.getInstance().requestFocus(searchEdit);
                        AppContext.getInstance().showKeyboard(searchEdit);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }
                });
            }
        });
        toolbar.addCustomView(getContext(), toolbarInput);
        searchBar.setToolbarInput(toolbarInput);
        searchBar.setSearchTipFrame(searchTipFrame);
        searchBar.setSearchEdit(searchEdit);
        searchBar.setSearchTip(searchTip);
        return searchBar;
    }

    /**
     * Hides the content and shows the no-network child in R.id.rootView; the fragment is created
     * once through FragmentSwitcher type 1 and reused, so a callback passed after the first call
     * is ignored.
     */
    private NoNetworkFragment addPageFragment(CommonCallbackBase callback) {
        if (destroyed) {
            return null;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (listFragment == null) {
            listFragment = (NoNetworkFragment) FragmentSwitcher.getInstance()
                    .createFragment(1, callback);
        }
        FragmentSwitcher.getInstance().addOrShowFragment(R.id.rootView, getChildFragmentManager(),
                listFragment);
        return listFragment;
    }

    /**
     * Retry path for the no-network case: restores the content, hides the placeholder, then calls
     * loadData to fetch again.
     */
    private void showListFragment(NoNetworkFragment listFragment) {
        if (destroyed) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (listFragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getChildFragmentManager(), listFragment);
        }

        loadData();
    }

    /**
     * Returns null after destroy; otherwise the task's onStart runs immediately, before any
     * request is made.
     */
    public NoDataFragment addListFragment(final ApiRequest apiRequest) {
        if (destroyed) {
            return null;
        }

        final CommonCallbackBase loadCallback = createTask();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (loadCallback != null) {
            loadCallback.onStart();
        }

        // The retry action: it installs a response callback on apiRequest, executes the request,
        // then calls the task's run.
        final CommonCallbackBase pageCallback = new CommonCallbackBase() {
            @Override
            public void run() {
                apiRequest.setCallback(new ResponseCallback() {
                    @Override
                    public void onSucceed(final int status, final Object info) {
                        super.onSucceed(status, info);
                        showDetailFragment(detailFragment);
                        if (loadCallback != null) {
                            loadCallback.onDestroy();
                        }
                    }

                    @Override
                    public void onFailed(final int code, final int status, final String message) {
                        // On failure the task gets onStart again and the placeholder stays
                        // visible, so the user can retry.
                        super.onFailed(code, status, message);
                        if (loadCallback != null) {
                            loadCallback.onStart();
                        }

                    }
                });
                apiRequest.execute();

                if (loadCallback != null) {
                    loadCallback.run();
                }
            }
        };
        // The placeholder is created once (type 2) with a callback that forwards to the
        // detailCallback field, so each addListFragment call swaps in its own request as the retry
        // target while the fragment is reused.
        detailCallback = pageCallback;
        if (detailFragment == null) {
            detailFragment = (NoDataFragment) FragmentSwitcher.getInstance()
                    .createFragment(2, new CommonCallbackBase() {
                        @Override
                        public void run() {
                            if (detailCallback != null) {
                                detailCallback.run();
                            }
                        }
                    });
        }
        FragmentSwitcher.getInstance().addOrShowFragment(R.id.rootView, getChildFragmentManager(),
                detailFragment);

        return detailFragment;
    }

    /**
     * Called on success; unlike showListFragment it does not call loadData, since the response
     * already arrived.
     */
    private void showDetailFragment(NoDataFragment detailFragment) {
        if (destroyed) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (detailFragment != null) {
            FragmentSwitcher.getInstance()
                    .hideFragment(getChildFragmentManager(), detailFragment);
        }

    }

}
