package lib.core.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 的一行：给出类型和视图
 */
public abstract class BaseRow {

    public abstract int getType();

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
