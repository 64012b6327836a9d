/*
 * Queues recognition packets and runs them on a dedicated HandlerThread. submit() wraps params in
 * a RecognitionRequest whose callback is the SchedulerHandler, so every upload result passes
 * through that handler before reaching the caller's callback. lock guards both lists and
 * runningCount, which the handler shares.
 */
package com.baidu.speech.speakerrecognition.request;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.speech.speakerrecognition.log.Logger;

import java.util.LinkedList;

public class RequestScheduler {

	final byte[] lock = new byte[0];
	int runningCount = 0;
	LinkedList pendingRequests;
	LinkedList runningRequests;

	/**
	 * Volatile because submit() reads it without taking the lock.
	 */
	volatile boolean closed = false;
	
	private Context context;
	Handler callback;
	private HandlerThread workerThread;
	
	Handler scheduleHandler;
	
	public RequestScheduler(Context context, Handler callback) {
		Logger.d("SERVER: " + com.baidu.speech.speakerrecognition.utility.ServerConfig.url);
				
		this.context = context;
		this.callback = callback;
		this.pendingRequests = new LinkedList();
		this.runningRequests = new LinkedList();
		
		workerThread = new HandlerThread("requestScheduleThread");	
		workerThread.start();
		
		createHandler();
	}

	private void createHandler() {
		scheduleHandler = new SchedulerHandler(this, workerThread.getLooper());
	}
	
	public void release() {
		// SchedulerHandler calls this while already holding lock; Java monitors are reentrant, so
		// it does not block.
		synchronized (lock) {
			closed = true;
			for (Object obj : runningRequests) {
				RecognitionRequest request = (RecognitionRequest) obj;
				request.cancel();
			}
			pendingRequests.clear();
			workerThread.quit();
		}
	}

	public void submit(RecognitionParams request) {
		if (!closed) {
			RecognitionRequest uniRequest = new RecognitionRequest(context, request, scheduleHandler);
			scheduleHandler.obtainMessage(0, uniRequest).sendToTarget();
		}
	}
}
