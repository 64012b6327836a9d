/*
 * Gives activities a shared screen skeleton. onCreate inflates base_container, which holds a title
 * bar and a progress bar, and puts the subclass layout inside its rootView frame. It then calls
 * the subclass hooks in a fixed order: preCreate, interceptCreate, parseIntent, setupTitleBar,
 * initViews, and then loadData and network listening unless init is deferred. Lifecycle callbacks
 * report to ActivityInfo, and onResume and onStop keep the resumed flag and turn a stop while the
 * app is still foreground into an onBackgrounded/onForegrounded pair. Receivers and
 * ObserverManager subscriptions added through the helpers are recorded in lists and released in
 * onDestroy, while updateProgress animates the bar and fades it out at 100.
 */
package lib.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import lib.core.bean.ResponseBean;
import lib.core.bean.TitleBar;
import lib.core.binding.Bindings;
import lib.core.event.NetworkStatusListener;
import lib.core.callback.Action;
import lib.core.manager.ObserverManager;
import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

/**
 * Base activity includes common requirements: toolbar support, progressbar.
 */
@Instrumented
public abstract class BaseActivity extends FragmentActivity {


    /**
     * Subclass layout placed inside the rootView frame; null when getLayoutId returns 0 and
     * createContentView also returns null.
     */
    protected View contentView;
    protected ProgressBar progressBar;
    /**
     * Created by the first registerLocalReceiver together with localReceivers, so it is non-null
     * whenever that list is.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Receivers recorded so onDestroy can unregister them; local ones go through
     * localBroadcastManager, global ones through the activity itself.
     */
    private ArrayList<BroadcastReceiver> localReceivers;
    private ArrayList<BroadcastReceiver> receivers;
    /**
     * Listeners passed to subscribeEvent, kept so onDestroy can unsubscribe each one from
     * ObserverManager.
     */
    private ArrayList<ResponseBean> eventSubscribers;

    /**
     * True from onResume until onStop; returned by isForeground.
     */
    private boolean resumed;
    /**
     * Set when the activity stops while AppContext still reports the app as foreground, so the
     * next onResume calls onForegrounded once to match the earlier onBackgrounded.
     */
    private boolean resumeRequested;
    /**
     * Bar value read at the start of each updateProgress and used as the start of the next
     * animation.
     */
    private int lastProgress = 0;
    /**
     * True from the moment an update of 100 or more starts the fade until the fade ends; while
     * true, further updates animate instead of starting a second fade.
     */
    private boolean progressFinished = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before preCreate and super.onCreate so the whole creation is covered;
        // both return paths close it with endTraceActivity.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        // preCreate runs before super.onCreate, so no view exists yet when it is called.
        preCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // When interceptCreate returns true, no content view is set and none of the later hooks
        // run.
        if (interceptCreate(savedInstanceState)) {
            ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // base_container supplies the title bar, its title, shadow and extend frame, the progress
        // bar and the rootView frame; the TitleBar is wired to those child views before any
        // subclass hook sees it.
        View rootView = inflater.inflate(R.layout.base_container, null);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setToolbarTitle((TextView) rootView.findViewById(R.id.toolbar_title));
        titleBar.setToolbarShadow(rootView.findViewById(R.id.toolbarShadow));
        titleBar.setExtendFrame((FrameLayout) rootView.findViewById(R.id.extendFrame));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        FrameLayout baseView = (FrameLayout) rootView.findViewById(R.id.rootView);

        // A layout id of 0 means the subclass builds its view in code through createContentView;
        // if that returns null, the frame stays empty.
        int resourceId = getLayoutId();
        if (resourceId == 0) {
            contentView = createContentView();
        } else {
            contentView = inflater.inflate(resourceId, null);
        }
        if (contentView != null) {
            baseView.addView(contentView);
        }
        // The full container is installed in the window before Bindings.bind, which receives only
        // the activity.
        setContentView(rootView);
        Bindings.bind(this);

        // The intent is parsed before the title bar and views are set up, so those hooks can use
        // its values; savedInstanceState is null on a fresh start.
        parseIntent(savedInstanceState, getIntent());
        setupTitleBar(titleBar);
        initViews();
        // With deferred init neither loadData nor registerNetworkListener runs here, and since
        // registerNetworkListener is private this class then never hooks up the network callbacks.
        if (!isDeferredInit()) {
            loadData();
            registerNetworkListener();
        }

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }


    /**
     * Supplies an Action for this activity.
     *
     * @return null by default
     */
    protected Action createPresenter() {
        return null;
    }


    /**
     * Called before {@code super.onCreate}.
     *
     * @param savedInstanceState saved instance state
     */
    protected abstract void preCreate(Bundle savedInstanceState);

    /**
     * Initialize views.
     */
    protected abstract void initViews();

    /**
     * Called after the views are initialized, unless {@link #isDeferredInit()} returns true.
     */
    protected void loadData() {

    }

    protected abstract int getLayoutId();

    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
    }

    protected View createContentView() {
        return null;
    }

    /**
     * Default wiring: the navigation button records the click with CrashTrail and then takes the
     * same back() path as the system back key.
     */
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BaseActivity.class);
                BaseActivity.this.back();
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Reported before super.finish, so every finish, including the one from back(), reaches
        // ActivityInfo.
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
    }

    /**
     * Single exit point for both the navigation button and onBackPressed; overriding it changes
     * both.
     */
    protected void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back() alone decides what the back key does.
        back();
    }


    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        resumed = true;

        // Only fires after an onStop that set resumeRequested, so the first resume after creation
        // does not call onForegrounded.
        if (resumeRequested) {
            resumeRequested = false;
            onForegrounded();
        }

        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Cleared on stop, not on pause, so isForeground stays true while the activity is paused
        // but still visible.
        resumed = false;

        // Backgrounding is reported only when AppContext still considers the app foreground; in
        // that case the matching onForegrounded comes on the next onResume.
        if (AppContext.getInstance().isForeground()) {
            resumeRequested = true;
            onBackgrounded();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only receivers and subscriptions added through this class's helpers are released here;
        // ones registered directly elsewhere are not tracked.
        unregisterLocalReceivers();
        unregisterReceivers();
        // Undoes each subscribeEvent call, including the network listener from
        // registerNetworkListener.
        if (!EmptyUtils.isEmpty(eventSubscribers)) {
            for (ResponseBean subscriberTag : eventSubscribers) {
                ObserverManager.getInstance().unsubscribe(subscriberTag);
            }
        }
        Bindings.unbind(this);
    }


    /**
     * Registering the same receiver twice records it twice in localReceivers.
     */
    protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(receiver, filter);
        if (localReceivers == null) {
            localReceivers = new ArrayList<>();
        }
        localReceivers.add(receiver);
    }

    protected void registerGlobalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        receivers.add(receiver);
    }

    /**
     * Unregisters every recorded local receiver; the list itself is left as it is.
     */
    protected void unregisterLocalReceivers() {
        if (localReceivers != null) {
            for (BroadcastReceiver broadcastReceiver : localReceivers) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    protected void unregisterReceivers() {
        if (receivers != null) {
            for (BroadcastReceiver broadcastReceiver : receivers) {
                unregisterReceiver(broadcastReceiver);
            }
        }
    }

    /**
     * Fetches the manager on each call, so it works even if no local receiver was ever registered.
     */
    protected void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected void sendGlobalBroadcast(Intent intent) {
        sendBroadcast(intent);
    }


    /**
     * Values below 100 animate from the bar's current value; e.g. bar at 20 and an update of 50
     * animate 20 to 50 over 300 ms. The first value of 100 or more jumps there and starts the
     * fade. This does not make the bar visible; showProgress does that.
     */
    public void updateProgress(int currentProgress) {
        lastProgress = progressBar.getProgress();
        if (currentProgress < 100 || progressFinished) {
            animateProgress(currentProgress);
        } else {
            progressFinished = true;
            progressBar.setProgress(currentProgress);
            fadeOutProgress(progressBar.getProgress());
        }
    }

    private void animateProgress(int finalProgress) {
        // Animating the "progress" property calls setProgress on the bar each frame; each call
        // starts its own animator, so rapid updates overlap.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, finalProgress);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Fades alpha from 1 to 0 over 1500 ms while filling progress towards 100; e.g. a start of 60
     * at fraction 0.5 sets 60 + 0.5 × 40 = 80.
     */
    private void fadeOutProgress(int currentProgress) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        final int startProgress = currentProgress;
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction is the interpolated fraction, so the fill follows the same
                // deceleration as the fade.
                float factor = animation.getAnimatedFraction();
                int endProgress = 100 - startProgress;
                progressBar.setProgress((int) (startProgress + factor * endProgress));
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the bar and restores full alpha so a later showProgress shows it opaque,
                // then clears progressFinished so the next 100 fades again.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                progressBar.setAlpha(1f);
                progressFinished = false;
            }
        });
        objectAnimator.start();
    }

    /**
     * Only changes visibility; the bar's value and alpha are left unchanged.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reflects this activity's resumed flag, not the app-wide state held by AppContext.
     */
    public boolean isForeground() {
        return resumed;
    }

    /**
     * The listener is recorded before it is subscribed, so onDestroy can unsubscribe it.
     */
    protected void subscribeEvent(ResponseBean iEventListener) {
        if (eventSubscribers == null) {
            eventSubscribers = new ArrayList<>();
        }
        eventSubscribers.add(iEventListener);
        ObserverManager.getInstance().subscribe(iEventListener);
    }

    private void registerNetworkListener() {
        // Forwards connection changes to the overridable onNetworkConnected and
        // onNetworkDisconnected hooks; the tag string is passed to the listener as is.
        NetworkStatusListener networkChangeListener = new NetworkStatusListener("SYSTEM_NET_STATUS") {

            @Override
            public void onConnected() {
                onNetworkConnected();
            }

            @Override
            public void onDisconnected() {
                onNetworkDisconnected();
            }
        };
        subscribeEvent(networkChangeListener);
        // 如系统的网络广播（粘性广播）一样，登记时先告知当前的网络状态
        if (DeviceInfo.isNetworkAvailable()) {
            onNetworkConnected();
        }
    }

    /**
     * Empty by default; during onCreate this may run once right after registration, before any
     * actual network change.
     */
    protected void onNetworkConnected() {

    }

    protected void onNetworkDisconnected() {

    }

    /**
     * Return true to skip loadData and network listening during onCreate.
     */
    protected abstract boolean isDeferredInit();

    /**
     * Return true to stop onCreate right after super.onCreate, with no layout set.
     */
    protected abstract boolean interceptCreate(Bundle savedInstanceState);

    /**
     * Called from onStop while AppContext still reports the app as foreground; paired with
     * onForegrounded on the next onResume.
     */
    protected abstract void onBackgrounded();

    protected abstract void onForegrounded();

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Start traces pass the simple class name, while the other trace calls pass the full name.
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }


}
