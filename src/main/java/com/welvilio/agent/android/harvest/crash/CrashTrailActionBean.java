/*
 * Holds one crash-trail action record with a timestamp, owning object, trail event, view,
 * listener-entry flag, position and state-method name, all public and mutable after construction;
 * toString renders every field for logging.
 */
package com.welvilio.agent.android.harvest.crash;

import android.view.View;

import welvilio.com.welvilio.agent.android.harvest.crash.TrailEvent;

public final class CrashTrailActionBean {

	public long trailTime;
	
	public Object owner;
	
	public TrailEvent itemClicked;
	
	public View view;
	
	public boolean enterListener;
	
	public int position;
	
	public String stateMethod;

	/**
	 * Each argument is stored as given, with no null or range checks.
	 */
	public CrashTrailActionBean(long trailTime, Object owner,
			TrailEvent itemClicked, View view, boolean enterListener,int position,String stateMethod) {
		super();
		this.trailTime = trailTime;
		this.owner = owner;
		this.itemClicked = itemClicked;
		this.view = view;
		this.enterListener = enterListener;
		this.position = position;
		this.stateMethod = stateMethod;
	}

	@Override
	public final String toString() {
		// Null fields print as "null" through string concatenation.
		return "CrashTrailActionBean [trailTime=" + trailTime + ", owner="
				+ owner + ", itemclicked=" + itemClicked + ", view=" + view
				+ ", enterListener=" + enterListener + ", position=" + position+", stateMethod="+stateMethod+"]";
	}
	
}
