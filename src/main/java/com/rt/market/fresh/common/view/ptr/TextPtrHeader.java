package com.rt.market.fresh.common.view.ptr;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;

import lib.component.ptr.header.PtrHeader;

public class TextPtrHeader implements PtrHeader {

    private TextView label;

    @Override
    public void attachView(FrameLayout viewHolder) {
        if (viewHolder != null) {
            LayoutInflater inflater = LayoutInflater.from(viewHolder.getContext());
            inflater.inflate(R.layout.layout_ptr_loading_circle, viewHolder);
            label = (TextView) viewHolder.findViewById(R.id.label);
        }
    }

    @Override
    public void onPull(int offset) {

    }

    @Override
    public void showPullHint() {
        label.setText("下拉刷新...");
    }

    @Override
    public void showRefreshing() {
        label.setText("正在刷新...");
    }

    @Override
    public void reset() {
    }

    @Override
    public void showReleaseHint() {
        label.setText("释放立即刷新...");
    }

}
