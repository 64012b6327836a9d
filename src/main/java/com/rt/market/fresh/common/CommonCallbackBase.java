/*
 * Action whose run, start, cancel and destroy callbacks are empty, so subclasses override only the
 * ones they need.
 */
package com.rt.market.fresh.common;

import lib.core.callback.Action;

public abstract class CommonCallbackBase implements Action {
    @Override
    public void run() {

    };

    public void onStart() {

    }

    public void onCancel() {

    }

    public void onDestroy() {

    }
}
