/*
 * Shows a floor title bar with the module name and an optional "more" subtitle link, or hides the
 * whole bar when the name is switched off. The constructor sets the height to 110/750 of the
 * screen width, and onCreateViewHolder inflates the layout and applies that height.
 * onBindViewHolder then shows, hides and fills the views according to the module's flags.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.util.DeviceInfo;

public class HomeTitleFloor extends BaseHomeModule {

    // ############ variables section ##############

    /**
     * Model inner view holder
     */
    private static class TitleViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        View layoutTitle;
        TextView titleView;
        View leftLine;
        View rightLine;
        TextView subTitleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            layoutTitle = itemView.findViewById(R.id.layout_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            leftLine = itemView.findViewById(R.id.v_floor_left_line);
            rightLine = itemView.findViewById(R.id.v_floor_right_line);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }

    // ############ constructor section ##############

    public static HomeTitleFloor create(Context context, HomeModule module, OnModuleClickListener listener) {
        HomeTitleFloor floor = new HomeTitleFloor(context, module, listener);
        return floor;
    }

    private HomeTitleFloor(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        // Example: a 1080px-wide screen gives 1080 × 110 / 750 = 158.4px.
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 110.0f / 750.0f);
    }

    // ################### override methods #################

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_hot_rec_title_floor, parent);
        // The height is applied to the freshly inflated itemView before the holder is built from
        // it.
        applyItemHeight();
        return new TitleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof TitleViewHolder)) return;
        TitleViewHolder modelHolder = (TitleViewHolder) holder;
        // The subtitle listener is removed first, so a reused holder keeps no old link when the
        // subtitle stays hidden or the title is off.
        modelHolder.subTitleView.setOnClickListener(null);
        // A moduleNameIsUse of 0 hides the whole title block, subtitle included, whatever
        // moreTitleIsUse holds. Otherwise a moreTitleIsUse of 0 hides only the subtitle, and any
        // other value shows moreTitle and wires it to moreTitleLinkUrl.
        if (module.moduleNameIsUse == 0) { // 不显示title
            modelHolder.layoutTitle.setVisibility(View.GONE);
        } else {
            modelHolder.layoutTitle.setVisibility(View.VISIBLE);
            modelHolder.titleView.setText(module.moduleName);
            if (module.moreTitleIsUse == 0) {
                modelHolder.subTitleView.setVisibility(View.GONE);
            } else {
                modelHolder.subTitleView.setVisibility(View.VISIBLE);
                modelHolder.subTitleView.setText(module.moreTitle);
                listener.onLinkClick(modelHolder.subTitleView, module.moreTitleLinkUrl, "100061");
            }
        }
    }

    @Override
    public int getItemType() {
        // Returns the HOME_TITLE_HOT_REC_FLOOR code.
        return ModuleType.HOME_TITLE_HOT_REC_FLOOR.getCode();
    }

}
