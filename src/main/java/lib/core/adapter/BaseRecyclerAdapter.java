package lib.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 多类型行（BaseRow）的 ListView 适配器
 */
public class BaseRecyclerAdapter extends android.widget.BaseAdapter {

    protected Context context;
    protected final ArrayList<BaseRow> itemManager = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemManager.size();
    }

    @Override
    public BaseRow getItem(int position) {
        return itemManager.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return itemManager.get(position).getView(position, convertView, parent);
    }
}
