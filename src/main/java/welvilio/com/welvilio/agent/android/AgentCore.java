/*
 * Builds the agent and drives its lifecycle. The private constructor, reached through initialize,
 * keeps the context, config and harvest manager in static fields and applies a crash safe guard.
 * It then starts the config thread, a HandlerThread with ActivityHandler and the worker, queues
 * start-up message 7, and registers the shutdown hook, the Wi-Fi receiver and the foreground and
 * config listeners. Foreground and background callbacks start and stop FPS, memory and harvest
 * work and post numbered messages to the worker handler, with resumePending carrying state from a
 * background switch to the next foreground switch. shutdown2 undoes the setup under
 * AgentConfig.lock.
 */
package welvilio.com.welvilio.agent.android;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import welvilio.com.welvilio.agent.android.harvest.ActivityTracker;
import welvilio.com.welvilio.agent.android.harvest.ConnectHarvester;
import welvilio.com.welvilio.agent.android.harvest.DataCache;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfigManager;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.MemorySampler;
import welvilio.com.welvilio.agent.android.harvest.ReportTimer;
import welvilio.com.welvilio.agent.android.util.ComponentCallbacksListener;
import welvilio.com.welvilio.agent.android.util.MessageUtil;
import welvilio.crash.CrashState;
import welvilio.foreground.AppState;
import welvilio.foreground.AppStateListener;
import welvilio.foreground.ConfigListener;
import welvilio.foreground.ConfigNotifier;
import welvilio.foreground.ForegroundMonitor2;
import welvilio.log.Logger;
import welvilio.log.Logs;
import welvilio.net.NetHookCapturer;
import welvilio.tasks.StartChoreographerTask;
import welvilio.tasks.StopChoreographerTask;
import welvilio.traffic.TrafficState;
import welvilio.traffic.WifiTrafficReceiver;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentImpl;
import com.welvilio.agent.android.AgentPreferences;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKData$AccessMode;

import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.Timer;

public final class AgentCore implements AppStateListener, ConfigListener, AgentImpl {

    /**
     * These fields are static so that ActivityHandler, InitThread, ShutdownThread and
     * ExitTimeThread can reach the context, config and harvest manager without an instance. The
     * constructor overwrites them each time it runs.
     */
    static Context context;
    static AgentConfig agentConfig;
    static final Logger log = Logs.getLogger();

    static HarvestConfigManager harvestManager;
    /**
     * Created in the constructor. verifyNetHook installs its hooks and shutdown2 releases it.
     */
    private static NetHookCapturer capturer;//net hook
    private static WifiTrafficReceiver wifiReceiver;
    public static Choreographer choreographer;
    /**
     * Set true in the constructor when the access mode at start is Wifi; this class never sets it
     * back to false.
     */
    public static boolean wifi;
    /**
     * Each FPS task runs on its own Timer. A cancelled Timer or TimerTask cannot be scheduled
     * again, so startFpsMonitor and stopFpsMonitor always build new ones.
     */
    private StartChoreographerTask fpsSampler;
    private Timer fpsTimer;
    private Timer fpsStopTimer;
    private StopChoreographerTask fpsStopSampler;
    /**
     * Handler of the worker, assigned during start-up. It is null until then, and onAppBackground
     * uses that to skip its work.
     */
    Handler uiHandler;
    ComponentCallbacksListener uiCallbacks = null;
    /**
     * Cleared at the top of shutdown2, even when the agent never started.
     */
    private boolean running = true;
    /**
     * Read at the end of both start-up paths, which post message 3 when it is set.
     */
    boolean initMessagePending = false;
    /**
     * Created with the instance but not started here; startInitThread runs on it the same start-up
     * steps that message 7 runs on the handler thread.
     */
    private Thread initThread = new InitThread(this);

    /**
     * Static, so once verifyNetHook clears it, a later constructor neither queues message 7 nor
     * starts pinging.
     */
    private static boolean enabled = true; //so初始化失败时为false
    private static boolean started = false; //是否初始化agent
    /**
     * Set by onAppBackground when it posts message 6 and cleared by onAppForeground after it posts
     * message 2, so each such background report is paired with one resume message.
     */
    private static boolean resumePending = false;

    private ConfigThread configThread;
    ActivityTracker activityTracker;
    private HandlerThread handlerThread;
    private Handler handler;
    Worker worker;

    /**
     * Order matters here. harvestManager must exist before the safe guard reads its config. The
     * handler thread must be started before its looper is passed to ActivityHandler. worker must
     * be assigned before message 7 is queued, because that branch reads agent.worker from another
     * thread.
     */
    private AgentCore(Context context, AgentConfig config) throws MalformedURLException {
        AgentCore.context = context;
        AgentCore.agentConfig = config;

        AgentCore.harvestManager = new HarvestConfigManager(this);
        // When the safe guard flag is set but the stored version differs from the running one, the
        // flag is cleared and this run keeps the features the config already had. A missing
        // version entry reads as the text "null" for that comparison.
        if (TrafficState.getContext().getSharedPreferences("CrashSafeGuard", Context.MODE_PRIVATE).getBoolean(
                "safeGuard", false)) {
            SharedPreferences sharedPreferences;
            sharedPreferences = context.getSharedPreferences("AppVersion",
                    Context.MODE_PRIVATE);
            String verSring = sharedPreferences.getString("version", "null");
            if (HarvestConfigManager.getConfig().getAppVersion().equals(verSring)) {//当次启动的版本与上次写入的版本一致，关闭功能
                agentConfig.setNetworkEnabled(false);
                agentConfig.setViewEnabled(false);
                agentConfig.setTouchEnabled(false);
                agentConfig.setAnrEnabled(false);
                agentConfig.setCrashEnabled(false);
                agentConfig.setSafeMode(true);
            } else {
                DelegatingLogger.saveBooleanPref(TrafficState.getContext(), "CrashSafeGuard", "safeGuard", false);
            }
        }
        capturer = new NetHookCapturer(this, agentConfig);
        configThread = new ConfigThread(this);
        configThread.start();

        // 配置线程的异常处理设置
        configThread.setUncaughtExceptionHandler(new UncaughtHandler(this));
        // The activity tracker and crash handling are only set up when collection is enabled;
        // otherwise activityTracker stays null and getActivityTracker returns null.
        if (agentConfig.isCollectEnabled()) {
            HarvestConfig harvestConfig = HarvestConfigManager.getConfig();
            activityTracker = new ActivityTracker(this, harvestConfig);
            CrashState.install(agentConfig, this);
            AgentConfig.setContext(AgentCore.context);
        }

        handlerThread = new HandlerThread("NimbusHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new ActivityHandler(this, looper);

        worker = new Worker(this);

        // Start-up message 7 goes to ActivityHandler's thread only when the config is not already
        // started and the static enabled flag is still true.
        if (!AgentCore.agentConfig.isStarted() && enabled) {
            handler.sendEmptyMessage(7);//初始化
        }
        // 退出监听
        Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
        this.worker.start();
        HarvestConfigManager.getConfig();
        String[] addrs = new String[]{AgentCore.agentConfig.getPingHost()};
        // Pinging the configured host requires collection, the enabled flag and ping to be enabled
        // in the config.
        if (agentConfig.isCollectEnabled() && enabled) {
            if (AgentCore.agentConfig.isPingEnabled())
                NativeTcpPing.getInstance().startPing(addrs, 4000, AgentCore.agentConfig.getPingInterval(), 1, 30);
        }
        // The device state harvester is initialized and registered here, collected during start-up
        // and unregistered in shutdown2.
        DeviceStateHarvester.getInstance().initialize();
        DeviceStateHarvester.getInstance().register();

        // start first calculate traffic
        TrafficState.uid = android.os.Process.myUid();
        // TrafficStats counters are cumulative per uid, so the values stored in TrafficState are a
        // starting point that later reads of the same counters can be measured against.
        TrafficState.lastRxBytes = TrafficStats.getUidRxBytes(TrafficState.uid );
        TrafficState.lastTxBytes = TrafficStats.getUidTxBytes(TrafficState.uid);
        if (DeviceStateHarvester.getInstance().getAccessMode() == PBSDKData$AccessMode.Wifi) {
            wifi = true;
        }
        // 注册监听wifi变化的广播
        IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        wifiReceiver = new WifiTrafficReceiver();
        AgentCore.context.registerReceiver(wifiReceiver, filter);

        // 注册监听
        ForegroundMonitor2.getInstance().addListener(this);
        ConfigNotifier.getInstance().register(this);

        // 版本信息
        AgentConfig.log.info(MessageFormat.format("BRAgent v{0}, BRCRewriter v{1}", Agent.getAgentVersion(), Agent.getClassRewriterVersion()));
        AgentConfig.setHarvestManager(harvestManager);
    }

    /**
     * started is set only after the constructor returns and the instance has been published to
     * Agent, AgentConfig and Worker. If the constructor throws MalformedURLException, started
     * stays false and nothing is published.
     */
    public static void initialize(Context context, AgentConfig config) throws MalformedURLException {
        AgentCore agent = new AgentCore(context, config);
        Agent.setImpl(agent);
        AgentConfig.setAgent(agent);
        Worker.setAgent(agent);
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Restarts rather than only starts the FPS monitor. Any running start timer and task and any
     * pending stop timer and task are cancelled, then a fresh StartChoreographerTask is scheduled
     * with no delay on a new Timer thread. It does nothing when FPS capture is off or the API
     * level is below 16, where Choreographer does not exist.
     */
    void startFpsMonitor() {
        log.info("FPS monitor start");
        if (!AgentConfig.getInstance().isFpsEnabled() || Build.VERSION.SDK_INT < 16)
            return;
        if (fpsTimer != null) {
            fpsTimer.cancel();
            fpsTimer.purge();
            fpsTimer = null;
        }
        if (fpsSampler != null) {
            fpsSampler.cancel();
            fpsSampler = null;
        }
        if (fpsTimer == null) {
            fpsTimer = new Timer();
        }
        if (fpsSampler == null) {
            fpsSampler = new StartChoreographerTask(log);
        }
        if (fpsStopTimer != null) {
            fpsStopTimer.cancel();
            fpsStopTimer.purge();
            fpsStopTimer = null;
        }
        if (fpsStopSampler != null) {
            fpsStopSampler.cancel();
            fpsStopSampler = null;
        }
        fpsTimer.schedule(fpsSampler, 0);
    }

    /**
     * Mirror of startFpsMonitor. It cancels the start timer and task and any earlier stop pair,
     * then runs a fresh StopChoreographerTask at once on its own Timer, which stays referenced
     * until the next start or stop cancels it. The same FPS and API level 16 guard applies.
     */
    private void stopFpsMonitor() {
        log.info("FPS monitor stop");
        if (!AgentConfig.getInstance().isFpsEnabled() || Build.VERSION.SDK_INT < 16)
            return;
        if (fpsStopTimer != null) {
            fpsStopTimer.cancel();
            fpsStopTimer.purge();
            fpsStopTimer = null;
        }
        if (fpsStopSampler != null) {
            fpsStopSampler.cancel();
            fpsStopSampler = null;
        }
        if (fpsStopTimer == null) {
            fpsStopTimer = new Timer();
        }
        if (fpsStopSampler == null) {
            fpsStopSampler = new StopChoreographerTask(log);
        }
        if (fpsTimer != null) {
            fpsTimer.cancel();
            fpsTimer.purge();
            fpsTimer = null;
        }
        if (fpsSampler != null) {
            fpsSampler.cancel();
            fpsSampler = null;
        }
        fpsStopTimer.schedule(fpsStopSampler, 0);
    }

    @Override
    public void enterBackground() {
        log.info("Set background state -- reset response and timer");
        final ConnectHarvester connectHarvester = harvestManager.getConnectHarvester();
        ReportTimer dataTimer = harvestManager.getReportTimer();
        DataCache sampler = harvestManager.getDataCache();
        connectHarvester.reset();
        ConnectHarvester.setBackground(true);
        connectHarvester.setActive(false);
        dataTimer.setPaused(true);
        dataTimer.setRunning(false);
        sampler.setEnabled(false);
    }

    @Override
    public void onForegroundChanged(AppState state) {
        if (AppState.IN_FOREGROUND == state) {
            log.info("new check foreground");
        }
    }

    @Override
    public void verifyNetHook() {
        if (capturer != null) {
            int hookMode = AgentConfig.getInstance().useExtendedHook() ? 1 : 0;
            if (!(capturer.installHooks(hookMode))) {
                capturer.finishInstall();
                enabled = false;
                log.errorMessage("BRAgent initialize net hook exception!");
                MessageUtil.show(context, "SDK启动失败\nso初始化异常");
                shutdown2();
            } else
                capturer.finishInstall();
        }
    }

    @Override
    public void onAppForeground() {
        if (agentConfig.isStarted() && ActivityInfo.isCodeInserted()) {
            if (AgentConfig.getInstance().isResourceMonitorEnabled()) {
                MemorySampler.getInstance();
                MemorySampler.start();
            }
            try {
                startFpsMonitor();
            } catch (Throwable e) {
                log.info(e.toString());
            }
            if (resumePending) {
                uiHandler.sendEmptyMessage(2);
                resumePending = false;
            }
        }
    }

    @Override
    public void onAppBackground() {
        if (agentConfig.isStarted() && uiHandler != null) {
            log.info("Set background state -- reset config request and timer");

            try {
                stopFpsMonitor();
            } catch (Throwable e) {
                log.info(e.toString());
            }
            harvestManager.setActive(false);
            harvestManager.setInBackground(true);

            if (worker.isUpdateScheduled()) {
                uiHandler.sendEmptyMessage(9);
            }

            if (worker.isUploadScheduled()) {
                uiHandler.sendEmptyMessage(4);
            }

            ActivityInfo.resetActivities();
            if (AgentConfig.getInstance().isResourceMonitorEnabled()) {
                MemorySampler.getInstance();
                MemorySampler.stop();
            }
            System.gc();

            // Only the first background switch with pending data posts message 6 and stores
            // exitTime; later switches wait until onAppForeground clears resumePending. exitTime
            // is the uptime since start plus the harvester's time offset: an uptime of 50000, a
            // start time of 20000 and an offset of 1000 store 31000.
            if (harvestManager.getConnectHarvester().hasPendingData() && ActivityInfo.isCodeInserted()) {
                if (!resumePending) {
                    uiHandler.sendEmptyMessage(6);
                    AgentPreferences.put("exitTime", SystemClock.uptimeMillis()
                            - AgentCore.agentConfig.getStartTime() + AgentCore.harvestManager.getConnectHarvester().getTimeOffset());
                    resumePending = true;
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the flag that makes either start-up path post message 3 once uiHandler exists.
     */
    public void setInitPending(boolean pending) {
        initMessagePending = true;
    }

    @Override
    public void startInitThread() {
        initThread.start();
    }

    @Override
    public Worker getWorker() {
        return this.worker;
    }

    @Override
    public Handler getUiHandler() {
        if (uiHandler == null) {
            if (worker == null) {
                worker = new Worker(this);
            }
            uiHandler = worker.getHandler();
        }
        return uiHandler;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Thread getInitThread() {
        return initThread;
    }

    @Override
    public AgentConfig getAgentConfig() {
        return agentConfig;
    }

    @Override
    public HarvestConfigManager getHarvestManager() {
        return harvestManager;
    }

    @Override
    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    @Override
    public void shutdown2() {
        AgentConfig.lock.lock();
        try {
            running = false;
            if (!agentConfig.isStarted()) {
                return;
            }
            log.info("Exit Nimbus agent, release resource ...");
            // Cleared before anything is released, so a repeated call stops at the check above
            // instead of unregistering twice.
            agentConfig.setStarted(false);
            ForegroundMonitor2.getInstance().removeListener(this);
            ConfigNotifier.getInstance().unregister(this);
            // Only messages still queued on ActivityHandler are dropped; the worker handler's
            // queue is left to worker.quit below.
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(8);
            handler.removeMessages(9);
            if (initThread.isAlive()) {
                log.info("Stop initThread ...");
                initThread.interrupt();
            }
            if (configThread.isAlive()) {
                log.info("Stop configThread ...");
                // A cooperative stop is tried first, and interrupt is the fallback when tryStop
                // returns false.
                if (!configThread.tryStop())
                    configThread.interrupt();
            }
            if (AgentConfig.getInstance().isResourceMonitorEnabled() && InteractionWorker.getInstance().isAlive()) {
                log.info("Stop interactWoker ...");
                InteractionWorker.getInstance().interrupt();
            }
            if (DeviceStateHarvester.getInstance() != null) {
                log.info("Unregister broadcast devicereceiver ...");
                DeviceStateHarvester.getInstance().unregister();
            }

            // Matches the API 14 registration made during start-up; uiCallbacks stays null if
            // start-up never reached that step.
            if (Build.VERSION.SDK_INT >= 14 && context != null && uiCallbacks != null) {
                log.info("Unregister ui callback listener ...");
                context.unregisterComponentCallbacks(uiCallbacks);
            }
            if (capturer != null) {
                log.info("Release capturer ...");
                capturer.release();
            }
            if (CrashState.anrObserver != null) {
                log.info("fileObserver.stopWatching()");
                CrashState.anrObserver.stopWatching();
                CrashState.anrObserver = null;
            }
            try {
                stopFpsMonitor();
            } catch (Throwable e) {
                log.info(e.toString());
            }
            // 退出时候需要停掉网络延迟的ping操作
            if (NativeTcpPing.getInstance() != null) {
                NativeTcpPing.getInstance().stopPing();
            }

            if (harvestManager.getConnectHarvester().getDataTimer() != null) {
                log.info("Release dataTimer ...");
                harvestManager.getConnectHarvester().getDataTimer().shutdown();
            }
            // Quitting the looper ends ActivityHandler's thread, and any messages still queued
            // there are discarded.
            if (handlerThread != null) {
                handlerThread.quit();
            }
            if (worker != null) {
                log.info("Stop worker ...");
                worker.quit();
            }
            if (wifiReceiver != null) {
                context.unregisterReceiver(wifiReceiver);
            }
            ActivityInfo.resetActivities();
            if (AgentConfig.getInstance().isResourceMonitorEnabled()) {
                log.info("Stop sampler ...");
                MemorySampler.getInstance().reset();
                InteractionWorker.getInstance().clear();
                BitmapFactoryInstrumentation.reset();
            }
            System.gc();
            System.runFinalization();
        } catch (Exception e) {
            log.error("Exit exception", e);
        } finally {
            AgentConfig.lock.unlock();
        }
    }
}
