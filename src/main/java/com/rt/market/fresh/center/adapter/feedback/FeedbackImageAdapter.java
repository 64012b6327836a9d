package com.rt.market.fresh.center.adapter.feedback;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;

import java.util.ArrayList;

/**
 * 意见反馈，已选择的图片
 *
 */
public class FeedbackImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imagePaths;
    private OnDeleteListener deleteListener;

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public FeedbackImageAdapter(Context context, ArrayList<String> imgs) {
        this.context = context;
        this.imagePaths = imgs;
    }

    /**
     * The list is kept by reference, so later edits to it show through getCount and getPath once
     * the view refreshes.
     */
    public void setImagePaths(ArrayList<String> imgs) {
        imagePaths = imgs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public String getPath(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ImageHolder {
        ImageView image;
        ImageView deleteButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_img, null);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // Both views are looked up again on every call, recycled or not; the holder only carries
        // the two references between these lines.
        holder.image = (ImageView) convertView.findViewById(R.id.img_feedback);
        holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_delete);

        Uri uri = Uri.parse("file://" + getPath(position));
        holder.image.setImageURI(uri);

        // A new listener is set on each call, capturing this call's position, so a recycled row
        // reports the entry it now shows. The click is passed to CrashTrail before the delete
        // listener runs.
        holder.deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View onClickView) {
                        CrashTrail.getInstance().onClickEventEnter(onClickView, FeedbackImageAdapter.class);
                        deleteListener.onDelete(position);
                    }
                }
        );
        return convertView;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }
}
