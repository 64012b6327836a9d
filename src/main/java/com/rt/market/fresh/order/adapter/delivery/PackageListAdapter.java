/*
 * Builds one package row of the order list, which shows either a single-product layout or a
 * horizontal strip of product pictures with a total count, plus an optional logistics row.
 * onBindViewHolder hides both product layouts and fills the logistics row from the first entry of
 * the order's dsList. It then asks isSingleProduct about the constructor's deliveries list and
 * fills either the single layout or the strip through bindGoodsList. Clicks go to the
 * PaymentListener: the logistics row calls onSelect, and the product areas call onChange with an
 * order number, a package number and a package status.
 */
package com.rt.market.fresh.order.adapter.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.action.PaymentListener;
import com.rt.market.fresh.order.adapter.PictureAdapter;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNMerchandiseDetail;
import com.rt.market.fresh.order.bean.FNOrder;
import com.rt.market.fresh.order.bean.FNShopcartItem;
import com.rt.market.fresh.order.widget.OrderListHorizontalListView;

import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表包裹适配器
 */
public class PackageListAdapter extends BaseOrderListAdapter {

    /**
     * Drives both the single-or-strip choice and the picture strip. The logistics row reads
     * order.dsList instead.
     */
    private List<FNDsList> deliveries;// 包裹列表
    /**
     * Supplies the logistics entry, orderId for onSelect and ogNo, which product clicks prefer
     * over orderNo.
     */
    private FNOrder        order;     // 上层数据
    private PaymentListener listener; // 事件回掉
    /**
     * Fallback order number used when order is null or its ogNo is empty. Picture item clicks
     * always pass it as is.
     */
    private String         orderNo;   // 订单号

    /**
     * Stores the references it is given. The listener is called without a null check in every
     * click handler, so it must be set before any row can be clicked.
     */
    public PackageListAdapter(Context context, FNOrder order, String orderNo, List<FNDsList> deliveries, PaymentListener listener) {
        super(context);
        this.order = order;
        this.deliveries = deliveries;
        this.listener = listener;
        this.orderNo = orderNo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the holder's view to the parent itself;
        // the parent is passed only so the layout params resolve.
        return new PackageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_fn_order_list_package, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageViewHolder vh = (PackageViewHolder) holder;
        // Holders are recycled, so both product layouts are hidden first and only the branch that
        // fills one shows it again. If neither branch fills a layout, for example a single item
        // whose main is null, both stay hidden.
        vh.singleLayout.setVisibility(View.GONE);
        vh.listLayout.setVisibility(View.GONE);
        //物流信息
        if (order != null && !EmptyUtils.isEmpty(order.dsList) && order.dsList.get(0) != null) {
            FNDsList fnDsList = order.dsList.get(0);
            // The row shows only when the first package's status is 3 and both the message and its
            // time are non-empty. Any other first entry hides it.
            if (fnDsList.status == 3 && !EmptyUtils.isEmpty(fnDsList.new_ship_msg) && !EmptyUtils.isEmpty(fnDsList.new_ship_msg_dt)) {
                vh.logisticsLayout.setVisibility(View.VISIBLE);
                vh.logisticsInfo.setText(order.dsList.get(0).new_ship_msg);
                vh.logisticsTime.setText(order.dsList.get(0).new_ship_msg_dt);
                vh.logisticsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PackageListAdapter.class);
                        // This runs at click time and reads the field again, so it checks that
                        // dsList is still non-empty before taking its first entry.
                        if (!EmptyUtils.isEmpty(PackageListAdapter.this.order.dsList) && PackageListAdapter.this.order.dsList.size() > 0) {
                            // Passes the first package's ds_no, the order's orderId and that
                            // package's subOrdersId.
                            listener.onSelect(order.dsList.get(0).ds_no, order.orderId, order.dsList.get(0).subOrdersId);
                        }
                    }
                });
            } else {
                vh.logisticsLayout.setVisibility(View.GONE);
            }
        }
        // 是否单品包裹
        if (!isSingleProduct(deliveries)) {
            // Any other shape, such as several packages, several cart items or a cart item with
            // zero or several detail groups, goes to the picture strip.
            bindGoodsList(vh);
        } else {
            // 单品布局
            FNDsList delivery = deliveries.get(0);

            // With an empty mList, nothing is shown and no click listener is set on the single
            // layout.
            if (!EmptyUtils.isEmpty(delivery.mList)) {
                FNShopcartItem item = delivery.mList.get(0);
                // Without main, the layout stays hidden, but the click listener below is still
                // attached.
                if (item.main != null) {
                    vh.singleLayout.setVisibility(View.VISIBLE);
                    loadImage(vh.image, item.main.it_pic);
                    vh.title.setText(item.main.sm_name);
                    // The count comes from the package's goodsCount, not from the detail lists, so
                    // goodsCount 3 shows "x3".
                    vh.singleCount.setText("x" + delivery.goodsCount);
                    // 有规格的显示规格，没规格的不显示
                    if (!EmptyUtils.isEmpty(item.main.specificate)) {
                        vh.specText.setVisibility(View.VISIBLE);
                        vh.specText.setText(item.main.specificate);
                    } else {
                        vh.specText.setVisibility(View.GONE);
                    }
                }
                vh.singleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PackageListAdapter.class);
                        // The local name shadows the order field, so the field is reached through
                        // PackageListAdapter.this. ogNo wins whenever it is non-empty.
                        String order = PackageListAdapter.this.orderNo;
                        if (PackageListAdapter.this.order != null && !EmptyUtils.isEmpty(PackageListAdapter.this.order.ogNo)){
                            order = PackageListAdapter.this.order.ogNo;
                        }
                        // Passes the package's ds_no and status, captured from this bind.
                        listener.onChange(order, delivery.ds_no, delivery.status);
                    }
                });
            }
        }
    }

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * 判断包裹是否只含一件商品
     */
    private boolean isSingleProduct(List<FNDsList> deliveries) {
        // True only when deliveries holds exactly one package, that package's mList holds exactly
        // one cart item, and the item's detail groups add up to exactly 1. productMain, multiple,
        // free_collocation, fixed_collocation and productCombo each add 1 only when they have
        // exactly one element, so a two-element group adds 0. gift adds 1 whenever it is
        // non-empty, and suggested adds its size. For example, productMain with one element and
        // gift with three gives 2, which is not single. productMain with two elements and nothing
        // else gives 0, which is also not single.
        boolean isSingleProduct = false;
        if (hasOneElement(deliveries)) {
            FNDsList deliveryInfos = deliveries.get(0);
            if (hasOneElement(deliveryInfos.mList)) {
                FNShopcartItem item = deliveryInfos.mList.get(0);
                int mainElement = 0;
                if (hasOneElement(item.productMain)) {
                    mainElement++;
                }
                if (hasOneElement(item.multiple)) {
                    mainElement++;
                }
                if (!EmptyUtils.isEmpty(item.gift)) {
                    mainElement++;
                }
                if (hasOneElement(item.free_collocation)) {
                    mainElement++;
                }

                if (!EmptyUtils.isEmpty(item.suggested)) {
                    mainElement = mainElement + item.suggested.size();
                }
                if (hasOneElement(item.fixed_collocation)) {
                    mainElement++;
                }
                if (hasOneElement(item.productCombo)) {
                    mainElement++;
                }

                if (mainElement == 1) {
                    isSingleProduct = true;
                } else {
                    isSingleProduct = false;
                }
            }
        }

        return isSingleProduct;
    }

    private boolean hasOneElement(List list) {
        // Checks for emptiness before comparing the size, so an empty list gives false rather than
        // matching 1.
        return !EmptyUtils.isEmpty(list) && list.size() == 1;
    }

    /**
     * 给图片列表增加数据
     */
    private void bindGoodsList(PackageViewHolder holder) {
        // Flattens every detail of every cart item of every package into PictureItems, each tagged
        // with its package number and status.
        List<PictureAdapter.PictureItem> goods = new ArrayList<PictureAdapter.PictureItem>();
        int count = 0;
        // 把商品图片放进集合
        if (deliveries != null) {
            for (FNDsList delivery : deliveries) {
                if (!EmptyUtils.isEmpty(delivery.mList)) {
                    int mainID = delivery.ds_no;
                    int status = delivery.status;
                    for (FNShopcartItem item : delivery.mList) {
                        // The call order sets the picture order within each cart item. It differs
                        // from the order of the counts in isSingleProduct, which does not matter
                        // there.
                        collectGoods(item.productMain, mainID, status, goods);
                        collectGoods(item.multiple, mainID, status, goods);
                        collectGoods(item.gift, mainID, status, goods);
                        collectGoods(item.free_collocation, mainID, status, goods);
                        collectGoods(item.fixed_collocation, mainID, status, goods);
                        collectGoods(item.suggested, mainID, status, goods);
                        collectGoods(item.productCombo, mainID, status, goods);
                    }
                    // goodsCount is summed only over packages with a non-empty mList, so packages
                    // with 2 and 3 give 5.
                    count += delivery.goodsCount;
                }
            }
        }
        // 填充数据
        if (!EmptyUtils.isEmpty(goods)) {
            holder.listLayout.setVisibility(View.VISIBLE);
            // A new PictureAdapter is built on every bind, holding this bind's goods list.
            PictureAdapter adapter = new PictureAdapter(context, goods);
            adapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PackageListAdapter.class);
                    // The clicked picture's view tag is read as its PictureItem, so the call gets
                    // that picture's package number and status with orderNo, not ogNo.
                    PictureAdapter.PictureItem item = (PictureAdapter.PictureItem) v.getTag();
                    listener.onChange(orderNo, item.id, item.position);
                }
            });
            holder.goodsList.setAdapter(adapter);
            // 整个区域点击也要跳转
            holder.goodsList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PackageListAdapter.class);
                    String order = PackageListAdapter.this.orderNo;
                    if (PackageListAdapter.this.order != null && !EmptyUtils.isEmpty(PackageListAdapter.this.order.ogNo)){
                        order = PackageListAdapter.this.order.ogNo;
                    }
                    // goods is non-empty here, so the first picture's package number and status
                    // stand for the whole strip. A null entry sends -1 for both.
                    PictureAdapter.PictureItem item = goods.get(0);
                    if (item == null) {
                        listener.onChange(order, -1, -1);
                    } else {
                        listener.onChange(order, item.id, item.position);
                    }
                }
            });
            // The count from the loop above is formatted into the string resource.
            holder.listCount.setText(String.format(context.getString(R.string.my_order_fn_list_count), count));
            // 点击数量
            holder.listCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PackageListAdapter.class);
                    String order = PackageListAdapter.this.orderNo;
                    if (PackageListAdapter.this.order != null && !EmptyUtils.isEmpty(PackageListAdapter.this.order.ogNo)){
                        order = PackageListAdapter.this.order.ogNo;
                    }
                    PictureAdapter.PictureItem item = goods.get(0);
                    if (item == null) {
                        listener.onChange(order, -1, -1);
                    } else {
                        listener.onChange(order, item.id, item.position);
                    }
                }
            });
        }
    }

    /**
     * 收集图片
     * @param list     商品明细
     * @param id       包裹号
     * @param position 包裹状态
     * @param goods    图片集合
     */
    private void collectGoods(ArrayList<FNMerchandiseDetail> list, int id, int position, List<PictureAdapter.PictureItem> goods) {
        // Appends to goods in place, one PictureItem per detail, using the detail's it_pic.
        // Callers pass the package number as id and the package status as position.
        if (!EmptyUtils.isEmpty(list)) {
            for (FNMerchandiseDetail item : list) {
                goods.add(new PictureAdapter.PictureItem(id, item.it_pic, position));
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(SimpleDraweeView iv, String url) {
        if (!EmptyUtils.isEmpty(url)) {
            // Animated images play as soon as they load. An empty URL leaves the view's current
            // controller untouched.
            iv.setController(Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build());
        }
    }

    // 视图持有者
    private class PackageViewHolder extends RecyclerView.ViewHolder {

        OrderListHorizontalListView goodsList;  // 水平列表
        LinearLayout singleLayout;              // 单个包裹布局
        LinearLayout listLayout;                // 全部包裹布局
        LinearLayout logisticsLayout;           // 物流信息布局
        SimpleDraweeView image;                 // 包裹主图
        TextView title;                         // 标题
        TextView listCount;                     // 总数量
        TextView singleCount;                   // 单个包裹数量
        TextView specText;                      // 规格文本
        TextView logisticsInfo;                 // 物流信息
        TextView logisticsTime;                 // 更新时间


        public PackageViewHolder(View itemView) {
            // Each view is looked up once, when the holder is created, and every later bind reuses
            // these fields.
            super(itemView);
            goodsList = (OrderListHorizontalListView) itemView.findViewById(R.id.hl_rec_list);
            singleLayout = (LinearLayout) itemView.findViewById(R.id.iop_ll_one);
            listLayout = (LinearLayout) itemView.findViewById(R.id.iop_ll_rec_list);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iop_iv_content);
            title = (TextView) itemView.findViewById(R.id.iop_tv_title);
            listCount = (TextView) itemView.findViewById(R.id.iop_tv_list_count);
            singleCount = (TextView) itemView.findViewById(R.id.iop_tv_single_count);
            specText = (TextView) itemView.findViewById(R.id.iop_tv_guige);
            logisticsLayout = (LinearLayout) itemView.findViewById(R.id.rl_about_logistics);
            logisticsInfo = (TextView) itemView.findViewById(R.id.tv_logistics_info);
            logisticsTime = (TextView) itemView.findViewById(R.id.tv_logistics_time);
        }
    }

}
