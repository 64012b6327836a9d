/*
 * A vertical panel of search filters that shows a flat list of rows in one RecyclerView, with a
 * reset button and a confirm button. The list holds title rows, price-range rows with min and max
 * fields, and expandable group rows whose children appear as a three-column grid of checkboxes.
 * buildItems turns Filter beans into that list, and setFilterData or applyItems attach it to the
 * root FilterItem and the adapter. Ticking a checkbox sets that child's pending flag and reports
 * it to OnCheckChangeListener. Confirm calls applyPending and reset calls discardPending, and both
 * then pass rootFilter to OnActionListener. Price fields write their text into the bound item on
 * every edit.
 */
package com.rt.market.fresh.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.search.bean.Filter;
import com.rt.market.fresh.search.bean.FilterArray;
import com.rt.market.fresh.search.bean.FilterNode;
import com.rt.market.fresh.search.bean.FilterSubNode;
import com.rt.market.fresh.search.request.FilterItem;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 筛选页面
 */
public class FilterView extends LinearLayout {

    /**
     * 筛选选项包含的类型
     */
    public static enum FilterType {
        /**
         * Each value doubles as the RecyclerView view type, so the four numbers must stay
         * distinct.
         */
        FILTER_TITLE(2),
        FILTER_PRICE(1),
        SUB_FILTERS(3),
        FILTER_ITEM(0);

        public final int value;

        private FilterType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the four constants; any number not among 0 to 3 yields null.
         */
        public static FilterType fromValue(int value) {
            for (FilterType type : FilterType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * 当点重置或者确定时的监听器
     */
    public static interface OnActionListener {
        void onReset(FilterItem rootFilter);
        void onConfirm(FilterItem rootFilter);
    }

    /**
     * 当选中某个下级选项变化时的监听器
     */
    public static interface OnCheckChangeListener {
        void onCheckChanged(int position, boolean isChecked, FilterItem item);
    }

    /**
     * context is stored before inflateLayout and initViews because initViews passes it to the
     * LinearLayoutManager.
     */
    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        this.context = context;
        inflateLayout(context);
        initViews();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    /**
     * Only price rows created after this call get the listener, because PriceViewHolder reads
     * priceTouchListener once, in its constructor.
     */
    public void setPriceEditListener(OnTouchListener listener) {
        this.priceTouchListener = listener;
    }

    public FilterView(Context context) {
        this(context, null, 0);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter_page, this);
    }

    /**
     * Also creates the empty root FilterItem and an adapter with no items, so the list shows zero
     * rows until data is supplied.
     */
    public void initViews() {
        RecyclerView contentView = (RecyclerView) findViewById(R.id.rv_filter_content);
        // 重置
        findViewById(R.id.btn_filter_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FilterView.class);
                // 清空状态
                for (FilterItem item : adapter.items) {
                    if (item.getType() == FilterType.SUB_FILTERS.value) {
                        for (FilterItem child : item.getChildren()) {
                            child.discardPending();
                        }
                    } else {
                        item.discardPending();
                    }
                }
                // Rebinding redraws checkboxes from isPending and price fields from getRange, so
                // the view shows whatever state the loop left behind.
                adapter.notifyDataSetChanged();

                if (actionListener != null) {
                    actionListener.onReset(rootFilter);
                }
            }
        });

        // 确定
        findViewById(R.id.btn_filter_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FilterView.class);
                // apply all pending states
                for (FilterItem item : adapter.items) {
                    item.applyPending();
                }

                if (actionListener != null) {
                    actionListener.onConfirm(rootFilter);
                }
            }
        });

        rootFilter = new FilterItem("", "");
        contentView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FilterAdapter(null);
        contentView.setAdapter(adapter);
    }


    /**
     * Flattens the beans in order. Example: an array A with subform 2, then an array B whose nodes
     * are n1 (both seqs empty), n2 and n3, gives [title A, price row, title B, group n2 (checked),
     * group n3].
     */
    public List<FilterItem> buildItems(ArrayList<Filter> filters) {
        List<FilterItem> items = new ArrayList<>();
        if (EmptyUtils.isEmpty(filters)) {
            return items;
        }

        boolean isCheckedSet = false;
        for (Filter f : filters) {
            // A title row is added for every non-null array, even one that ends up with no valid
            // nodes under it.
            for (FilterArray fa : f.children) {
                if (fa == null) {
                    continue;
                }

                items.add(new FilterItem(fa.name, "", FilterType.FILTER_TITLE.value));

                // subform 2 marks a price-range array. It gets a single price row, and its child
                // nodes are ignored.
                if (fa.subform == 2) {
                    items.add(new FilterItem("区间(元)", "", FilterType.FILTER_PRICE.value));
                    continue;
                }

                ArrayList<FilterNode> childNodes = fa.child;
                if (EmptyUtils.isEmpty(childNodes)) {
                    continue;
                }

                for (FilterNode node : childNodes) {
                    /**
                     * 注意如果cp_seq与si_seq都为空，则此项无效，即不作过滤
                     */
                    if (EmptyUtils.isEmpty(node.cp_seq) && EmptyUtils.isEmpty(node.si_seq)) {
                        continue;
                    }

                    FilterItem item = new FilterItem(node.cp_name, node.cp_seq, FilterType.SUB_FILTERS.value);
                    item.setSiSeq(node.si_seq);
                    // isCheckedSet spans all filters, so only the first valid group in the whole
                    // list starts expanded.
                    if (!isCheckedSet) {
                        // 设置其中一个分组为展开状态
                        item.setChecked(true);
                        isCheckedSet = true;
                    }
                    items.add(item);
                    if (EmptyUtils.isEmpty(node.children)) {
                        continue;
                    }
                    for (FilterSubNode subNode : node.children) {
                        // Sub-items use the two-argument constructor, so their type is whatever
                        // that constructor sets. They live only inside their group and never enter
                        // the top-level list.
                        FilterItem subItem = new FilterItem(subNode.cp_name, subNode.cp_seq);
                        subItem.setSiSeq(subNode.si_seq);
                        item.addChild(subItem);
                    }
                }
            }
        }
        return items;
    }

    /**
     * This does not notify the adapter, so call refreshAdapter afterwards for the new rows to
     * appear.
     */
    public void setFilterData(FilterItem item) {
        this.rootFilter = item;
        adapter.items = rootFilter.getChildren();
    }

    /**
     * 在尚无筛选数据时应用传入的数据
     */
    public void applyItems(List<FilterItem> items) {
        // Fills the root and the list only while the root has no children. Once data is present,
        // later calls change nothing.
        if (EmptyUtils.isEmpty(rootFilter.getChildren())) {
            rootFilter.setChildren(items);
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public FilterItem getFilterData() {
        return rootFilter;
    }

    /**
     * No notify is issued here, so the rows on screen stay until the adapter is next refreshed.
     */
    public void clearItems() {
        if (rootFilter != null) {
            rootFilter.getChildren().clear();
        }
    }

    /**
     * 重置筛选数据并刷新列表
     */
    public void resetAll() {
        if (rootFilter != null) {
            rootFilter.resetRanges();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 选中某一个筛选组，只显示该组，清空价格区间
     */
    public void selectGroup(FilterItem selectedItem) {
        // The adapter shows a new list, but rootFilter's children are left as they were, so
        // selectDefaultGroup can show the full list again. Example: [title, price, g1, g2] with g2
        // selected shows [title, price, g2].
        List<FilterItem> newItems = new ArrayList<>();
        for (FilterItem item : rootFilter.getChildren()) {
            // Titles and price rows are always kept. Price rows also have their range cleared.
            if (item.getType() != FilterType.SUB_FILTERS.value) {
                newItems.add(item);
                if (item.getType() == FilterType.FILTER_PRICE.value) {
                    item.clearRange();
                }
                continue;
            }
            // Groups are matched by reference, so selectedItem must be the very object held in
            // rootFilter's children.
            if (item == selectedItem) {
                // 这里需要将选中items的选中状态恢复
                for (FilterItem child : item.getChildren()) {
                    child.resetSelection();
                }
                newItems.add(item);
                continue;
            }
            // 清空选中状态
            item.resetSelection();
        }
        adapter.items = newItems;
        adapter.notifyDataSetChanged();
    }

    /**
     * 默认选中第一个
     */
    public void selectDefaultGroup() {
        boolean hasFirst = false;
        // Every group is reset. setChecked(true) runs after resetSelection, so the first group
        // ends up checked whatever resetSelection does to it.
        for (FilterItem item : rootFilter.getChildren()) {
            if (item.getType() != FilterType.SUB_FILTERS.value) {
                if (item.getType() == FilterType.FILTER_PRICE.value) {
                    item.clearRange();
                }
                continue;
            }
            // 展开第一个
            item.resetSelection();
            if (!hasFirst) {
                item.setChecked(true);
                hasFirst = true;
            }
        }
        // Points the adapter back at the full child list, undoing the narrowed list from
        // selectGroup.
        adapter.items = rootFilter.getChildren();
        adapter.notifyDataSetChanged();
    }

    public void clearSelections() {
        rootFilter.restoreApplied();
        adapter.notifyDataSetChanged();
    }

    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The top-level rows in display order. The list can be null before data is set, and
         * getItemCount then returns 0.
         */
        private List<FilterItem> items;

        public FilterAdapter(List<FilterItem> items) {
            this.items = items;
        }

        public void setItems(ArrayList<FilterItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type number is returned as is and mapped to a layout in
            // onCreateViewHolder.
            FilterItem item = items.get(position);
            return item.getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View v;
            // 标题
            if (viewType == FilterType.FILTER_TITLE.value) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_title_item, parent, false);
                viewHolder = new TitleViewHolder(v);
            }
            // 价格
            else if (viewType == FilterType.FILTER_PRICE.value) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_price_item, parent, false);
                viewHolder = new PriceViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_sub_level_item, parent, false);
                viewHolder = new SubLevelViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterItem item = items.get(position);
            if (holder == null || item == null) {
                return;
            }

            if (holder instanceof TitleViewHolder) {
                TitleViewHolder tH = (TitleViewHolder) holder;
                tH.titleView.setText(item.getName());

            } else if (holder instanceof SubLevelViewHolder) {
                SubLevelViewHolder sH = (SubLevelViewHolder) holder;
                sH.nameView.setText(item.getName());

                // Expansion comes from the item's checked flag rather than from the holder, so a
                // recycled holder shows the state of the group it is now bound to.
                if (item.isChecked()) {
                    sH.expand();
                } else {
                    sH.collapse();
                }

                // Rows are the child count divided by three, rounded up, to match the three-column
                // grid. Each row is 43dp. Example: 7 children gives 7/3 = 2, remainder 1, so 3
                // rows and 129dp. Six children give 2 rows, and zero children give a height of 0.
                int size = item.getChildren().size();
                int rows;
                if(size%3==0){
                	rows = size/3;
                }else{
                	rows = (size/3)+1;
                }
                sH.subList.getLayoutParams().height = rows * ConvertUtil.getInstance().dpToPx(context, 43.0F);
                sH.subAdapter.setSubItems(item);
                sH.subAdapter.notifyDataSetChanged();
            } else if (holder instanceof PriceViewHolder) {
                PriceViewHolder pH = (PriceViewHolder) holder;
                pH.titleView.setText(item.getName());
                // item is set before the setText calls because setText fires the text watchers,
                // which write into pH.item. Setting it first keeps a recycled holder from writing
                // this row's text into the item it held before.
                pH.item = item;
                Map<String, String> range = item.getRange();
                if (range != null) {
                    String min = range.get("min");
                    String max = range.get("max");
                    pH.minEdit.setText(min);
                    pH.maxEdit.setText(max);
                } else {
                    // Clearing the fields also runs the watchers, which pass two empty strings to
                    // setRange.
                    pH.minEdit.setText(null);
                    pH.maxEdit.setText(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        class SubLevelViewHolder extends RecyclerView.ViewHolder {
            View subTitleLayout;
            TextView nameView;
            ImageView iconView;
            RecyclerView subList;
            View divider;

            SubFilterAdapter subAdapter;

            SubLevelViewHolder(View itemView) {
                super(itemView);
                subTitleLayout = itemView.findViewById(R.id.layout_sub_title);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                subList = (RecyclerView) itemView.findViewById(R.id.rv_sub_filters);
                divider = itemView.findViewById(R.id.v_filter_divider);

                // Does nothing for a group with no children. Otherwise it flips visibility and
                // stores the new state in the group's checked flag, so later rebinds keep it.
                subTitleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, FilterView.class);
                        if (subAdapter.getItemCount() == 0) {
                            return;
                        }
                        // 切换展开
                        if (subList.getVisibility() == VISIBLE) {
                            collapse();
                            subAdapter.items.setChecked(false);
                        } else {
                            expand();
                            subAdapter.items.setChecked(true);
                        }
                    }
                });
                // Three columns. The row height computed in onBindViewHolder assumes this count.
                subList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
                subAdapter = new SubFilterAdapter();
                subList.setAdapter(subAdapter);
            }

            void expand() {
                subList.setVisibility(VISIBLE);
                divider.setVisibility(GONE);
                iconView.setImageResource(R.drawable.icon_up_arrow);
            }

            void collapse() {
                subList.setVisibility(GONE);
                divider.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.icon_open);
            }
        }

        protected class PriceViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private EditText minEdit;
            private EditText maxEdit;
            // 当前筛选选项
            private FilterItem item;

            public PriceViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.tv_name);
                minEdit = (EditText) v.findViewById(R.id.et_min);
                maxEdit = (EditText) v.findViewById(R.id.et_max);

                minEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 限制不能输入前置零
                        limitLeadingZero(s, minEdit);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        applyPriceRange();
                    }
                });
                minEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // These actions hide the keyboard. Returning false leaves the event
                        // unconsumed, so the editor's default handling still runs.
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_UNSPECIFIED:
                            case EditorInfo.IME_ACTION_DONE:
                            case EditorInfo.IME_ACTION_GO:
                            case EditorInfo.IME_ACTION_NEXT:
                            case EditorInfo.IME_ACTION_SEARCH:
                            case EditorInfo.IME_ACTION_SEND:
                                AppContext.getInstance().hideSoftInput(minEdit);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                maxEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 限制不能输入前置零
                        limitLeadingZero(s, maxEdit);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        applyPriceRange();
                    }
                });
                maxEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_UNSPECIFIED:
                            case EditorInfo.IME_ACTION_DONE:
                            case EditorInfo.IME_ACTION_GO:
                            case EditorInfo.IME_ACTION_NEXT:
                            case EditorInfo.IME_ACTION_SEARCH:
                            case EditorInfo.IME_ACTION_SEND:
                                AppContext.getInstance().hideSoftInput(maxEdit);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                minEdit.setOnTouchListener(priceTouchListener);
                maxEdit.setOnTouchListener(priceTouchListener);
            }

            private void limitLeadingZero(CharSequence s, EditText editText) {
                if (item == null) {
                    return;
                }
                // Example: "05" becomes "5" with the cursor at the end, "00" becomes "0", and
                // "0.5" is left alone because the second character is a dot. A single "0" is also
                // allowed. The setText call fires this watcher again, and that second pass finds
                // nothing to change.
                String value = s.toString().trim();
                if (value.startsWith("0") && value.length() > 1) {
                    final String newStr = value.substring(1, 2);
                    if (!newStr.equals(".")) {
                        if ("0".equals(newStr)) {
                            editText.setText("0");
                            editText.setSelection(1);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            // Drops only the first character of the untrimmed text, then puts the
                            // cursor at the end.
                            sb.append(s.subSequence(1, s.length()));
                            editText.setText(sb);
                            editText.setSelection(sb.length());
                        }
                    }

                }
            }

            private void applyPriceRange() {
                if (item == null) {
                    return;
                }
                String min = minEdit.getText().toString().trim();
                String max = maxEdit.getText().toString().trim();
                // When both fields parse, the smaller value is passed first. Example: min "50" and
                // max "20" give setRange("20", "50"), while the fields still show 50 and 20.
                if(!EmptyUtils.isEmpty(min)&&!EmptyUtils.isEmpty(max)){
                	try{
                		if(Float.parseFloat(min)>Float.parseFloat(max)){
                			item.setRange(max, min);
                		}else{
                			item.setRange(min, max);
                		}
                	}catch(NumberFormatException e){
                		item.setRange(min, max);
                	}
                }else{
                	item.setRange(min, max);
                }
            }
        }

        protected class TitleViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;

            public TitleViewHolder(View v) {
                super(v);
                titleView = (TextView) v.findViewById(R.id.tv_name);
            }
        }
    }

    class SubFilterAdapter extends RecyclerView.Adapter<SubFilterAdapter.SubViewHolder> {
        /**
         * Holds one group item, and its children are the grid cells. Each group holder's adapter
         * is given the group it is bound to on every bind.
         */
        private FilterItem items;

        /**
         * A single listener serves every cell. The position and the item come from each checkbox's
         * tag, not from the listener.
         */
        private SubCheckListener checkChangeListener = new SubCheckListener(this);

        void setSubItems(FilterItem items) {
            this.items = items;
        }

        @Override
        public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SubViewHolder sH, int position) {
            bindSubItem(sH, position);
        }

        public SubViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_sub_item, parent, false);
            return new SubViewHolder(v);
        }

        public void bindSubItem(SubViewHolder sH, int position) {
            if (sH == null) {
                return;
            }
            final FilterItem subItem = items.getChildren().get(position);
            if (subItem == null) {
                return;
            }
            // The listener is detached before setChecked, so restoring a recycled checkbox does
            // not fire a change that would mark the item it now shows as pending.
            sH.checkBox.setOnCheckedChangeListener(null);
            sH.checkBox.setText(subItem.getName());
            // The box reflects the pending flag, not isChecked, so unconfirmed choices stay
            // visible while the panel is open.
            sH.checkBox.setChecked(subItem.isPending());
            sH.checkBox.setTag(new SubItemTag(position, subItem));
            sH.checkBox.setOnCheckedChangeListener(checkChangeListener);
        }

        @Override
        public int getItemCount() {
            return items == null || items.getChildren() == null ? 0 : items.getChildren().size();
        }

        class SubCheckListener implements CompoundButton.OnCheckedChangeListener {
            SubFilterAdapter owner;

            SubCheckListener(SubFilterAdapter owner) {
                this.owner = owner;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no OnCheckChangeListener set, the method returns before setPending, so a
                // tap toggles the box but leaves the item's pending flag unchanged.
                if (FilterView.this.checkChangeListener == null) {
                    return;
                }

                Object data = buttonView.getTag();
                if (data != null) {
                    if (data instanceof SubItemTag) {
                        SubItemTag itemTag = (SubItemTag) data;
                        itemTag.item.setPending(isChecked);
                        // Rebinding the grid redraws every cell from its pending flag before the
                        // outside listener is told. The position reported is the index within this
                        // group's children.
                        owner.notifyDataSetChanged();
                        FilterView.this.checkChangeListener.onCheckChanged(itemTag.position, isChecked, itemTag.item);
                    }
                }
            }
        }

        class SubItemTag {
            int position;
            FilterItem item;

            SubItemTag(int position, FilterItem item) {
                this.position = position;
                this.item = item;
            }
        }


        class SubViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            SubViewHolder(View itemView) {
                super(itemView);
                // Relies on the sub-item layout's root being a ViewGroup whose first child is the
                // CheckBox.
                checkBox = (CheckBox) ((ViewGroup) itemView).getChildAt(0);
            }
        }
    }

    /**
     * Starts as the empty item created in initViews. setFilterData replaces it, and reset and
     * confirm report it to the action listener.
     */
    protected FilterItem rootFilter;
    private OnActionListener actionListener = null;
    private OnCheckChangeListener checkChangeListener;
    private FilterAdapter adapter;
    /**
     * Also used in onBindViewHolder to convert the 43dp row height to pixels.
     */
    protected Context context;
    private OnTouchListener priceTouchListener;
}
