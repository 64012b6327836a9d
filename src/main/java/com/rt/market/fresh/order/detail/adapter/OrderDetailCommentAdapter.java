/*
 * Shows one comment string in a single list row: the text passed to the constructor is kept and
 * written into the inflated comment TextView on every bind.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;

/**
 * 评论内容adapter
 */
public class OrderDetailCommentAdapter extends OrderDetailBaseAdapter {

    private String commentText;

    public OrderDetailCommentAdapter(Context context, String text) {
        super(context);
        commentText = text;
    }

    @Override
    public int getItemType() {
        // Fixed row type for this adapter; the header and footer adapters in the same package
        // return 1 and 14.
        return 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_detail_package_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because onCreateViewHolder above creates a CommentViewHolder; a
        // holder of any other class would throw ClassCastException here.
        CommentViewHolder commentHolder = (CommentViewHolder)holder;
        commentHolder.commentText.setText(commentText);
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView commentText;
        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.text_comment);
        }
    }
}
