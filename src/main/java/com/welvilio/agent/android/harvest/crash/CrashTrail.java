/*
 * Records user-interface actions into a crash trail while the agent runs: clicks, item clicks and
 * selections, menu and options items, and page changes. One shared instance holds a list of action
 * beans, and a static lock guards adds to it and clears of it. The event hooks never touch that
 * list. Each builds a bean from its event, asks TrailUtil to describe the owning object, and
 * passes the values to TrailUtil.record. A hook returns early with a logged error if the agent has
 * not started, and returns silently if trails are disabled. Exceptions during recording are logged
 * and swallowed.
 */
package com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;
import android.view.View;

import welvilio.com.welvilio.agent.android.harvest.crash.TrailEvent;
import welvilio.com.welvilio.agent.android.util.TrailUtil;
import welvilio.log.Logs;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.Agent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrashTrail {

	private static CrashTrail instance;

	private static welvilio.log.Logger logger = Logs.getLogger();

	private static Agent agent = Agent.getInstance();

	/**
	 * One lock shared by every instance; it is held around both add and clear.
	 */
	private static Lock lock = new ReentrantLock();

	/**
	 * Creates the single instance lazily on the first call and returns that same object
	 * afterwards.
	 */
	public static CrashTrail getInstance() {
		if (instance == null) {
			instance = new CrashTrail();
		}
		return instance;
	}

	/**
	 * A raw copy-on-write list, so anyone iterating it sees a snapshot even while adds or clears
	 * happen.
	 */
	private CopyOnWriteArrayList actionBeans;

	{
		actionBeans = new CopyOnWriteArrayList();
	}

	/**
	 * Null beans are skipped, so the list never holds null.
	 */
	public void addCrashTrailActionBeans(CrashTrailActionBean bean) {
		lock.lock();
		if (bean != null) {
			actionBeans.add(bean);
		}
		lock.unlock();
	}

	public void clearCrashTrailActionBeanList() {
		lock.lock();
		if (actionBeans.size() > 0) {
			actionBeans.clear();
		}
		lock.unlock();
	}

	/**
	 * Returns the live list itself, not a copy, so later adds and clears show through the returned
	 * reference.
	 */
	public List getCrashTrailActionBeanList() {
		return actionBeans;
	}

	/**
	 * Hook for a plain click on view v, where object is the owner that gets described. The index
	 * is -1 because a click has no position.
	 */
	public void onClickEventEnter(View v, Object object) {
		if (!agent.isStarted()) {
			logger.errorMessage("CrashTrail -- Agent not start");
			return;
		}
		if (!Agent.getInstance().isTrailEnabled()) {
			return;
		}
		try {
			// Subtracts the agent start time from SystemClock.uptimeMillis; for example, 12000
			// minus 9500 gives a trail time of 2500.
			long trailTime = SystemClock.uptimeMillis() - Agent.getInstance().getStartTime();
			CrashTrailActionBean bean = new CrashTrailActionBean(trailTime, object, TrailEvent.Clicked, v, true, -1, null);
			String desc = TrailUtil.getInstance().describe(bean.owner);
			// The bean only carries values into record; it is not added to actionBeans.
			TrailUtil.getInstance().record(bean.itemClicked, bean.view, bean.enterListener, desc, TrafficState.getContext(), bean.trailTime, bean.stateMethod);
		} catch (Exception e) {
			logger.errorMessage(e.toString());
		}
	}

	/**
	 * Same flow as a click, but tagged ItemClicked and keeping position i.
	 */
	public void onItemClickEnter(View v, int i, Object object) {
		if (!agent.isStarted()) {
			logger.errorMessage("CrashTrail -- Agent not start");
			return;
		}
		if (!Agent.getInstance().isTrailEnabled()) {
			return;
		}
		try {
			long trailTime = SystemClock.uptimeMillis() - Agent.getInstance().getStartTime();
			CrashTrailActionBean bean = new CrashTrailActionBean(trailTime, object, TrailEvent.ItemClicked, v, true, i, null);
			String desc = TrailUtil.getInstance().describe(bean.owner);
			TrailUtil.getInstance().record(bean.itemClicked, bean.view, bean.enterListener, desc, TrafficState.getContext(), bean.trailTime, bean.stateMethod);
		} catch (Exception e) {
			logger.errorMessage(e.toString());
		}
	}

	/**
	 * Like onItemClickEnter, but tagged ItemSelected.
	 */
	public void onItemSelectedEnter(View v, int i, Object object) {
		if (!agent.isStarted()) {
			logger.errorMessage("CrashTrail -- Agent not start");
			return;
		}
		if (!Agent.getInstance().isTrailEnabled()) {
			return;
		}
		try {
			long trailTime = SystemClock.uptimeMillis() - Agent.getInstance().getStartTime();
			CrashTrailActionBean bean = new CrashTrailActionBean(trailTime, object, TrailEvent.ItemSelected, v, true, i, null);
			String desc = TrailUtil.getInstance().describe(bean.owner);
			TrailUtil.getInstance().record(bean.itemClicked, bean.view, bean.enterListener, desc, TrafficState.getContext(), bean.trailTime, bean.stateMethod);
		} catch (Exception e) {
			logger.errorMessage(e.toString());
		}
	}

	/**
	 * The first argument is turned into a view by TrailUtil.resolveView using the current context.
	 * The second argument is the owner that gets described.
	 */
	public void onMenuItemClickEnter(Object object, Object object2) {
		if (!agent.isStarted()) {
			logger.errorMessage("CrashTrail -- Agent not start");
			return;
		}
		if (!Agent.getInstance().isTrailEnabled()) {
			return;
		}
		try {
			long trailTime = SystemClock.uptimeMillis() - Agent.getInstance().getStartTime();
			CrashTrailActionBean bean = new CrashTrailActionBean(trailTime, object2, TrailEvent.MenuItemClick, TrailUtil.getInstance().resolveView(object, TrafficState.getContext()), true, -1, null);
			String desc = TrailUtil.getInstance().describe(bean.owner);
			TrailUtil.getInstance().record(bean.itemClicked, bean.view, bean.enterListener, desc, TrafficState.getContext(), bean.trailTime, bean.stateMethod);
		} catch (Exception e) {
			logger.errorMessage(e.toString());
		}
	}

	/**
	 * Same as onMenuItemClickEnter, but tagged OptionsItemSelected.
	 */
	public void onOptionsItemSelectedEnter(Object object, Object object2) {
		if (!agent.isStarted()) {
			logger.errorMessage("CrashTrail -- Agent not start");
			return;
		}
		if (!Agent.getInstance().isTrailEnabled()) {
			return;
		}
		try {
			long trailTime = SystemClock.uptimeMillis() - Agent.getInstance().getStartTime();
			CrashTrailActionBean bean = new CrashTrailActionBean(trailTime, object2, TrailEvent.OptionsItemSelected, TrailUtil.getInstance().resolveView(object, TrafficState.getContext()), true, -1, null);
			String desc = TrailUtil.getInstance().describe(bean.owner);
			TrailUtil.getInstance().record(bean.itemClicked, bean.view, bean.enterListener, desc, TrafficState.getContext(), bean.trailTime, bean.stateMethod);
		} catch (Exception e) {
			logger.errorMessage(e.toString());
		}
	}

	public void onPageSelectedEnter(int i, Object object) {
		if (!agent.isStarted()) {
			logger.errorMessage("CrashTrail -- Agent not start");
			return;
		}
		if (!Agent.getInstance().isTrailEnabled()) {
			return;
		}
		try {
			long trailTime = SystemClock.uptimeMillis() - Agent.getInstance().getStartTime();

			// A page change has no view, so null is passed along with the page index i.
			CrashTrailActionBean bean = new CrashTrailActionBean(trailTime, object, TrailEvent.PageSelected, null, true, i, null);
			String desc = TrailUtil.getInstance().describe(bean.owner);
			TrailUtil.getInstance().record(bean.itemClicked, bean.view, bean.enterListener, desc, TrafficState.getContext(), bean.trailTime, bean.stateMethod);
		} catch (Exception e) {
			logger.errorMessage(e.toString());
		}
	}

}
