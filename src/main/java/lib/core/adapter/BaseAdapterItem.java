package lib.core.adapter;

/**
 * 列表项，即 RecyclerItem
 */
public abstract class BaseAdapterItem extends RecyclerItem {
}
