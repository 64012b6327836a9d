/*
 * Renders one row of up to three first-level category tiles, each with a title and an icon, and
 * passes a tapped tile's category to the CategoryClickListener. Row paddings are converted from dp
 * once in the constructor. Icon sizes are computed per holder from the screen width, so three
 * icons share the space left after a fixed 135dp. Binding hides all three tiles, then shows one
 * per category in the list.
 */
package com.rt.market.fresh.category.e;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.c.CategoryClickListener;

import java.util.ArrayList;

import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;

public class FirstCategoryAdapter extends BaseCategoryAdapter {//一级类目分布

    /**
     * Holds at most three entries, one for each tile slot in the holder arrays; a null list leaves
     * the row empty.
     */
    private ArrayList<NewFirstCategory> categories;

    /**
     * Top padding in pixels for the row at position 0; later rows use the larger
     * otherRowTopPadding.
     */
    private int firstRowTopPadding;
    private int otherRowTopPadding;

    public FirstCategoryAdapter(Context context, CategoryClickListener listener, ArrayList<NewFirstCategory> categories) {
        super(context, listener);
        this.categories = categories;
        firstRowTopPadding = ConvertUtil.getInstance().dpToPx(context, 17.0F);
        otherRowTopPadding = ConvertUtil.getInstance().dpToPx(context, 22.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = View.inflate(parent.getContext(), R.layout.category_first_item, null);
        return new FirstCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FirstCategoryViewHolder vh = (FirstCategoryViewHolder) holder;
        try {
            // Every slot is hidden first because a recycled holder may still show tiles from a
            // longer row; with two categories, the third slot stays GONE.
            for (int i = 0; i < 3; i++) {
                vh.itemLayouts[i].setVisibility(View.GONE);
            }
            if (categories != null) {
                for (int i = 0; i < categories.size(); i++) {
                    final NewFirstCategory category = categories.get(i);
                    vh.itemLayouts[i].setVisibility(View.VISIBLE);
                    vh.titles[i].setText(category.categoryName);
                    // The icon URL is optional; only a non-null one is loaded.
                    if (category.icon != null) {
                        vh.icons[i].setImageURI(Uri.parse(category.icon));
                    }
                    // category is captured as a final local, so each tile's click reports its own
                    // entry.
                    vh.itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryAdapter.class);
                            if (listener != null) {
                                listener.onCategoryClick(category);
                            }
                        }
                    });
                }
                // Position 0 gets 17dp of top padding and every later row gets 22dp; the padding
                // is only applied when categories is non-null.
                vh.root.setPadding(0, position == 0 ? firstRowTopPadding : otherRowTopPadding, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemType() {
        return TYPE_FIRST_CATEGORY;
    }

    /**
     * An inner class, so it can read the adapter's context for the dp conversion below.
     */
    public class FirstCategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout[] itemLayouts = new LinearLayout[3];
        public TextView[] titles = new TextView[3];
        public SimpleDraweeView[] icons = new SimpleDraweeView[3];
        public LinearLayout root;

        public FirstCategoryViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            this.itemLayouts[0] = (LinearLayout) itemView.findViewById(R.id.ll_c_1);
            this.itemLayouts[1] = (LinearLayout) itemView.findViewById(R.id.ll_c_2);
            this.itemLayouts[2] = (LinearLayout) itemView.findViewById(R.id.ll_c_3);
            this.titles[0] = (TextView) itemView.findViewById(R.id.txt_title1);
            this.titles[1] = (TextView) itemView.findViewById(R.id.txt_title2);
            this.titles[2] = (TextView) itemView.findViewById(R.id.txt_title3);
            this.icons[0] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon1);
            this.icons[1] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon2);
            this.icons[2] = (SimpleDraweeView) itemView.findViewById(R.id.img_icon3);
            // Each icon is a square a third of the width left after 135dp: on a 1080px screen
            // where 135dp converts to 405px, (1080 - 405) / 3 gives 225px.
            int width = (int) ((DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 135.0F))/3f);
            this.icons[0].setLayoutParams(new LinearLayout.LayoutParams(width, width));
            this.icons[1].setLayoutParams(new LinearLayout.LayoutParams(width, width));
            this.icons[2].setLayoutParams(new LinearLayout.LayoutParams(width, width));
        }
    }
}
