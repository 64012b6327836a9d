/*
 * Grid adapter for choosing feedback images. Position 0 shows a camera icon without a check mark,
 * and every other position shows the image at the item's "path" entry. The check mark there
 * reflects whether that path is in selectedPaths. Tapping an image toggles its selection up to
 * maxCount, or shows maxHint when the limit is reached. The tap then reports the selection to
 * OnSelectionChangeListener and the position to OnItemClickListener. Both listeners are called
 * without a null check, so they need to be set before binding and clicks begin.
 */
package com.rt.market.fresh.center.adapter.feedback;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.DraweeView;
import com.calmebex.actogo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.util.ToastUtil;

public class PickImageAdapter extends ListBaseAdapter<Map<String, String>> {
    private Context context3;
    /**
     * The constructor replaces this initial list with the caller's, so selections are written
     * straight into the list the caller passed in.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private int maxCount = 5;
    private String maxHint = "";

    public interface OnItemClickListener {
        void onItemClick(int position, Map<String, String> data);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(ArrayList<String> selectedPaths);
    }

    public PickImageAdapter(Context context, List<Map<String, String>> items, int itemLayoutRes, ArrayList<String> selectedPaths) {
        super(context, items, itemLayoutRes);
        this.context3 = context;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void bindView(final ViewHolder viewHolder, final Map<String, String> item) {
    	final ImageView imgView = (ImageView) viewHolder.findView(R.id.id_item_select);
        final DraweeView image = (DraweeView) viewHolder.findView(R.id.id_item_image);
        // Position 0 is the camera cell, and its hidden check mark also keeps the click handler
        // from touching the selection.
        if (viewHolder.getPosition() == 0) {
            viewHolder.setImageRes(R.id.id_item_image, R.drawable.btn_camera_icon);
            imgView.setVisibility(View.GONE);
        } else {
            viewHolder.setImageUri(image, Uri.parse("file://" + item.get("path")), 200, 200);
            imgView.setVisibility(View.VISIBLE);
            if(selectedPaths.contains(item.get("path"))) {
                imgView.setSelected(true);
            }else{
                imgView.setSelected(false);
            }
            selectionListener.onSelectionChanged(selectedPaths);
        }
        // Resets the limit to 5 and reads the hint string on each bind, before any click on this
        // row can use them.
        imageDefaults();
        ((ImageView) viewHolder.findView(R.id.id_item_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, PickImageAdapter.class);
                if(imgView.getVisibility() == View.VISIBLE) {
                    if (imgView.isSelected() == false) {
                        // With maxCount 5 and five paths already selected, a sixth tap shows the
                        // hint and leaves the check mark off.
                        if(selectedPaths.size() < maxCount) {
                            imgView.setSelected(true);
                            selectedPaths.add(item.get("path"));
                        }else{
                            ToastUtil.showLong(maxHint);
                        }
                    } else {
                        imgView.setSelected(false);
                        selectedPaths.remove(item.get("path"));
                    }
                    selectionListener.onSelectionChanged(selectedPaths);
                }
                // Runs on every tap, the camera cell included, after any selection change. The
                // position comes from the holder, so it matches the row currently shown.
                itemClickListener.onItemClick(viewHolder.getPosition(), item);
            }
        });
    }

    private void imageDefaults() {
        maxCount = 5;
        maxHint = context3.getString(R.string.feed_add_image_hint);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private OnSelectionChangeListener selectionListener;

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }
}
