/*
 * Row holder used by ListBaseAdapter. obtain either inflates a new row and stores the holder as
 * its tag, or takes the holder back from a recycled row's tag and updates its position. findView
 * caches child lookups per id in a SparseArray. The setter helpers return the holder, so calls can
 * be chained.
 */
package com.rt.market.fresh.center.adapter.feedback;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import lib.core.util.EmptyUtils;

public class ViewHolder {

    private final SparseArray<View> views;
    private int position;
    private View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Each new row is a square a third of the parent's width minus 6 pixels: a 306-pixel
        // parent gives (306 - 6) / 3 = 100, so the cell is 100 by 100. The size is taken only when
        // the row is first made, not for recycled rows.
        float height = parent.getWidth() - 6;
        float width = height / 3f;
        convertView.setLayoutParams(new AbsListView.LayoutParams((int) width, (int) width));
        convertView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // The cast relies on the tag set by this class's constructor, so convertView must be a
            // row this class inflated.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // The first lookup for an id searches the row and stores the result, and later calls for
        // the same id return the stored view.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText2(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolder setImageRes(int viewId, int resId) {
        // The view under viewId must be a SimpleDraweeView for this cast to hold.
        SimpleDraweeView view = (SimpleDraweeView) findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageUri(DraweeView img, Uri uri, int reqWidth, int reqHeight) {
        if(!EmptyUtils.isEmpty(img) && !EmptyUtils.isEmpty(uri)) {
            // A nonzero reqWidth makes Fresco decode the image at reqWidth by reqHeight with
            // auto-rotation enabled. With reqWidth 0 no request is built and the controller works
            // from the URI alone. Passing the old controller lets Fresco reuse it for the same
            // view.
            ImageRequest request = reqWidth != 0 ? ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(reqWidth, reqHeight))
                    .setAutoRotateEnabled(true).build() : null;
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setImageRequest(request).setOldController(img.getController()).setAutoPlayAnimations(true).build();
            img.setController(controller);
        }
        return this;
    }

    public int getPosition(){
        return  position;
    }
}
