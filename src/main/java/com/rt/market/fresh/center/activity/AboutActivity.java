/*
 * Shows an about screen: it puts the installed version name in a label, fetches a share record
 * from the server, and uses that record to fill the QR code image and the description. Taps open
 * web pages, sharing, an update check, or diagnostics. The fetched AboutBean is the shared state
 * read by onClick and shareApp. Until a request succeeds, the company and merchant rows open a web
 * page with an empty URL, and sharing does nothing. Outside the Online environment, the version
 * label also gives access to environment switching and device identifiers.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.bean.AboutBean;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.common.UpdateChecker;
import com.rt.market.fresh.common.activity.ChangeEnvironmentActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.activity.ShareActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.util.DeviceUtil;
import lib.core.callback.Action;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.LogUtil;
import lib.core.util.ToastUtil;

@Instrumented
public class AboutActivity extends AccountOutActivity implements View.OnClickListener {

    private TextView versionView;
    private SimpleDraweeView qrCodeView;
    private View aboutCompanyLayout;
    private View merchantsLayout;
    private TextView updateView;
    private TextView freshView;

    /**
     * Set only by a successful loadAbout with a non-empty result and never cleared, so a later
     * failed request keeps the earlier data.
     */
    private AboutBean aboutBean;

    @Override
    protected Action createPresenter() {
        // Returns whatever the base class's createTask builds, because the override of createTask
        // below adds nothing.
        return createTask();
    }

    public static void start(Activity context) {
        // Plain intent with no extras; everything shown is read or fetched after launch.
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected CommonCallbackBase createTask() {
        return super.createTask();
    }

    @Override
    protected void initViews() {
        super.initViews();
        versionView = (TextView) findViewById(R.id.tv_about_app_version);
        qrCodeView = (SimpleDraweeView) findViewById(R.id.img_about_qrcode);
        aboutCompanyLayout = findViewById(R.id.rl_about_calmebex);
        merchantsLayout = findViewById(R.id.rl_about_merchants);
        updateView = (TextView) findViewById(R.id.tv_about_update);
        freshView = (TextView) findViewById(R.id.tv_about_fresh);

        // Called after every lookup because setupVersionView also attaches listeners to the
        // company row, the merchant row and the update label, not only the version label.
        setupVersionView();
    }

    private void setupVersionView(){
        // If getPackageInfo throws, the version label gets neither text nor listeners. The three
        // listeners after the try are still attached.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setOnClickListener(this);
            // The version name is passed as the single format argument of the about_app_version
            // resource string.
            versionView.setText(String.format(getResources().getString(R.string.about_app_version), version));
            // outside the online environment a long press opens the environment switcher
            versionView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!"Online".equals(AppConfig.currentEnv)) {
                        Intent intent = new Intent(AboutActivity.this, ChangeEnvironmentActivity.class);
                        startActivity(intent);
                    }
                    // Returning false leaves the long press unconsumed, so on release the view
                    // still performs its click and onClick may show the identifier toast as well.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        aboutCompanyLayout.setOnClickListener(this);
        merchantsLayout.setOnClickListener(this);
        updateView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadAbout();
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.about_titile));
        titleBar.setMenu(R.menu.menu_about);
        Menu menu = titleBar.getMenu();
        MenuItem homeItem = menu.findItem(R.id.action_home);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CrashTrail.getInstance().onMenuItemClickEnter(item, AboutActivity.class);
                MainActivity.startDefaultTab(AboutActivity.this);
                // Returning false does not consume the menu event.
                return false;
            }
        });
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CrashTrail.getInstance().onMenuItemClickEnter(item, AboutActivity.class);
                shareApp();
                Track track = new Track();
                // The tracking record is sent whether or not shareApp actually opened the share
                // screen.
                track.setTrack_type("2").setPage_id("50").setPage_col("100164");
                TrackHelper.recordTrack(track);
                return false;
            }
        });
    }

    private void shareApp() {
        // Needs a loaded record whose share URL starts with http, which also matches https.
        // Otherwise the tap does nothing and shows no message.
        if (aboutBean != null && !EmptyUtils.isEmpty(aboutBean.share_url) && aboutBean.share_url.startsWith("http")) {
            String title = aboutBean.share_title;
            // An empty title from the server falls back to the local about_share_title string.
            if (EmptyUtils.isEmpty(title)) {
                title = getString(R.string.about_share_title);
            }
            ShareActivity.start(this, aboutBean.share_url, aboutBean.share_icon, title, aboutBean.share_msg, 2);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the crash trail before dispatching, like the two menu listeners do.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.rl_about_calmebex) {
            // Before loadAbout succeeds, or when the record lacks this entry, the web page still
            // opens but with an empty URL.
            if (!EmptyUtils.isEmpty(aboutBean) && !EmptyUtils.isEmpty(aboutBean.aboutFresh)) {
                openWebPage(aboutBean.aboutFresh.url);
            } else {
                openWebPage("");
            }
        } else if (id == R.id.rl_about_merchants) {
            if (!EmptyUtils.isEmpty(aboutBean) && !EmptyUtils.isEmpty(aboutBean.merchantInformation)) {
                openWebPage(aboutBean.merchantInformation.url);
            } else {
                openWebPage("");
            }
        } else if (id == R.id.tv_about_app_version) {
            // Identifiers are shown and logged only when the current environment is not Online. In
            // Online, a tap on the version label does nothing.
            if (!"Online".equals(AppConfig.currentEnv)) {
                ToastUtil.showLong("deviceId:" + DeviceUtil.getDeviceId() + " cid:" + UserSession.getInstance().getClientId());
                LogUtil.print("deviceId:" + DeviceUtil.getDeviceId() + " cid:" + UserSession.getInstance().getClientId()) ;
            }
        } else if (id == R.id.tv_about_update) {
            // A new checker is built on every tap of the update label.
            new UpdateChecker(this, 1).checkUpdate();
        }
    }

    private void loadAbout(){
        // Requests the setGetShare endpoint and has the response parsed into AboutBean.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.setGetShare);
        builder.setResponseClass(AboutBean.class);
        builder.setCallback(new ResponseCallback<AboutBean>() {
            @Override
            public void onSucceed(int idDef, AboutBean result) {
                super.onSucceed(idDef, result);
                // Each field is applied only when present. The record is stored even when both the
                // QR code and the description are missing, so the click handlers can still use its
                // other fields. These writes touch qrCodeView and freshView, so initViews must
                // have assigned them before the response arrives.
                if(!EmptyUtils.isEmpty(result)){
                    if(!EmptyUtils.isEmpty(result.qrCode)){
                        qrCodeView.setImageURI(Uri.parse(result.qrCode));
                    }
                    if(!EmptyUtils.isEmpty(result.aboutFresh)){
                        freshView.setText(result.aboutFresh.desc);
                    }
                    aboutBean = result;
                }

            }

            @Override
            public void onFailed(int idDef, int errCode, String errMsg, AboutBean errBean) {
                // Only the base handling runs here, so aboutBean keeps its previous value and the
                // rows keep falling back to empty URLs.
                super.onFailed(idDef, errCode, errMsg, errBean);
            }

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                // The loading indicator shown here is closed in onResponseFinish rather than in
                // onSucceed or onFailed, so a single place dismisses it.
                LoadingManager.getInstance().show(AboutActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingManager.getInstance().dismiss(AboutActivity.this,false);
            }
        });
        builder.build().execute();
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(AboutActivity.this, FMWebActivity.class);
        // Empty URLs from onClick are passed through unchanged under the URL key.
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
