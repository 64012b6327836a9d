/*
 * Dispatches scheduler messages on the worker thread, all under the scheduler's lock. Code 0
 * starts a request or queues it, code 1 frees a slot and starts the next queued request, and any
 * 21xx or 22xx result is forwarded to the caller and shuts the whole scheduler down.
 */
package com.baidu.speech.speakerrecognition.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SchedulerHandler extends Handler {
    
	final RequestScheduler scheduler;

    SchedulerHandler(RequestScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    /**
     * runs at most 3 requests at once, the rest wait in the pending queue
     */
    @Override
    public void handleMessage(Message msg) {
        synchronized (scheduler.lock) {
        	// After release() every message, late results included, is dropped.
        	if (scheduler.closed)
        		return;   	
            switch (msg.what) {
            case 0:
                RecognitionRequest request = (RecognitionRequest) msg.obj;
                if (scheduler.runningCount < 3) {
                    scheduler.runningCount++;
                    request.send();
                    scheduler.runningRequests.add(request);
                    // notify request start
                    if(request.getRequest().idx == 1) {
                    	// Code 102 tells the caller that the packet with idx 1 has started;
                    	// requests started from the queue under code 1 send no such notice.
                    	scheduler.callback.obtainMessage(102, request.getRequest()).sendToTarget();
                    }
                } else {
                    scheduler.pendingRequests.add(request);
                }
                break;
            // error results: remove all other tasks
            case 2101:
            case 2102:
            case 2103:
            case 2104:
            case 2201:
            case 2202:
            case 2203:
            case 2204:
            	// Queued starts and finish notices are discarded before the error is forwarded.
            	scheduler.scheduleHandler.removeCallbacksAndMessages(null);
                // The message is copied because the looper recycles msg once handleMessage
                // returns.
                scheduler.callback.sendMessage(Message.obtain(msg));
                scheduler.release();
                break;
            // success results
            case 2100:
                scheduler.callback.sendMessage(Message.obtain(msg));
                scheduler.release();
                break;
            case 2200:
                scheduler.callback.sendMessage(Message.obtain(msg));
                scheduler.release();
                break;
            // request.send() finished, activate another one
            case 1:
                // runningCount counts slots in use, e.g. with 3 running and 2 queued, code 1 drops
                // it to 2 and the next queued request raises it back to 3.
                scheduler.runningCount--;
                if (scheduler.runningCount < 3) {
                    if (!scheduler.pendingRequests.isEmpty()) {
                        RecognitionRequest newRequest = (RecognitionRequest) scheduler.pendingRequests.remove();
                        scheduler.runningCount++;
                        scheduler.runningRequests.add(newRequest);
                        newRequest.send();
                    }
                }
                break;
            }
        }
    }
}
