/*
 * Renders a home-page title row: the module name, two side lines in the same color, and an
 * optional "more" subtitle whose link is handed to the click listener with a tracking code picked
 * by module type. A new instance comes only from create, onCreateViewHolder inflates the layout
 * and builds the holder, and onBindViewHolder fills it from the module.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeModule;

import java.util.HashMap;
import java.util.Map;

import lib.core.util.EmptyUtils;

public class TitleFloor extends BaseHomeModule {
	public static TitleFloor create(Context context, HomeModule module, OnModuleClickListener listener) {
		return new TitleFloor(context, module, listener);
	}

	private TitleFloor(Context context, HomeModule module, OnModuleClickListener listener) {
		super(context, module, listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		inflateItem(R.layout.view_home_title_floor, parent);
		return new TitleViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The null check is redundant, since instanceof is already false for null; other holder
		// types are ignored.
		if (holder != null && holder instanceof TitleViewHolder) {
			TitleViewHolder vh = (TitleViewHolder) holder;
			// 先清空subTitle的点击监听
			vh.subTitle.setOnClickListener(null);
			vh.title.setText(module.moduleName);
			//设置标题栏颜色
			if (!EmptyUtils.isEmpty(module.moduleNameColor)) {
				// -1 marks a failed parse, so an unparseable color leaves the views with whatever
				// colors they already had.
				int color = -1;
				try {
					color = Color.parseColor(module.moduleNameColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (color != -1) {
					vh.title.setTextColor(color);
					vh.leftLine.setBackgroundColor(color);
					vh.rightLine.setBackgroundColor(color);
				}
			} else {
				int defaultColor;
				try {
					// If the resource lookup throws, black is parsed directly so the title and
					// lines still get a color.
					defaultColor = context.getResources().getColor(R.color.color_black);
				} catch (Exception e) {
					defaultColor = Color.parseColor("#000000");
					e.printStackTrace();
				}
				vh.title.setTextColor(defaultColor);
				vh.leftLine.setBackgroundColor(defaultColor);
				vh.rightLine.setBackgroundColor(defaultColor);
			}

			// Only 0 hides the subtitle; any other value shows it with moreTitle as its text.
			if (module.moreTitleIsUse == 0) {
				vh.subTitle.setVisibility(View.GONE);
			} else {
				vh.subTitle.setVisibility(View.VISIBLE);
				vh.subTitle.setText(module.moreTitle);

				// Types 3, 9 and 20 each pass their own tracking code, type 20 also sends the
				// floor name, and every other type passes null.
				if (module.type == 3) {
					listener.onLinkClick(vh.subTitle, module.moreTitleLinkUrl, "104002");
				} else if (module.type == 9) {
					listener.onLinkClick(vh.subTitle, module.moreTitleLinkUrl, "104005");
				} else if (module.type == 20) {
					Map<String, String> trackData = new HashMap<String, String>();
					trackData.put("floor_name", module.moduleName);
					listener.onLinkClickWithParams(vh.subTitle, module.moreTitleLinkUrl, "104003", trackData);
				} else {
					listener.onLinkClick(vh.subTitle, module.moreTitleLinkUrl, null);
				}
			}
		}
	}

	/**
	 * Looks up the four views once when the holder is created, so each bind reuses them.
	 */
	private static class TitleViewHolder extends RecyclerView.ViewHolder {
		View leftLine;
		View rightLine;
		TextView title;
		TextView subTitle;

		public TitleViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			leftLine = itemView.findViewById(R.id.v_floor_left_line);
			rightLine = itemView.findViewById(R.id.v_floor_right_line);
			subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
		}
	}

	@Override
	public int getItemType() {
		return ModuleType.HOME_TITLE_FLOOR.getCode();
	}
}
