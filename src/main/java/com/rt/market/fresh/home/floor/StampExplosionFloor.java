/*
 * Shows a fixed-height home-page floor: a banner image, a title, an optional subtitle shrunk to
 * fit, a time line that splits out a day count, an optional "more" link, and a three-column goods
 * grid filled by GoodsAdapter. The constructor fixes the floor height from the screen width before
 * onCreateViewHolder inflates the layout. The holder sizes its views from that same height.
 * onBindViewHolder refills every view from the module's pictures, texts and goods on each bind.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.adapter.GoodsAdapter;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.home.view.GridSpacingItemDecoration;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StampExplosionFloor extends BaseHomeModule {

	public static StampExplosionFloor create(Context context, HomeModule module, OnModuleClickListener l) {
		return new StampExplosionFloor(context, module, l);
	}

	private StampExplosionFloor(Context context, HomeModule module, OnModuleClickListener l) {
		super(context, module, l);

		setFixedHeight(true);
		// Height is 215/750 of the screen width; a 1080 px wide screen gives 1080 * 215 / 750 =
		// 309.6 px.
		setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 215 / 750.0f);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		inflateItem(R.layout.view_home_stamp_explosion_list, parent);

		// The fixed height goes to the first child of the inflated root, not to the root itself.
		applyHeight(((ViewGroup) itemView).getChildAt(0));

		return new StampExplosionHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The instanceof test already rejects null; holders of any other type are ignored.
		if (holder == null || !(holder instanceof StampExplosionFloor.StampExplosionHolder)) {
			return;
		}

		StampExplosionFloor.StampExplosionHolder vh = (StampExplosionFloor.StampExplosionHolder) holder;

		if (EmptyUtils.isEmpty(module.picList)) {
			clearImage(vh.bannerImage);
		} else {
			// Only the first picture is used, as the banner.
			HomePic bg = module.picList.get(0);
			loadImage(vh.bannerImage, bg.imgUrl);
		}

		vh.titleView.setText(module.moduleName);
		if (!EmptyUtils.isEmpty(module.textList)) {
			HomeText text = module.textList.get(0);
			vh.subTitleView.setVisibility(View.VISIBLE);
			// The size is reset to 13 dip before measuring, because adjustTextSize measures with
			// the view's current paint and a reused holder may still carry a smaller size from an
			// earlier bind.
			vh.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			vh.subTitleView.setText(text.title);
			adjustTextSize(vh.subTitleView, text.title);
			vh.timeLineView.setVisibility(View.VISIBLE);
			//天数之前的文字与天数分开显示
			String REGEX = "([1-3]天)";
			Pattern pattern = Pattern.compile(REGEX);
			int start = -1;
			Matcher matcher = pattern.matcher(text.subTitle);
			boolean matchFound = false;
			if (matcher.find()) {
				start = matcher.start();
				matchFound = true;
			}

			// A match must have text before it. For a subtitle "X2天" the match starts at 1, so the
			// line shows "X", the day view shows "2" and the label appears. A match at index 0
			// falls to the else branch and the whole subtitle is shown.
			if (matchFound && start > 0 && start < text.subTitle.length()) {
				vh.timeLineView.setText(text.subTitle.substring(0, start));
				vh.timeDayView.setVisibility(View.VISIBLE);
				vh.timeDayView.setText(String.valueOf(text.subTitle.charAt(start)));
				vh.timeDayLabelView.setVisibility(View.VISIBLE);
			} else {
				vh.timeLineView.setText(text.subTitle);
				vh.timeDayView.setVisibility(View.GONE);
				vh.timeDayLabelView.setVisibility(View.GONE);
			}
		} else {
			vh.timeLineView.setVisibility(View.GONE);
			vh.subTitleView.setVisibility(View.GONE);
			vh.timeDayView.setVisibility(View.GONE);
			vh.timeDayLabelView.setVisibility(View.GONE);
		}

		// A value of 0 hides the link; any other value shows it.
		if (module.moreTitleIsUse == 0) {
			vh.moreView.setVisibility(View.GONE);
		} else {
			vh.moreView.setVisibility(View.VISIBLE);
			vh.moreView.setText(module.moreTitle);
			listener.onLinkClick(vh.moreView, module.moreTitleLinkUrl, "106033");
		}

		// Up to three goods fill one grid row, so the grid is 67 * 3 = 201 dp tall; more goods get
		// 135 * 3 = 405 dp.
		if (module.goodsList.size() <= 3) {
			vh.stampList.getLayoutParams().height = (int) ConvertUtil.getInstance().dpToPx(context, 67 * 3);
		} else {
			vh.stampList.getLayoutParams().height = (int) ConvertUtil.getInstance().dpToPx(context, 135 * 3);
		}
		vh.stampList.setAdapter(new GoodsAdapter(context, module, listener, vh.stampList));
	}

	/**
	 * The text must fit within 52.8% of the screen width (570 px on a 1080 px screen). It keeps
	 * the current size if it fits, and otherwise steps down to 12, 11, then 10 dip. The two
	 * smaller steps are measured with the fc_D and font_size_22 dimensions, not the dip sizes that
	 * are set.
	 */
	private void adjustTextSize(TextView tvPrice, String text) {
		float with = tvPrice.getPaint().measureText(text);
		float max = DeviceInfo.getInstance().getScreenWidth() * 0.528f;
		if (with <= max) {
			return;
		}

		Paint paintSmall = new Paint();
		paintSmall.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.fc_D));
		float withSmall = paintSmall.measureText(text);
		if (withSmall <= max) {
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			return;
		}

		paintSmall.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_22));
		withSmall = paintSmall.measureText(text);
		if (withSmall <= max) {
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			return;
		} else {
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			return;
		}
	}

	@Override
	public int getItemType() {
		return ModuleType.HOME_STAMP_EXPLOSION.getCode();
	}

	/**
	 * As an inner class, the holder reads the floor's context and getHeightPx.
	 */
	private class StampExplosionHolder extends RecyclerView.ViewHolder {

		public SimpleDraweeView bannerImage;
		public TextView titleView;
		public TextView subTitleView;
		public TextView moreView;
		public TextView timeLineView;
		public TextView timeDayView;
		public TextView timeDayLabelView;
		public RecyclerView stampList;

		public StampExplosionHolder(View itemView) {
			super(itemView);

			bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
			moreView = (TextView) itemView.findViewById(R.id.tv_more);
			timeLineView = (TextView) itemView.findViewById(R.id.tv_time_line);
			timeDayView = (TextView) itemView.findViewById(R.id.tv_time_day);
			timeDayLabelView = (TextView) itemView.findViewById(R.id.tv_time_day_label);
			stampList = (RecyclerView) itemView.findViewById(R.id.rv_home_stamp_list);

			stampList.setHasFixedSize(true);
			//RecyclerView 3列
			stampList.setLayoutManager(new GridLayoutManager(context, 3));
			stampList.addItemDecoration(new GridSpacingItemDecoration(context, true, 3));
			LinearLayout.LayoutParams params;

			// This width equals the limit used by adjustTextSize, so that fit check matches the
			// view's real width.
			float width = 0.528f * DeviceInfo.getInstance().getScreenWidth();
			FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) subTitleView.getLayoutParams();
			bgParams.width = (int) width;
			// With a 309.6 px floor, the height and bottom margin are each 89 px.
			bgParams.height = (int) (getHeightPx() * 0.288f);
			bgParams.bottomMargin = (int) (getHeightPx() * 0.288f);
			params = (LinearLayout.LayoutParams) stampList.getLayoutParams();
			// The negative top margin (-73 px for a 309.6 px floor) pulls the grid up over the
			// bottom of the header.
			params.topMargin = - (int)(getHeightPx() * 0.237f);
		}
	}

}
