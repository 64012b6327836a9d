/*
 * Handles fatal events for the agent. Uncaught exceptions arrive through the
 * Thread.UncaughtExceptionHandler callback, reportCrash takes an already built CrashRecord, and
 * reportAnr takes an ANR log builder. All three follow one decision path over the shared
 * CrashState. If the agent is missing they bail out. Before launch completes they only save, and
 * with no network they discard. Otherwise they persist through CrashState.crashStore, hand the
 * store's pending builder to a CrashUploadTask, and then call shutdown2. The reporting flag admits
 * one caller at a time into that last path, and uncaughtException forwards the exception to the
 * earlier handler on every path except when the flag is already held.
 */
package welvilio.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateHarvester;
import welvilio.com.welvilio.agent.android.harvest.TraceManager;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashRecord;
import welvilio.timing.Stopwatch;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.LaunchState;
import com.welvilio.sdk.proto.PBSDKData$ANRLog$Builder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Guards the reporting branch shared by all three entry points. compareAndSet lets one caller
	 * in, and a caller that finds it true does nothing further. It is cleared here only when
	 * configuration says no report is needed.
	 */
	private final AtomicBoolean reporting = new AtomicBoolean(false);
	/**
	 * Wall-clock time of the latest crash that reached the network-available path of
	 * uncaughtException. It is used as the crash time of the records built there instead of a
	 * fresh clock reading.
	 */
	private long lastCrashTime;
	private static CrashHandler instance;

	/**
	 * Creates the shared handler on the first call; later calls return that same object.
	 */
	public static CrashHandler getInstance() {
		if(instance == null){
			instance = new CrashHandler();
		}
		return instance;
	}



    /**
     * Forwards the exception to CrashState.previousHandler when one is set, so that handler's own
     * processing still runs after this one. When it is null, nothing happens.
     */
    private static void chainToPrevious(Thread t, Throwable e) {
        if (CrashState.previousHandler != null) {
            CrashState.LOG.debug("Chaining crash reporting duties to " + CrashState.previousHandler.getClass().getSimpleName());
            CrashState.previousHandler.uncaughtException(t, e);
        }
    }

	/**
	 * Handles a crash in the application.
	 *
	 * @param thread The thread that crashed.
	 * @param cause Crash information.
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable cause) {
		/* 避免出现因为某种原因在调用agent.start之前就发生了crash,此时darkMagic还未开始执行,直接返回 */
		if (CrashState.agentImpl == null) {
			// Stores the agent for a later crash, but this crash is not recorded. The previous
			// handler still receives it.
			CrashState.agentImpl = Agent.getImpl();
			CrashState.LOG.warn("Agent impl null!!!!!!!!!");
			chainToPrevious(thread, cause);
			return;
		}

		/* 保存线程信息 */
		LaunchState.getInstance().setCrashThreadId(thread.getId());
		LaunchState.getInstance().setCrashThreadName(thread.getName());
		/* 判断系统是否至少执行一次了 */
		if (!LaunchState.getInstance().isLaunchComplete()) {
			/* 判断darkMagic是否开始执行了 */
			if (CrashState.agentImpl.getAgentConfig().isStarted()) {
				// During launch only a save is attempted, and only once the agent config reports
				// started. No upload is started on this path.
				CrashState.LOG.warn("Crash occurred too early to BRSDK had not launched completely.");
				final CrashRecord crash = new CrashRecord(cause,
						/* 记录当前时间 */
						System.currentTimeMillis(),
						/* 记录直接启动到现在的时间 */
						SystemClock.uptimeMillis()
				);

				/* 保存崩溃信息 */
				if(CrashState.crashStore.saveCrash(crash)){
					CrashState.LOG.warn("Saved successed! BRAgent exit!");
				}else{
					CrashState.LOG.warn("None crash saved! BRAgent exit!");
				}
			}

				/* 继续执行之前线程的异常处理,打印崩溃日志 */
			chainToPrevious(thread, cause);
			// Shutdown follows chaining here whether or not a record was saved.
			CrashState.agentImpl.shutdown2();
		}else if(!DeviceStateHarvester.getInstance().isNetworkAvailable()){
			// Without a network the crash is only logged, never saved, and the agent is shut down.
			CrashState.LOG.error("Crash", cause);
			CrashState.LOG.info("Discard crash! BRAgent exit!");
			chainToPrevious(thread, cause);
			CrashState.agentImpl.shutdown2();
		} else {
			lastCrashTime = System.currentTimeMillis();

			// Only the first caller to set the flag runs the report. A crash that arrives while
			// the flag is set is neither reported nor chained.
			if (reporting.compareAndSet(false, true)) {
				try {
					// Configuration can turn reporting off. The exception is then only logged and
					// chained, and the flag is released so a later crash is evaluated again.
					if(!TraceManager.isNeedReport()) {
						CrashState.LOG.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
						// 输出崩溃
						CrashState.LOG.error("Crash", cause);

						chainToPrevious(thread, cause);

						reporting.set(false);
						return;
					}

					CrashState.LOG.info("A crash has been detected in " + thread.getStackTrace()[0].getClassName() + " and will be reported ASAP.");
					// Three outcomes follow. The crash is saved and uploaded when uploads and the
					// harvester are both enabled, discarded when the network is gone, and
					// otherwise saved without uploading.
					if(CrashState.agentConfig.isUploadEnabled() && DeviceStateHarvester.getInstance().isEnabled()) {
						// The stopwatch is started before the save and handed to the upload task,
						// so the elapsed time it carries includes the save.
						Stopwatch stopwatch = new Stopwatch();
						stopwatch.start();

						CrashRecord crash = new CrashRecord(cause, lastCrashTime,
							SystemClock.uptimeMillis());
						boolean saveSuccess = CrashState.crashStore.saveCrash(crash);
						if(saveSuccess){
							CrashState.LOG.warn("Save successed! reporting ...");
							// 启动后台线程上报
							CrashUploadTask crashUploadTask = new CrashUploadTask(CrashState.crashStore.getPendingBuilder(),crash,stopwatch);
                            crashUploadTask.start();
						}else{
							CrashState.LOG.warn("None crash saved! BRAgent exit!");
						}

                        //保存成功时休眠3S上传文件后再进行关闭进程
                        if(saveSuccess){
                            try {
                                // The upload task is started but not joined, so a 3000 ms pause
                                // gives it time to run before the previous handler and shutdown2.
                                // A failed save starts no task and skips the wait.
                                Thread.sleep(3000);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

						chainToPrevious(thread, cause);
						CrashState.agentImpl.shutdown2();
					}else if(!DeviceStateHarvester.getInstance().isNetworkAvailable()){
						CrashState.LOG.error("Crash", cause);
						CrashState.LOG.warn("No need upload or no network access and no need save, discard crash!");
						chainToPrevious(thread, cause);
					}else{
						CrashState.LOG.warn("No need upload or no network access but need save.");
						CrashRecord crash = new CrashRecord(cause, lastCrashTime,
								SystemClock.uptimeMillis());
						boolean saveSuccess = CrashState.crashStore.saveCrash(crash);
						if(saveSuccess){
							CrashState.LOG.warn("Save successed! BRAgent exit!");
						}else {
							CrashState.LOG.warn("None crash saved! BRAgent exit!");
						}
						// In this branch the agent is shut down before the previous handler runs,
						// the reverse of the other branches.
						CrashState.agentImpl.shutdown2();
						chainToPrevious(thread, cause);
					}
				} catch (Throwable e) {
					// Any failure while preparing the report still ends in chaining and shutdown,
					// so the exception reaches the previous handler.
					CrashState.LOG.error("Error encountered while preparing crash for Welvilio! BRAgent exit!", e);
						/* 继续执行之前线程的异常处理,打印崩溃日志 */
					chainToPrevious(thread, cause);
					CrashState.agentImpl.shutdown2();
				}
			}
		}
	}

	/**
	 * Reports a crash record.
	 *
	 */
	public final void reportCrash(CrashRecord crash) {
        /* 避免出现因为某种原因在调用agent.start之前就发生了crash,此时darkMagic还未开始执行,直接返回 */
        if(CrashState.agentImpl == null) {
            // Same early exit as uncaughtException, but with no Throwable there is nothing to
            // chain, so the record is dropped.
            CrashState.agentImpl = Agent.getImpl();
            CrashState.LOG.warn("Agent impl null!!!!!!!!!");
			return;
		}
		if (!LaunchState.getInstance().isLaunchComplete()){
			/* 判断darkMagic是否开始执行了 */
			if (CrashState.agentImpl.getAgentConfig().isStarted()) {
				CrashState.LOG.warn("Crash occurred too early to BRSDK had not launched completely.");
				/* 保存崩溃信息 */
				if(CrashState.crashStore.saveCrash(crash)){
					CrashState.LOG.warn("Saved successed! BRAgent exit!");
				}else{
					CrashState.LOG.warn("None crash saved! BRAgent exit!");
				}
			}

			CrashState.agentImpl.shutdown2();
		} else if(!DeviceStateHarvester.getInstance().isNetworkAvailable()){
			// With no Throwable available, the record is printed through getCrashInfo.
			CrashState.LOG.errorMessage("Crash" + crash.getCrashInfo());
			CrashState.LOG.info("Discard crash! BRAgent exit!");
			CrashState.agentImpl.shutdown2();
		} else {

			if (reporting.compareAndSet(false, true)) {
				try {
					if(!TraceManager.isNeedReport()) {
						CrashState.LOG.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
						CrashState.LOG.errorMessage("Crash" + crash.getCrashInfo());
						reporting.set(false);
						return;
					}

					if(CrashState.agentConfig.isUploadEnabled() && DeviceStateHarvester.getInstance().isEnabled()) {
							Stopwatch stopwatch = new Stopwatch();
							stopwatch.start();

							// The incoming record is saved as given. Unlike the exception path, no
							// new CrashRecord or timestamp is created here.
							boolean saveSuccess = CrashState.crashStore.saveCrash(crash);
							if(saveSuccess){
								CrashState.LOG.warn("Save successed! reporting ...");
								// 启动后台线程上报
								CrashUploadTask crashUploadTask = new CrashUploadTask(CrashState.crashStore.getPendingBuilder(),crash,stopwatch);
								crashUploadTask.start();
							}else{
								CrashState.LOG.warn("None crash saved! BRAgent exit!");
							}

							if(saveSuccess){
								try {
									Thread.sleep(3000);
								}catch (Exception e){
									e.printStackTrace();
								}
							}

							CrashState.agentImpl.shutdown2();
							// Elapsed time is read after the pause and shutdown, so after a
							// successful save it includes the 3000 ms wait.
							CrashState.LOG.info("Native crash collection took " + stopwatch.stop() + "ms");
					}else if(!DeviceStateHarvester.getInstance().isNetworkAvailable()){
						CrashState.LOG.errorMessage("Crash" + crash.getCrashInfo());
						CrashState.LOG.warn("No need upload or no network access and no need save, discard crash!");
					}else{
						CrashState.LOG.warn("No need upload or no network access but need save.");

						/* 保存崩溃信息 */
						if(CrashState.crashStore.saveCrash(crash)){
							CrashState.LOG.warn("Save successed! BRAgent exit!");
						}else {
							CrashState.LOG.warn("None crash saved! BRAgent exit!");
						}
						CrashState.agentImpl.shutdown2();
					}
				} catch (Throwable e) {
					CrashState.LOG.error("Error encountered while preparing crash for Welvilio! BRAgent exit!", e);
					CrashState.agentImpl.shutdown2();
				}
			}
		}
	}

	/**
	 * Converts an anr into a crash record and reports it.
	 *
	 */
	public final void reportAnr(PBSDKData$ANRLog$Builder anrLogBuilder) {
        /* 避免出现因为某种原因在调用agent.start之前就发生了crash,此时darkMagic还未开始执行,直接返回 */
        if(CrashState.agentImpl == null) {
            CrashState.agentImpl = Agent.getImpl();
            CrashState.LOG.warn("Agent impl null!!!!!!!!!");
			return;
		}
		if (!LaunchState.getInstance().isLaunchComplete()) {
			/* 判断darkMagic是否开始执行了 */
			if (CrashState.agentImpl.getAgentConfig().isStarted()) {
				CrashState.LOG.warn("Crash occurred too early to BRSDK had not launched completely.");
				/* 保存前的预处理：转化为请求格式或者直接保存 */
				CrashRecord convert = new CrashRecord(anrLogBuilder,
						/* 记录当前时间 */
						System.currentTimeMillis(),
						/* 记录直接启动到现在的时间 */
						SystemClock.uptimeMillis());
				if (CrashState.crashStore.saveCrash(convert)) {
					CrashState.LOG.warn("Saved successed! BRAgent exit!");
				} else {
					CrashState.LOG.warn("None crash saved! BRAgent exit!");
				}
			}

			CrashState.agentImpl.shutdown2();
		} else if (!DeviceStateHarvester.getInstance().isNetworkAvailable()) {
			CrashState.LOG.info("Discard crash! BRAgent exit!");
			CrashState.agentImpl.shutdown2();
		} else {
			if (reporting.compareAndSet(false, true)) {
				try {
					if (!TraceManager.isNeedReport()) {
						CrashState.LOG.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
						// The flag is released as in the other entry points, but nothing about the
						// ANR itself is logged on this path.
						reporting.set(false);
						return;
					}

					if (CrashState.agentConfig.isUploadEnabled() && DeviceStateHarvester.getInstance().isEnabled()) {
						Stopwatch stopwatch = new Stopwatch();
						stopwatch.start();

						CrashRecord convert = new CrashRecord(anrLogBuilder,
								/* 记录当前时间 */
								System.currentTimeMillis(),
								/* 记录直接启动到现在的时间 */
								SystemClock.uptimeMillis());
						if (CrashState.crashStore.saveCrash(convert)) {
							CrashState.LOG.warn("Save successed! reporting ...");
							// 启动后台线程上报
							CrashUploadTask crashUploadTask = new CrashUploadTask(
									CrashState.crashStore.getPendingBuilder(), convert, stopwatch);
							crashUploadTask.start();
							// Waits for the upload task to finish instead of pausing a fixed 3000
							// ms, so shutdown2 runs only after join returns.
							crashUploadTask.join();
						} else {
							CrashState.LOG.warn("None crash saved! BRAgent exit!");
						}
						CrashState.agentImpl.shutdown2();
					} else if (!DeviceStateHarvester.getInstance().isNetworkAvailable()) {
						CrashState.LOG.warn("No need upload or no network access and no need save, discard crash!");
					} else {
						CrashState.LOG.warn("No need upload or no network access but need save.");
						CrashRecord convert = new CrashRecord(anrLogBuilder,
								/* 记录当前时间 */
								System.currentTimeMillis(),
								/* 记录直接启动到现在的时间 */
								SystemClock.uptimeMillis());

						/* 保存崩溃信息 */
						if (CrashState.crashStore.saveCrash(convert)) {
							CrashState.LOG.warn("Save successed! BRAgent exit!");
						} else {
							CrashState.LOG.warn("None crash saved! BRAgent exit!");
						}
						CrashState.agentImpl.shutdown2();
					}
				} catch (Throwable e) {
					CrashState.LOG.error("Error encountered while preparing crash for Welvilio! BRAgent exit!", e);
					CrashState.agentImpl.shutdown2();
				}
			}
		}
	}
}
