/*
 * Shows a store name plus up to three selling points from module.textList. Index 0 fills the store
 * name and indexes 1 to 3 fill the points. The height is fixed at 69/750 of the screen width.
 * Binding hides every element first and then shows only those with a non-empty title. The store
 * name falls back to the storeName of the global HomePage from HomePageManager when the list is
 * empty or its first title is empty.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.home.manager.HomePageManager;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class BrandPointModule extends BaseHomeModule {

    public static BrandPointModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new BrandPointModule(context, module, listener);
    }

    private BrandPointModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        this.setFixedHeight(true);
        // Example: a 1080px-wide screen gives 99.36, which becomes 99 px.
        this.setHeightPx(69.0f * DeviceInfo.getInstance().getScreenWidth() / 750.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_brand_point, parent);
        applyItemHeight();
        return new PointViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof PointViewHolder)) {
            return;
        }

        PointViewHolder pointHolder = (PointViewHolder) holder;

        //默认隐藏
        pointHolder.storeName.setVisibility(View.GONE);
        // Together with the store name above, every element starts hidden, so a recycled holder
        // shows nothing stale. The later steps only turn on elements that have data.
        pointHolder.point1Layout.setVisibility(View.GONE);
        pointHolder.point2Layout.setVisibility(View.GONE);
        pointHolder.point3Layout.setVisibility(View.GONE);

        // With no text entries, no points can be shown, so only the fallback store name is tried
        // before the early return.
        if (EmptyUtils.isEmpty(module.textList)) {
            //没有数据则从全局获取店名
            HomePage page = HomePageManager.getInstance().getHomePage();
            // The global page may be null. If neither source has a name, the store name stays
            // hidden.
            if (null != page && !EmptyUtils.isEmpty(page.storeName)) {
                pointHolder.storeName.setVisibility(View.VISIBLE);
                pointHolder.storeName.setText(page.storeName);
            }
            return;
        }

        // The first entry always fills the store-name slot, even when it is used only for points
        // after it.
        HomeText storeNameText = module.textList.get(0);
        if (EmptyUtils.isEmpty(storeNameText.title)) {
            //店名为空则从全局获取
            HomePage page = HomePageManager.getInstance().getHomePage();
            if (null != page && !EmptyUtils.isEmpty(page.storeName)) {
                pointHolder.storeName.setVisibility(View.VISIBLE);
                pointHolder.storeName.setText(page.storeName);
            }
        } else {
            pointHolder.storeName.setVisibility(View.VISIBLE);
            pointHolder.storeName.setText(storeNameText.title);
        }

        // The size checks guard each index. An empty title hides only its own point; for example,
        // titles ["A", "", "C"] show store A and point 2 "C", with point 1 hidden.
        int size = module.textList.size();
        if (size > 1) {
            HomeText point1Text = module.textList.get(1);
            if (!EmptyUtils.isEmpty(point1Text.title)) {
                pointHolder.point1Layout.setVisibility(View.VISIBLE);
                pointHolder.point1Text.setText(point1Text.title);
            }
        }

        if (size > 2) {
            HomeText point2Text = module.textList.get(2);
            if (!EmptyUtils.isEmpty(point2Text.title)) {
                pointHolder.point2Layout.setVisibility(View.VISIBLE);
                pointHolder.point2Text.setText(point2Text.title);
            }
        }

        if (size > 3) {
            HomeText point3Text = module.textList.get(3);
            if (!EmptyUtils.isEmpty(point3Text.title)) {
                pointHolder.point3Layout.setVisibility(View.VISIBLE);
                pointHolder.point3Text.setText(point3Text.title);
            }
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_BRAND_POINT.getCode();
    }

    /**
     * The layouts are toggled for visibility, and the text views inside them receive the titles.
     */
    private static class PointViewHolder extends RecyclerView.ViewHolder {
        TextView storeName;
        TextView point1Text;
        TextView point2Text;
        TextView point3Text;
        View point1Layout;
        View point2Layout;
        View point3Layout;

        public PointViewHolder(View itemView) {
            super(itemView);

            storeName = (TextView) itemView.findViewById(R.id.tv_store);

            point1Layout = itemView.findViewById(R.id.layout_point1);
            point1Text = (TextView) itemView.findViewById(R.id.tv_point1);

            point2Layout = itemView.findViewById(R.id.layout_point2);
            point2Text = (TextView) itemView.findViewById(R.id.tv_point2);

            point3Layout = itemView.findViewById(R.id.layout_point3);
            point3Text = (TextView) itemView.findViewById(R.id.tv_point3);
        }
    }
}
