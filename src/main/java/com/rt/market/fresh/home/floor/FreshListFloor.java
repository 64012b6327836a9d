/*
 * Shows a home floor made of an optional banner image above a goods list that is either a
 * horizontal strip or a three-column grid. Each bind sets banner and list visibility from the
 * module, builds a new FreshGoodsAdapter with the matching layout manager, wires clicks through
 * the shared listener with tracking codes, and records a track event. The adapter can append a
 * "more" footer to the horizontal strip. Once the first item view is laid out, the adapter resizes
 * the RecyclerView to fit its content: one item's height for the strip, or rows times item height
 * plus dividers for the grid.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.HashMap;
import java.util.Map;

public class FreshListFloor extends BaseHomeModule{
	private static final int LAYOUT_LIST = 1;	//横向列表布局
	private static final int LAYOUT_GRID = 2;	//网格布局
	
	public static FreshListFloor create(Context context,HomeModule module,OnModuleClickListener l){
		return new FreshListFloor(context,module,l);
	}
	
	private FreshListFloor(Context context,HomeModule module,OnModuleClickListener l){
		super(context,module,l);
		
		// The floor height is screen width scaled by 262/750. On a 1080 px wide screen that gives
		// 1080*262/750 = 377.28 px.
		setFixedHeight(true);
		setHeightPx(DeviceInfo.getInstance().getScreenWidth()*262/750.0f);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
		inflateItem(R.layout.view_home_fresh_list, parent);
		
		// Only the first child of the inflated root gets the fixed height, so the layout must keep
		// that container first.
		applyHeight(((ViewGroup)itemView).getChildAt(0));
		
		return new FreshBannerHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
		// Holders from other floors are ignored.
		if(holder == null || !(holder instanceof FreshBannerHolder)){
			return;
		}
		
		FreshBannerHolder vh = (FreshBannerHolder)holder;
		// The old banner click is cleared first, so a recycled holder whose module has no pictures
		// does not keep the previous link.
		vh.bannerImage.setOnClickListener(null);
		
		// The footer is shown only when the flag equals 1 and a URL exists. Only the horizontal
		// branch below passes it on.
		boolean hasMore = (module.moreTitleIsUse == 1 && !EmptyUtils.isEmpty(module.moreTitleLinkUrl));
		
		Map<String, String> remark = new HashMap<>();
		remark.put("floor_name", module.moduleName);
		
		if(!EmptyUtils.isEmpty(module.picList)){
			vh.bannerLayout.setVisibility(View.VISIBLE);
			// Only the first picture is used. Any others in the list are ignored.
			HomePic bg = module.picList.get(0);
			loadImage(vh.bannerImage,bg.imgUrl);
			listener.onLinkClickWithParams(vh.bannerImage, bg.linkUrl, "100065", remark);
		}else{
			vh.bannerLayout.setVisibility(View.GONE);
		}
		
		if(!EmptyUtils.isEmpty(module.goodsList)){
			vh.bannerList.setVisibility(View.VISIBLE);
			
			// A module type of 20 selects the three-column grid. Every other type gets the
			// horizontal strip. The heights set here are starting values, which the adapter's
			// layout listener replaces once an item has been measured.
			if(module.type == 20){
				vh.bannerList.getLayoutParams().height = (int)ConvertUtil.getInstance().dpToPx(context,412);
				vh.bannerList.setLayoutManager(new GridLayoutManager(context,3));
				// The grid adapter never receives a more link, so it never has a footer.
				vh.bannerList.setAdapter(new FreshGoodsAdapter(LAYOUT_GRID,vh.bannerList));
			}else{
				vh.bannerList.getLayoutParams().height = (int)ConvertUtil.getInstance().dpToPx(context,182);
				vh.bannerList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
				FreshGoodsAdapter adapter = new FreshGoodsAdapter(LAYOUT_LIST,vh.bannerList);
				adapter.setMoreLink(hasMore, module.moreTitleLinkUrl);
				vh.bannerList.setAdapter(adapter);
			}
		}else{
			vh.bannerList.setVisibility(View.GONE);
		}
		
		// A track event with the floor name is recorded on every bind, not only the first.
		Track track = new Track();
		track.setTrack_type("6")
				.setPage_id("3")
				.setPage_col("100064")
				.setRemarks(remark);
		TrackHelper.recordTrack(track);
	}
	
	@Override
	public int getItemType(){
		return ModuleType.HOME_THEME_PROMOTION.getCode();
	}
	
	private class FreshBannerHolder extends RecyclerView.ViewHolder{
		
		public View bannerLayout;
		public SimpleDraweeView bannerImage;
		public RecyclerView bannerList;
		
		public FreshBannerHolder(View itemView){
			super(itemView);
			
			bannerLayout = itemView.findViewById(R.id.layout_banner);
			bannerImage = (SimpleDraweeView)itemView.findViewById(R.id.sdv_banner);
			bannerList = (RecyclerView)itemView.findViewById(R.id.rv_home_fresh_list);
			
			bannerList.setHasFixedSize(true);
		}
	}
	
	/**
	 * Lists module.goodsList as items, followed by one footer when hasMore is set. The parent only
	 * creates it when goodsList is non-empty.
	 */
	private class FreshGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		private static final int TYPE_ITEM = 1;
		private static final int TYPE_FOOTER = 2;
		
		private int layoutType = LAYOUT_LIST;
		
		//列表末尾的更多链接
		private boolean hasMore = false;
		private String moreLinkUrl = null;
		
		private PriceFormatter priceHelper = null;

		/**
		 * Set only after a resize succeeds. While it is false, every newly created item view
		 * registers its own one-shot layout listener, so several of them may resize before it
		 * turns true.
		 */
		private boolean layoutReady = false;
		
		private RecyclerView recyclerView;

		public FreshGoodsAdapter(int layoutType,RecyclerView recyclerView){
			this.layoutType = layoutType;
			priceHelper = new PriceFormatter(context);

			this.recyclerView = recyclerView;
			this.layoutReady = false;
		}
		
		public void setMoreLink(boolean hasMore,String url){
			this.hasMore = hasMore;
			this.moreLinkUrl = url;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;

			if (viewType == TYPE_ITEM) {
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_fresh_list_item, parent, false);
				if(!layoutReady){
					itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first, so it runs at most once per view.
							// A view that measures a height of zero therefore never retries, and
							// later views keep trying because layoutReady stays false.
							itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int height = itemView.getHeight();
							if(height == 0) return;

							ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
							if(params != null){
								//网格布局按行数计算列表总高度
								if(layoutType == LAYOUT_GRID){
									int padding = ConvertUtil.getInstance().dpToPx(context,0.5f);
									// Rows are the item count divided by 3, rounded up. For
									// example, 7 items give 7/3 + 1 = 3 rows, and with a 200 px
									// cell and a 1 px divider the height is 200*3 + 2*1 = 602 px.
									// The count equals the goods count because a grid adapter has
									// no footer.
									int count = (getItemCount()%3 > 0 ? getItemCount()/3 + 1:getItemCount()/3);
									int expectHeight = height*count + (count - 1)*padding;
									height = expectHeight;
								}

								// setLayoutParams is called only when the height actually changes.
								if(params.height != height){
									params.height = height;
									recyclerView.setLayoutParams(params);
								}
								layoutReady = true;
							}
						}
					});
				}

				holder = new FreshGoodsHolder(itemView);
			} else {
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_fresh_list_footer, parent, false);
				holder = new FreshFooterHolder(itemView);
			}
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
			int type = getItemViewType(position);
			
			Map<String, String> remark = new HashMap<>();
			remark.put("floor_name", module.moduleName);
			
			if(type == TYPE_ITEM){
				FreshGoodsHolder vh = (FreshGoodsHolder)holder;
				
				if(layoutType == LAYOUT_GRID){
					// In the grid, the first row (positions 0 to 2) has no top divider. The right
					// divider is hidden on the third column and on the last item; with 5 items
					// that is positions 2 and 4.
					if(position < 3){
						vh.topLineView.setVisibility(View.GONE);
					}else{
						vh.topLineView.setVisibility(View.VISIBLE);
					}
					
					if((position + 1)%3 == 0 || position == getItemCount() - 1){
						vh.rightLineView.setVisibility(View.GONE);
					}else{
						vh.rightLineView.setVisibility(View.VISIBLE);
					}
				}
				
				// The index is valid because TYPE_ITEM is only returned for positions below
				// goodsList.size().
				HomeGoods gl = module.goodsList.get(position);
				
				loadImage(vh.image,gl.imgUrl);
				
				// The corner tag appears only when both corners and its text are non-empty. Its
				// background is a gradient from the start color to the end color.
				if(!EmptyUtils.isEmpty(gl.corners) && !EmptyUtils.isEmpty(gl.corners.desc)){
					vh.tagView.setVisibility(View.VISIBLE);

					vh.tagView.setText(gl.corners.desc);
					Drawable drawable = createGradientBackground(context, gl.corners.startColor, gl.corners.endColor);
					vh.tagView.setBackgroundDrawable(drawable);
				}else{
					vh.tagView.setVisibility(View.GONE);
				}
				
				vh.nameView.setText(gl.title);
				// The price is the currency symbol joined to the raw price string, formatted in
				// the main color.
				vh.priceView.setText(priceHelper.formatSpannable(priceHelper.getCurrencySymbol() + gl.price, context.getResources().getColor(R.color.color_main), 4, 0));
				if(EmptyUtils.isEmpty(gl.unit)){
					vh.unitSlashView.setVisibility(View.GONE);
					vh.unitView.setVisibility(View.GONE);
				}else{
					vh.unitSlashView.setVisibility(View.VISIBLE);
					vh.unitView.setVisibility(View.VISIBLE);
					vh.unitView.setText(gl.unit);
				}
				
				// The whole cell opens the goods link and the cart view triggers the goods action.
				// Both pass the module's sameTypeIndex and the goods ID.
				listener.onLinkClickWithPositionParams(vh.itemView, gl.linkUrl, "100067",module.sameTypeIndex,gl.goodsID, remark);
				listener.onGoodsClickWithParams(vh.cartView, gl, "100028", String.valueOf(module.sameTypeIndex), gl.goodsID, remark);
			}else{
				// Only footers reach here. They open moreLinkUrl, which setMoreLink supplied.
				listener.onLinkClickWithParams(holder.itemView, moreLinkUrl, "104003", remark);
			}
		}
		
		@Override
		public int getItemCount(){
			int size = module.goodsList.size();
			return size + (hasMore ? 1:0);
		}
		
		@Override
		public int getItemViewType(int position){
			// Positions past the goods list map to the footer.
			return (position < module.goodsList.size()) ? TYPE_ITEM : TYPE_FOOTER;
		}
		
		class FreshGoodsHolder extends RecyclerView.ViewHolder{
			private View root;
			private SimpleDraweeView image;
			private TextView tagView;
			private TextView nameView;
			private TextView priceView;
			private TextView unitSlashView;
			private TextView unitView;
			private View cartView;
			private View topLineView;
			private View rightLineView;
			
			public FreshGoodsHolder(View itemView){
				super(itemView);
				
				root = itemView.findViewById(R.id.layout_root);
				image = (SimpleDraweeView)itemView.findViewById(R.id.iv_pic);
				tagView = (TextView) itemView.findViewById(R.id.tv_pic_tag);
				nameView = (TextView)itemView.findViewById(R.id.tv_name);
				priceView = (TextView)itemView.findViewById(R.id.tv_price);
				unitSlashView = (TextView) itemView.findViewById(R.id.tv_unit_slash);
				unitView = (TextView) itemView.findViewById(R.id.tv_unit);
				cartView = itemView.findViewById(R.id.img_shop_cart);
				topLineView = itemView.findViewById(R.id.v_top_line);
				rightLineView = itemView.findViewById(R.id.v_right_line);
				
				if(layoutType == LAYOUT_GRID){
					// Cell width is one third of the screen width minus 10dp, and the square image
					// is 16dp narrower. At 1080 px and density 3 that gives (1080-30)/3 = 350 px
					// cells and a 302 px image.
					int width = (int)((DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context,10))/3.0f);
					int imgWidth = width - ConvertUtil.getInstance().dpToPx(context, 16);
					ViewGroup.LayoutParams params;
					
					params = root.getLayoutParams();
					params.width = width;
					root.setLayoutParams(params);
					
					params = image.getLayoutParams();
					params.width = imgWidth;
					params.height = imgWidth;
					image.setLayoutParams(params);
				}
			}
		}
		
		/**
		 * The footer has no views of its own to bind. Its click is attached in onBindViewHolder.
		 */
		class FreshFooterHolder extends RecyclerView.ViewHolder{
			public FreshFooterHolder(View itemView){
				super(itemView);
			}
		}
	}
}
