package lib.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 多类型列表的 RecyclerView 适配器：列表项（RecyclerItem）各自创建、绑定视图
 */
public class BasePresenter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected final ItemManager itemManager = new ItemManager();
    protected final ItemManager items = itemManager;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (RecyclerItem item : itemManager) {
            if (item.getItemType() == viewType) {
                return item.onCreateViewHolder(parent);
            }
        }
        throw new IllegalStateException("no item of type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        itemManager.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemManager.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
