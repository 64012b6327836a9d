/*
 * Takes memory and CPU samples on one background thread and buffers them so a harvester can drain
 * them together with activity data. getInstance must run before start, stop or drainSamples, since
 * those read the instance field directly. start clears both buffers and schedules run every 100
 * ms; run waits on the monitor until running is true, then samples only while the view timestamps
 * are fresh, and otherwise clears running so later runs block again. The shared lock guards both
 * buffers between run, start and drainSamples.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.ActivityDataCollector;
import welvilio.com.welvilio.agent.android.util.NamedThreadFactory;
import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData$MemoryCpuInfo$Builder;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MemorySampler implements Runnable {
	private static final Logger logger = Logs.getLogger();
	private ScheduledFuture future = null;
	private Object monitor = new Object();
	private final AtomicBoolean running = new AtomicBoolean(false);
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Sampler"));
	private static MemorySampler instance;
	/**
	 * Static, but each construction replaces both lists, so a new instance discards earlier
	 * buffers.
	 */
	private static ArrayList samples;
	private static ArrayList sentSamples;
	private static Lock lock = new ReentrantLock();
	/**
	 * Also the staleness limit in run; getIntervalUs turns 60000 into 60000000.
	 */
	private static long intervalMs = 60000L;

	private MemorySampler() {
		samples = new ArrayList();
		sentSamples = new ArrayList();
	}

	public static long getIntervalUs() {
		long l = intervalMs * 1000L;
		return l;
	}

	public static PBSDKData$MemoryCpuInfo$Builder buildSampleAt(long paramLong) {
		return new MemoryCpuSnapshot().buildSampleAt(paramLong);
	}

	public static MemorySampler getInstance() {
		if (instance == null) {
			instance = new MemorySampler();
		}
		return instance;
	}

	public static void start() {
		MemorySampler memorySampler = instance;

		// XOR with true negates the flag, so a second start while running only logs.
		if ((memorySampler.running.get() ^ true)) {
			try {
				lock.lock();
				if (samples.size() > 0) {
					samples.clear();
				}
				if (sentSamples.size() > 0) {
					sentSamples.clear();
				}
			} finally {
				lock.unlock();
			}

			if (memorySampler.future != null) {
				memorySampler.future.cancel(false);
			}
			// Setting running inside the monitor and calling notifyAll wakes a run call blocked in
			// wait.
			synchronized (memorySampler.monitor) {
				memorySampler.running.set(true);
				memorySampler.monitor.notifyAll();
			}
			// Cancelling with false lets a run already in progress finish before the new schedule
			// begins.
			memorySampler.future = memorySampler.executor.scheduleAtFixedRate(memorySampler, 0L, 100L, TimeUnit.MILLISECONDS);
		}

		logger.info("Sampler started.");
	}

	public static void stop() {
		MemorySampler memorySampler = instance;
		if (memorySampler.running.get()) {
			memorySampler.running.set(false);
			if (memorySampler.future != null) {
				memorySampler.future.cancel(false);
			}
			logger.info("Sampler stopped.");
		}
	}

	public static ArrayList drainSamples() {
		lock.lock();
		ArrayList sampleList;
		try {
			sampleList = new ArrayList();
			ActivityDataCollector.refresh();
			sampleList.addAll(ActivityDataCollector.getActivities());

			// Samples returned by the previous drain are dropped here, so each sample is returned
			// once: drain one returns A and B, then C is added, and drain two removes A and B and
			// returns only C.
			if (sentSamples.size() > 0) {
				samples.removeAll(sentSamples);
				sentSamples.clear();
			}

			sentSamples.addAll(samples);
			sampleList.addAll(samples);
		} finally {
			lock.unlock();
		}

		return sampleList;
	}

	private void markStopped() {
		if (running.get()) {
			running.set(false);
		}
	}

	public final void resume() {
		synchronized (monitor) {
			if (!running.get()) {
				running.set(true);
				monitor.notify();
			}
		}
	}

	public final boolean isRunning() {
		return running.get();
	}

	/**
	 * Forcing running to true makes stop take its branch, cancelling the future and logging;
	 * afterwards getInstance must be called again.
	 */
	public final void reset() {

		if (!running.get())
			running.set(true);

		stop();
		instance = null;
	}

	@Override
	public final void run() {
		try {
			synchronized (monitor) {
				while (!running.get()) {
					monitor.wait();
				}
				long pTstamp = ActivityInfo.getPTstamp();
				long mTstamp = ActivityEvent.getLastTimestamp();
				long current = SystemClock.uptimeMillis();

				boolean isViewEnd = ActivityInfo.isViewEnd();
				if (isViewEnd) {
					if (mTstamp > 0L) {
						// stop sampling once the latest timestamps are stale
						if (pTstamp > mTstamp) {
							// When the page timestamp is newer, the only check is its age: with it
							// at 1000 and current at 1600 sampling stops, while at 1400 nothing is
							// recorded.
							if (current - pTstamp > 500L) {
								logger.errorMessage("current - PTstamp > 500");
								markStopped();
							}
						} else if (current - mTstamp > 500L) {
							logger.errorMessage("current - MTstamp > 500");
							markStopped();
						} else if (current - pTstamp > intervalMs) {
							logger.errorMessage("current - PTstamp > " + intervalMs);
							markStopped();
						} else {
							MemoryCpuSnapshot memoryCpuSnapshot = new MemoryCpuSnapshot();
							PBSDKData$MemoryCpuInfo$Builder builder = memoryCpuSnapshot.buildSample();
							// Adding under the lock keeps drainSamples from seeing the list
							// mid-update.
							lock.lock();
							try {
								samples.add(builder);
							} finally {
								lock.unlock();
							}
						}
					}
				}
			}
		} catch (Exception localException) {
			logger.error("Caught exception while running the sampler", localException);
		}
	}
}
