package com.rt.market.fresh.common.view.ptr;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calmebex.actogo.R;

import lib.component.ptr.header.PtrHeader;

public class HandsomePtrHandler implements PtrHeader {
    private boolean refreshing;
    private FrameLayout container;
    private HandsomeView handsomeView;

    public HandsomePtrHandler() {
        refreshing = false;
    }

    @Override
    public void attachView(FrameLayout container) {
        if (container != null) {
            this.container = container;
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            inflater.inflate(R.layout.layout_ptr_loading_handsome, container);
            handsomeView = (HandsomeView) container.findViewById(R.id.handsomeView);
        }
    }

    @Override
    public void showPullHint() {
        refreshing = false;
    }

    @Override
    public void onPull(int offset) {
        if (handsomeView != null) {
            float progress = (float) Math.abs(offset) / container.getHeight();
            if (progress < 0) {
                progress = 0;
            } else if (progress > 1f) {
                progress = 1f;
            }
            if (refreshing) {
                handsomeView.setProgress(1 - 0.5f * progress);
            } else {
                handsomeView.setProgress(0.5f * progress);
            }
        }
    }

    @Override
    public void showRefreshing() {
        refreshing = true;
    }


    @Override
    public void reset() {

    }

    @Override
    public void showReleaseHint() {

    }
}
