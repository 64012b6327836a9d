/*
 * Lists the selected filter options, each with a title and a delete button. Options of type 1 show
 * range text and are reset by clearing the range; options of type 0 show their name and are reset
 * by clearing the pending and applied flags. removeOption and clearOptions reset each option
 * before dropping it, changing both the FilterItem objects and the list passed to the constructor
 * or setItems, which is kept without a copy. The delete button is tagged with its option so
 * deleteListener can tell which one to remove.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.search.request.FilterItem;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FilterItem> options;
    private View.OnClickListener deleteListener;

    public OptionAdapter(Context context, List<FilterItem> options) {
        this.context = context;
        this.options = options;
    }

    public void setItems(List<FilterItem> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    /**
     * Resets the option, removes its first equal entry (List.remove uses equals), refreshes, and
     * returns the remaining count, e.g. 3 options leave 2, so the caller can react when 0 remain.
     */
    public int removeOption(FilterItem option) {
        resetOption(option);
        options.remove(option);
        notifyDataSetChanged();
        return options.size();
    }

    public void clearOptions() {
        // Every option is reset before the list is emptied, so the FilterItem objects stop reading
        // as selected, not just this list.
        for (FilterItem option : options) {
            resetOption(option);
        }
        options.clear();
        notifyDataSetChanged();
    }

    private void resetOption(FilterItem option) {
        // Options of any other type are left unchanged.
        switch (option.getType()) {
            case 0:
                option.setPending(false);
                option.setApplied(false);
                break;
            case 1:
                option.clearRange();
                break;
        }
    }

    public void setDeleteListener(View.OnClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_option_item, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent, viewType);
    }

    public void bindOptionViewHolder(OptionViewHolder holder, int position) {
        FilterItem option = options.get(position);
        // Type 1 options show their range text instead of a name.
        if (option.getType() == 1) {
            holder.titleText.setText(option.getRangeText());
        } else {
            holder.titleText.setText(option.getName());
        }
        // With no listener, the tag and click handler are cleared so a reused holder keeps no
        // earlier option or listener.
        if (deleteListener != null) {
            holder.deleteButton.setTag(option);
            holder.deleteButton.setOnClickListener(deleteListener);
        } else {
            holder.deleteButton.setTag(null);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOptionViewHolder((OptionViewHolder) holder, position);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private View deleteButton;

        OptionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_option);
            deleteButton = itemView.findViewById(R.id.img_btn_delete);
        }
    }
}
