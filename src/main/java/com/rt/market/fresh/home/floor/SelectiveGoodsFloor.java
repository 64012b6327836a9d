/*
 * Shows up to four goods in a fixed 2×2 layout whose height is screen width scaled by 224/750.
 * Each bind first blanks all four cells, then fills them in order from goodsList, so cells without
 * goods stay blank on a recycled holder. bindText and bindPrice hide their views when the string
 * is empty and show them otherwise. Goods past the fourth are ignored.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class SelectiveGoodsFloor extends BaseHomeModule{
	private PriceFormatter priceHelper = null;

	public static SelectiveGoodsFloor create(Context context,HomeModule module,OnModuleClickListener l){
		return new SelectiveGoodsFloor(context,module,l);
	}
	
	private SelectiveGoodsFloor(Context context,HomeModule module,OnModuleClickListener l){
		super(context,module,l);
		
		// Built once per floor with the base context and reused for every price.
		priceHelper = new PriceFormatter(this.context);
		
		setFixedHeight(true);
		// On a 750 px wide screen this gives exactly 224 px.
		setHeightPx(DeviceInfo.getInstance().getScreenWidth()*224/750.0f);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
		inflateItem(R.layout.view_home_selective_2_2, parent);
		
		// The first two children of the root both receive the fixed height, so the layout must
		// keep them in those positions.
		applyHeight(((ViewGroup)itemView).getChildAt(0));
		applyHeight(((ViewGroup)itemView).getChildAt(1));
		
		return new SelectiveGoodsHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		if(holder == null || !(holder instanceof SelectiveGoodsHolder)){
			return;
		}
		
		SelectiveGoodsHolder vh = (SelectiveGoodsHolder)holder;
		
		// All cells are reset before filling. This keeps a holder reused for a shorter list from
		// showing stale names, prices or images. Click listeners are not part of this reset.
		clearImage(vh.topLeftImage);
		bindText(vh.topLeftName, null);
		bindPrice(vh.topLeftPrice, null, vh.topLeftSlash, vh.topLeftUnit, null);
		clearImage(vh.topRightImage);
		bindText(vh.topRightName, null);
		bindPrice(vh.topRightPrice, null, vh.topRightSlash, vh.topRightUnit, null);
		clearImage(vh.bottomLeftImage);
		bindText(vh.bottomLeftName, null);
		bindPrice(vh.bottomLeftPrice, null, vh.bottomLeftSlash, vh.bottomLeftUnit, null);
		clearImage(vh.bottomRightImage);
		bindText(vh.bottomRightName, null);
		bindPrice(vh.bottomRightPrice, null, vh.bottomRightSlash, vh.bottomRightUnit, null);
		
		// The loop walks the whole list, but the switch only handles indices 0 to 3, so a fifth
		// item or later has no effect.
		int len = module.goodsList.size();
		for(int i=0;i < len;i++){
			HomeGoods gl = module.goodsList.get(i);
			switch(i){
			case 0:
				loadImage(vh.topLeftImage, gl.imgUrl);
				bindText(vh.topLeftName, gl.title);
				bindPrice(vh.topLeftPrice, gl.price, vh.topLeftSlash, vh.topLeftUnit, gl.unit);
				// Clicks are attached to the image only, and all four cells pass the same code.
				listener.onLinkClick(vh.topLeftImage, gl.linkUrl, "100060");
				break;
			case 1:
				loadImage(vh.topRightImage, gl.imgUrl);
				bindText(vh.topRightName, gl.title);
				bindPrice(vh.topRightPrice, gl.price,vh.topRightSlash, vh.topRightUnit, gl.unit);
				listener.onLinkClick(vh.topRightImage, gl.linkUrl, "100060");
				break;
			case 2:
				loadImage(vh.bottomLeftImage, gl.imgUrl);
				bindText(vh.bottomLeftName, gl.title);
				bindPrice(vh.bottomLeftPrice, gl.price, vh.bottomLeftSlash, vh.bottomLeftUnit, gl.unit);
				listener.onLinkClick(vh.bottomLeftImage, gl.linkUrl, "100060");
				break;
			case 3:
				loadImage(vh.bottomRightImage, gl.imgUrl);
				bindText(vh.bottomRightName, gl.title);
				bindPrice(vh.bottomRightPrice, gl.price, vh.bottomRightSlash, vh.bottomRightUnit, gl.unit);
				listener.onLinkClick(vh.bottomRightImage, gl.linkUrl, "100060");
				break;
			}
		}
	}
	
	@Override
	public int getItemType(){
		return ModuleType.HOME_SELECTIVE_2_2.getCode();
	}
	
	/**
	 * A null or empty text hides the view rather than showing a blank one.
	 */
	private void bindText(TextView tv,String text){
		if(!EmptyUtils.isEmpty(text)){
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Price and unit are handled independently. A price with no unit shows the price alone, and a
	 * unit with no price shows just the slash and the unit. A price of "12.5" is shown as the
	 * currency symbol followed by 12.5, in black.
	 */
	private void bindPrice(TextView tvPrice,String price,TextView slash,TextView unit,String unitStr){
		if(!EmptyUtils.isEmpty(price)){
			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol() + price, context.getResources().getColor(R.color.color_black), 4, 0));
		}else{
			tvPrice.setVisibility(View.GONE);
		}
		
		if(!EmptyUtils.isEmpty(unitStr)){
			slash.setVisibility(View.VISIBLE);
			unit.setVisibility(View.VISIBLE);
			unit.setText(unitStr);
		}else{
			slash.setVisibility(View.GONE);
			unit.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Holds five views per cell, one group of fields for each corner. Each group matches the
	 * arguments of the bind calls above.
	 */
	private static class SelectiveGoodsHolder extends RecyclerView.ViewHolder{
		//top left
		SimpleDraweeView topLeftImage;
		TextView topLeftName;
		TextView topLeftPrice;
		TextView topLeftSlash;
		TextView topLeftUnit;
		//top right
		SimpleDraweeView topRightImage;
		TextView topRightName;
		TextView topRightPrice;
		TextView topRightSlash;
		TextView topRightUnit;
		//bottom left
		SimpleDraweeView bottomLeftImage;
		TextView bottomLeftName;
		TextView bottomLeftPrice;
		TextView bottomLeftSlash;
		TextView bottomLeftUnit;
		//bottom right
		SimpleDraweeView bottomRightImage;
		TextView bottomRightName;
		TextView bottomRightPrice;
		TextView bottomRightSlash;
		TextView bottomRightUnit;
		
		public SelectiveGoodsHolder(View itemView){
			super(itemView);
			//top left
			topLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_top_left_img);
			topLeftName = (TextView)itemView.findViewById(R.id.tv_top_left_name);
			topLeftPrice = (TextView)itemView.findViewById(R.id.tv_top_left_price);
			topLeftSlash = (TextView) itemView.findViewById(R.id.tv_top_left_slash);
			topLeftUnit = (TextView) itemView.findViewById(R.id.tv_top_left_unit);
			//top right
			topRightImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_top_right_img);
			topRightName = (TextView)itemView.findViewById(R.id.tv_top_right_name);
			topRightPrice = (TextView)itemView.findViewById(R.id.tv_top_right_price);
			topRightSlash = (TextView) itemView.findViewById(R.id.tv_top_right_slash);
			topRightUnit = (TextView) itemView.findViewById(R.id.tv_top_right_unit);
			//bottom left
			bottomLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_bottom_left_img);
			bottomLeftName = (TextView)itemView.findViewById(R.id.tv_bottom_left_name);
			bottomLeftPrice = (TextView)itemView.findViewById(R.id.tv_bottom_left_price);
			bottomLeftSlash = (TextView) itemView.findViewById(R.id.tv_bottom_left_slash);
			bottomLeftUnit = (TextView) itemView.findViewById(R.id.tv_bottom_left_unit);
			//bottom right
			bottomRightImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_bottom_right_img);
			bottomRightName = (TextView)itemView.findViewById(R.id.tv_bottom_right_name);
			bottomRightPrice = (TextView)itemView.findViewById(R.id.tv_bottom_right_price);
			bottomRightSlash = (TextView) itemView.findViewById(R.id.tv_bottom_right_slash);
			bottomRightUnit = (TextView) itemView.findViewById(R.id.tv_bottom_right_unit);
		}
	}
}
