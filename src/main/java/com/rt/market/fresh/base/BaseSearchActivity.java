/*
 * Base activity that gates a page on network state, offers camera-permission-gated scanning,
 * builds an animated search bar in the toolbar, and ties the lifecycle to analytics, track
 * flushing and request cancelling. During deferred init it asks createTask for a hook callback;
 * when offline it hides contentView and shows a no-network fragment whose callback restores the
 * content and calls loadData. addListFragment follows the same hide-then-restore pattern with a
 * no-data fragment whose callback executes an ApiRequest. The isDestroyed flag, set in onDestroy,
 * makes all four fragment helpers return early afterwards.
 */
package com.rt.market.fresh.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.rt.market.fresh.track.TrackUploader;

import lib.core.BaseActivity;
import lib.core.bean.TitleBar;
import lib.core.callback.Action;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;
import lib.core.util.ViewHelper;

public class BaseSearchActivity extends BaseActivity {

    //无网络fragment
    private NoNetworkFragment listFragment;
    //无数据fragment
    private NoDataFragment detailFragment;

    //当接口正在请求时,用户退出，将停止此接口的请求
    private ApiRequest callback;

    /**
     * The presenter is whatever createTask returns, so with the default hook it is null.
     */
    @Override
    protected Action createPresenter(){
        return createTask();
    }

    /**
     * Hook for subclasses, called afresh from createPresenter, isDeferredInit and addListFragment;
     * the default null means every caller must null-check the result.
     */
    protected CommonCallbackBase createTask() {
        return null;
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Public and set only in onDestroy; each fragment helper below returns early once it is true,
     * so late callbacks make no fragment transactions on a destroyed activity.
     */
    public boolean isDestroyed = false;

    @Override
    protected boolean isDeferredInit() {

        // Offline: hide the content, show the no-network fragment, call onCancel on the hook and
        // return true; online: call onDestroy on the hook and return false. With the default null
        // hook only the fragment part runs.
        final CommonCallbackBase commonCallback = createTask();
        if (!DeviceInfo.isNetworkAvailable()) {
            // The inner run reads the listFragment field, which holds the fragment once
            // addPageFragment returns; if the activity was already destroyed that value is null,
            // which showListFragment tolerates.
            listFragment = addPageFragment(new CommonCallbackBase() {
                @Override
                public void run() {
                    showListFragment(listFragment);
                    if (commonCallback != null) {
                        commonCallback.run();
                    }
                }
            });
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
    protected void initViews() {
    }

    /**
     * The same code is handed to openScanCode whether permission was already granted or granted
     * later, so overrides see one value.
     */
    private static final int REQUEST_CAMERA = 0x3001;

    //扫码前先要相机权限，有了再打开扫码页
    protected void requestCameraPermission() {
        // If already granted the scanner opens at once; otherwise the system dialog is shown and
        // the outcome arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openScanCode(REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; an empty result
        // array or a denial does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openScanCode(requestCode);
        }
    }

    //打开扫码页，需要扫码的页面覆写
    public void openScanCode(int request) {
    }

    //基类的标题栏是否由系统指定（StoreActivity 据此决定用它还是自己的标题）；标题栏的显隐由各页的 setupTitleBar 决定
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void setupTitleBar(TitleBar toolbar) {
        super.setupTitleBar(toolbar);
        // Every page built on this base gets the back icon and a line-colored toolbar shadow on
        // top of the parent setup.
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
    }

    @Override
    protected void onBackgrounded() {
        // Pending track events are flushed each time the app goes to the background.
        TrackUploader.getInstance().flush();
    }

    @Override
    protected void onForegrounded() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume here and pause in onPause, paired with the activity lifecycle.
        LibMgrOfUMAnalytics.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LibMgrOfUMAnalytics.getInstance().onPause();
        // Hides any loading indicator owned by this activity so it does not stay shown while
        // paused.
        LoadingManager.getInstance().setVisible(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is raised first, then any request stored by setCallback is cancelled.
        isDestroyed = true;
        if (callback != null) {
            callback.cancel();
        }
    }

    //子类需要展示searchBar时，可以调用此方法
    protected SearchBar createSearchBar(TitleBar toolbar) {
        // This code does not make the edit box visible until the hint frame is tapped; the tap
        // slides the frame, fades the hint over 300 ms, then reveals the edit box with focus and
        // keyboard. The views are added to the toolbar and returned in a SearchBar for the caller
        // to wire up.
        SearchBar searchBar = new SearchBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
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
                CrashTrail.getInstance().onClickEventEnter(v,BaseSearchActivity.class);
                // The frame moves left by half the width the container has beyond it: with a
                // 1000-px container and a 200-px frame, -(1000 - 200) / 2 gives -400. Measured
                // widths are zero before layout, which would give no movement.
                final TranslateAnimation translateAnimation = new TranslateAnimation(0,
                        -(toolbarInput.getMeasuredWidth() - searchTipFrame.getMeasuredWidth()) / 2, 0, 0);
                translateAnimation.setDuration(300);
                // Fill-after keeps the frame and the hint at their end state, since the animation
                // itself does not change the views' layout.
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
                        // The frame stops taking clicks so a second tap cannot replay the
                        // animation over the shown edit box.
                        searchTipFrame.setClickable(false);
                        searchEdit.setVisibility(View.VISIBLE);
                        // Focus is requested before the keyboard is shown so typing goes into the
                        // search box.
                        ViewHelper.getInstance().requestFocus(searchEdit);
                        AppContext.getInstance().showKeyboard(searchEdit);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }
                });
            }
        });
        toolbar.addCustomView(this, toolbarInput);
        searchBar.setToolbarInput(toolbarInput);
        searchBar.setSearchTipFrame(searchTipFrame);
        searchBar.setSearchEdit(searchEdit);
        searchBar.setSearchTip(searchTip);
        return searchBar;
    }

    /**
     * Returns null once destroyed; otherwise hides contentView and adds or shows, in
     * R.id.rootView, the fragment the switcher creates from 1 and the callback, cast to
     * NoNetworkFragment.
     */
    private NoNetworkFragment addPageFragment(CommonCallbackBase callback) {
        if (isDestroyed) {
            return null;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        NoNetworkFragment listFragment = (NoNetworkFragment) FragmentSwitcher.getInstance()
                .createFragment(1, callback);
        FragmentSwitcher.getInstance().addOrShowFragment(R.id.rootView, getSupportFragmentManager(),
                listFragment);
        return listFragment;
    }

    /**
     * Reverses addPageFragment and then calls loadData, so running the no-network callback ends in
     * a fresh data load.
     */
    private void showListFragment(NoNetworkFragment listFragment) {
        if (isDestroyed) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (listFragment != null) {
            FragmentSwitcher.getInstance().hideFragment(getSupportFragmentManager(), listFragment);
        }

        loadData();
    }

    /**
     * Hides contentView, starts the hook and shows a no-data fragment whose callback, when run,
     * executes apiRequest and runs the hook. Success restores the content and calls onDestroy on
     * the hook; failure calls onStart again and leaves the fragment shown. Once destroyed it
     * returns null and does nothing.
     */
    public NoDataFragment addListFragment(final ApiRequest apiRequest) {
        if (isDestroyed) {
            return null;
        }
        final CommonCallbackBase loadCallback = createTask();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (loadCallback != null) {
            loadCallback.onStart();
        }

        final CommonCallbackBase pageCallback =
                new CommonCallbackBase() {
                    @Override
                    public void run() {
                        // The response callback is attached before execute so the result reaches
                        // the handlers below.
                        apiRequest.setCallback(new ResponseCallback() {
                            @Override
                            public void onSucceed(final int status, final Object info) {
                                super.onSucceed(status, info);
                                // Reads the detailFragment field, assigned when the fragment is
                                // created below, so success hides the most recently created
                                // no-data fragment.
                                showDetailFragment(detailFragment);
                                if (loadCallback != null) {
                                    loadCallback.onDestroy();
                                }
                            }

                            @Override
                            public void onFailed(final int code, final int status,
                                                 final String message) {
                                super.onFailed(code, status, message);
                                if (loadCallback != null) {
                                    loadCallback.onStart();
                                }

                            }
                        });
                        apiRequest.execute();

                        // run is called right after execute returns, not after the response
                        // arrives.
                        if (loadCallback != null) {
                            loadCallback.run();
                        }
                    }

                };

        detailFragment = (NoDataFragment) FragmentSwitcher.getInstance()
                .createFragment(2, pageCallback);

        FragmentSwitcher.getInstance().addOrShowFragment(R.id.rootView, getSupportFragmentManager(),
                detailFragment);

        return detailFragment;
    }

    /**
     * Unlike showListFragment this does not call loadData; it only restores the content and hides
     * the fragment.
     */
    private void showDetailFragment(NoDataFragment detailFragment) {
        if (isDestroyed) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (detailFragment != null) {
            FragmentSwitcher.getInstance()
                    .hideFragment(getSupportFragmentManager(), detailFragment);
        }

    }

    /**
     * Only one request is held; a later call replaces it, and only the latest is cancelled in
     * onDestroy.
     */
    public void setCallback(ApiRequest callback) {
        this.callback = callback;
    }
}
