package lib.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表项：创建并绑定自己的 ViewHolder，以类型区分视图
 */
public abstract class RecyclerItem {

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemType();
}
