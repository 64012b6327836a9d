package lib.core.adapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 列表项集合：按顺序保存列表项，并可按标签（分组）存取、删除
 */
public class ItemManager extends LinkedList<RecyclerItem> {

    private final Map<RecyclerItem, String> tags = new IdentityHashMap<>();

    public int getCount() {
        return size();
    }

    @SuppressWarnings("unchecked")
    public <T extends RecyclerItem> T getItem(int position) {
        return (T) get(position);
    }

    public void addItem(RecyclerItem item) {
        add(item);
    }

    public void add(String tag, RecyclerItem item) {
        add(item);
        tags.put(item, tag);
    }

    public void addToGroup(String group, RecyclerItem item) {
        add(group, item);
    }

    @SuppressWarnings("unchecked")
    public <T extends RecyclerItem> List<T> getItems(String tag) {
        List<T> result = new ArrayList<>();
        for (RecyclerItem item : this) {
            if (tag.equals(tags.get(item))) {
                result.add((T) item);
            }
        }
        return result;
    }

    public <T extends RecyclerItem> List<T> getGroup(String group) {
        return getItems(group);
    }

    /**
     * 删除标签为 tag 的所有列表项
     */
    public void remove(String tag) {
        Iterator<RecyclerItem> it = iterator();
        while (it.hasNext()) {
            RecyclerItem item = it.next();
            if (tag.equals(tags.get(item))) {
                it.remove();
                tags.remove(item);
            }
        }
    }

    public void removeGroup(String group) {
        remove(group);
    }

    @Override
    public void clear() {
        super.clear();
        tags.clear();
    }
}
