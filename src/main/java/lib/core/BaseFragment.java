/*
 * Gives fragments the same container as the activity. onCreateView inflates base_container, hides
 * its title bar and shadow, puts the subclass layout in the rootView frame, and calls preCreate,
 * interceptCreate, onArgumentsReady, setupTitleBar, initView and, unless init is deferred,
 * loadData in that order. Lifecycle callbacks report to ActivityInfo, and receivers registered
 * through the helpers are recorded and unregistered in onDestroy, with global ones going through
 * the host context only when the fragment has one. The progress bar logic matches the activity's,
 * and unlike the activity it neither subscribes to events nor listens for network changes.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.binding.Bindings;
import lib.core.callback.Action;

/**
 * This class includes common functions of fragments.
 */
@Instrumented
public abstract class BaseFragment extends Fragment {
    /**
     * Created from getContext() by the first registerLocalReceiver, so it is non-null whenever
     * localReceivers is.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Bar value read at the start of each updateProgress and used as the start of the next
     * animation.
     */
    private int progressValue = 0;
    /**
     * True while the fade runs; further updates then animate instead of starting another fade.
     */
    private boolean progressFinished = false;
    protected ProgressBar progressBar;
    private ArrayList<BroadcastReceiver> localReceivers;
    /**
     * Holds only global receivers that had a context available when they were registered.
     */
    private ArrayList<BroadcastReceiver> receivers;
    /**
     * Subclass layout inside the rootView frame; null when getLayoutId is 0 and createContentView
     * returns null.
     */
    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both return paths below close this trace with endTraceFragment.
        ActivityInfo.startTraceFragment(this.getClass().getName());
        preCreate(savedInstanceState);
        // The result of super.onCreateView is ignored; the view returned is the container built
        // below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Returning true makes this method return null, so the fragment has no view and none of
        // the later hooks run.
        if (interceptCreate(savedInstanceState)) {
            ActivityInfo.endTraceFragment(this.getClass().getName());
            return null;
        }

        final View rootView = inflater.inflate(R.layout.base_container, null);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setToolbarTitle((TextView) rootView.findViewById(R.id.toolbar_title));
        titleBar.setToolbarShadow(rootView.findViewById(R.id.toolbarShadow));
        titleBar.setExtendFrame((FrameLayout) rootView.findViewById(R.id.extendFrame));
        // The title bar and its shadow start hidden, so a fragment shows no toolbar unless
        // setupTitleBar makes it visible.
        titleBar.setVisibility(View.GONE);
        titleBar.getToolbarShadow().setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        FrameLayout baseView = (FrameLayout) rootView.findViewById(R.id.rootView);

        // Same rule as the activity: 0 means createContentView supplies the view.
        int resourceId = getLayoutId();
        if (resourceId == 0) {
            contentView = createContentView();
        } else {
            contentView = inflater.inflate(resourceId, null);
        }
        if (contentView != null) {
            baseView.addView(contentView);
        }

        // Binding happens before onArgumentsReady and initView, so both hooks run after it.
        Bindings.bind(this, contentView);

        // getArguments() is null when no arguments were set, so overrides must accept null.
        onArgumentsReady(getArguments());
        setupTitleBar(titleBar);
        initView(contentView);
        // With deferred init, loadData is not called here, and no network listener is registered
        // in either case.
        if (!isDeferredInit()) {
            loadData();
        }

        ActivityInfo.endTraceFragment(this.getClass().getName());
        // The container, not contentView, becomes the fragment's view.
        return rootView;
    }

    protected View createContentView() {
        return null;
    }

    /**
     * Default does nothing, which leaves the title bar hidden.
     */
    protected void setupTitleBar(TitleBar toolbar) {

    }

    protected void onArgumentsReady(Bundle arguments) {
    }

    /**
     * Supplies an Action for this fragment.
     *
     * @return null by default
     */
    protected Action createPresenter() {
        return null;
    }

    protected void loadData() {

    }

    /**
     * Called before {@code super.onCreateView}.
     *
     * @param savedInstanceState saved instance state
     */
    protected abstract void preCreate(Bundle savedInstanceState);


    /**
     * Initialize views.
     */
    protected abstract void initView(View view);

    protected abstract boolean isDeferredInit();

    protected abstract int getLayoutId();

    protected abstract boolean interceptCreate(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the activity trace calls with the fragment's class name.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }


    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }


    @Override
    public void onDestroy() {
        // Receivers are released after super.onDestroy; onDetach comes later, so the fragment
        // normally still has its context here.
        super.onDestroy();
        unregisterLocalReceivers();
        unregisterReceivers();
        Bindings.unbind(this);
    }

    protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (localBroadcastManager == null) {
            // getContext() is used here without a null check, unlike the global helpers.
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        }
        localBroadcastManager.registerReceiver(receiver, filter);

        if (localReceivers == null) {
            localReceivers = new ArrayList<>();
        }
        localReceivers.add(receiver);
    }

    /**
     * With no context, the receiver is neither registered nor recorded, and no error is raised.
     */
    protected void registerGlobalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context ctx = getContext();
        if (ctx != null) {
            ctx.registerReceiver(receiver, filter);
            if (receivers == null) {
                receivers = new ArrayList<>();
            }
            receivers.add(receiver);
        }
    }

    /**
     * Uses the manager created on first registration; the recorded list is not cleared.
     */
    protected void unregisterLocalReceivers() {
        if (localReceivers != null) {
            for (BroadcastReceiver broadcastReceiver : localReceivers) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    /**
     * If the fragment has no context at this point, no global receiver is unregistered.
     */
    protected void unregisterReceivers() {
        Context ctx = getContext();
        if (ctx != null && receivers != null) {
            for (BroadcastReceiver broadcastReceiver : receivers) {
                ctx.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    protected void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * The broadcast is dropped without error when there is no context.
     */
    protected void sendGlobalBroadcast(Intent intent) {
        Context ctx = getContext();
        if (ctx != null) {
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * E.g. bar at 30 and an update of 70 animate 30 to 70 over 300 ms; 100 or more jumps to that
     * value and starts the 1500 ms fade. Visibility is left to showProgress.
     */
    public void updateProgress(int currentProgress) {
        progressValue = progressBar.getProgress();
        if (currentProgress < 100 || progressFinished) {
            animateProgress(currentProgress);
        } else {
            progressFinished = true;
            progressBar.setProgress(currentProgress);
            fadeOutProgress(progressBar.getProgress());
        }
    }

    private void animateProgress(int finalProgress) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressValue, finalProgress);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Fill follows startProgress + fraction × (100 − startProgress); e.g. a start of 40 at
     * fraction 0.25 gives 40 + 0.25 × 60 = 55.
     */
    private void fadeOutProgress(int currentProgress) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        final int startProgress = currentProgress;
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = animation.getAnimatedFraction();
                int endProgress = 100 - startProgress;
                progressBar.setProgress((int) (startProgress + factor * endProgress));
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores alpha and clears progressFinished, so the bar can be shown and faded
                // out again.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                progressBar.setAlpha(1f);
                progressFinished = false;
            }
        });
        objectAnimator.start();
    }

    /**
     * Only sets visibility; the bar's value and alpha are left unchanged.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
