/*
 * Renders a home-page floor of up to ten icons arranged in two rows of five. onBindViewHolder
 * passes module.picList to fillPics. fillPics maps each list index to a cell through
 * getIconLayout, binds image, title and link with bindIcon, then blanks the unused cells with
 * clearIcon. Icon URLs pass through setIconImage, which rewrites one file suffix on older Android
 * versions before loading.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.List;

public class IconPageModule extends BaseHomeModule {

    /**
     * Total cells across both rows; list entries at index 10 or higher get no cell.
     */
    private static final int MAX_ICONS = 10;

    /**
     * Cells per row: indices 0 to 4 go to the first row and 5 to 9 to the second.
     */
    private static final int ICONS_PER_LINE = 5;

    public static IconPageModule newInstance(Context context, HomeModule module, OnModuleClickListener listener) {
        return new IconPageModule(context, module, listener);
    }

    private IconPageModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_icon_page, parent);
        return new IconPageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null || !(holder instanceof IconPageHolder)) {
            return;
        }

        IconPageHolder vh = (IconPageHolder) holder;

        // An empty or missing list skips fillPics entirely, so on this pass the cells are neither
        // bound nor cleared.
        if (!EmptyUtils.isEmpty(module.picList)) {
            fillPics(vh, module.picList);
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_ICON_PAGE.getCode();
    }

    private static class IconPageHolder extends RecyclerView.ViewHolder {

        public LinearLayout lineOne;

        public LinearLayout lineTwo;

        public IconPageHolder(View itemView) {
            super(itemView);
            lineOne = (LinearLayout) itemView.findViewById(R.id.layout_icon_line_one);
            lineTwo = (LinearLayout) itemView.findViewById(R.id.layout_icon_line_two);
        }
    }

    private void fillPics(IconPageHolder vh, List<HomePic> pics) {
        int i, count;
        // Every list entry is visited, but entries past MAX_ICONS get a null cell, which bindIcon
        // ignores; the position passed on is 1-based.
        for (i = 0, count = pics.size(); i < count; i++) {
            HomePic pic = pics.get(i);
            LinearLayout child = getIconLayout(vh, i);
            bindIcon(child, pic, i + 1);
        }

        // 清空剩余的图标位置
        if (count < MAX_ICONS) {
            // Starts from the list size; for example, seven pictures leave cells 7, 8 and 9 to be
            // cleared, and with ten or more pictures nothing is cleared.
            while (count < MAX_ICONS) {
                LinearLayout child = getIconLayout(vh, count);
                clearIcon(child);
                count++;
            }
        }
    }

    /**
     * Maps a 0-based index to its cell; for example, index 7 gives child 2 of the second row, and
     * an index of 10 or more returns null.
     */
    private LinearLayout getIconLayout(IconPageHolder vh, int index) {

        LinearLayout container = null;

        if (index < ICONS_PER_LINE) {
            container = (LinearLayout) vh.lineOne.getChildAt(index);
        } else if (index < MAX_ICONS) {
            container = (LinearLayout) vh.lineTwo.getChildAt(index - ICONS_PER_LINE);
        }
        return container;
    }

    private void bindIcon(LinearLayout container, HomePic pic, int position) {

        if (container != null) {
            // Each cell must hold the image as child 0 and the title as child 1, or these casts
            // fail.
            SimpleDraweeView iv = (SimpleDraweeView) container.getChildAt(0);
            setIconImage(iv, pic.imgUrl);
            TextView tv = (TextView) container.getChildAt(1);
            tv.setText(pic.title);

            // The listener receives the cell, the link, the code "100059", the 1-based position
            // and, as the last argument, the title.
            listener.onLinkClickWithPosition(container, pic.linkUrl, "100059", position, pic.title);
        }
    }

    private void clearIcon(LinearLayout container) {
        if (container != null) {
            SimpleDraweeView iv = (SimpleDraweeView) container.getChildAt(0);
            iv.setImageURI("");
            TextView tv = (TextView) container.getChildAt(1);
            tv.setText(null);
            // Also drops any click listener on the cell, so an emptied cell no longer responds to
            // taps.
            container.setOnClickListener(null);
        }
    }

    private void setIconImage(SimpleDraweeView iv, String url) {
        String url2 = url;
        int sdkInt = DeviceInfo.getInstance().getSdkInt();
        // Below API 17, a URL ending in ".png.webp" has that text replaced with ".png", so
        // "icon.png.webp" becomes "icon.png". String.replace changes every occurrence, not only
        // the suffix.
        if (sdkInt < 17) {
            if (url.endsWith(".png.webp")) {
                url2 = url.replace(".png.webp", ".png");
            }
        }
        loadImage(iv, url2);
    }
}
