/*
 * Backs a sticky-header city list. Each row shows a city name, grey when the city has no shop, or
 * in the main color with a check mark when it is the selected row. Headers are read from two
 * section lists indexed by the same position as the cities. Tapping a shop city's name reports the
 * city to the listener, stores the row in selectedPosition and redraws; clearSelection resets it.
 * Without a listener, a tap changes nothing.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.bean.City;

import java.util.ArrayList;

import lib.core.util.ToastUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    /**
     * Used as passed in, and read directly by getCount and getItem, so changes to it show after
     * the next notifyDataSetChanged.
     */
    private ArrayList<City> cities;

    /**
     * Both section lists need an entry for every city row, because header lookups use the row
     * position as the index.
     */
    private ArrayList<String> sectionTitles;
    private ArrayList<Integer> sectionIds;

    /**
     * Row index of the selected city, or -1 when none is selected.
     */
    private int selectedPosition = -1;

    private OnCitySelectListener listener;

    public CityListAdapter(Context context, ArrayList<City> cities, ArrayList<String> sectionTitles, ArrayList<Integer> sectionIds) {
        this.context = context;
        this.cities = cities;
        this.sectionTitles = sectionTitles;
        this.sectionIds = sectionIds;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the city list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_vi_city);
            holder.check = convertView.findViewById(R.id.iv_vi_select);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        final City city = cities.get(position);

        // Color is set from hasShop first and then overridden for the selected row. Both branches
        // below also reset the check mark, because a recycled view keeps the previous row's state.
        holder.text.setTextColor(city.hasShop ? ContextCompat.getColor(context, R.color.color_black)
                : ContextCompat.getColor(context, R.color.color_light_grey));
        holder.text.setText(city.name);
        if (selectedPosition == position) {
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.color_main));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's city and
        // position.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, CityListAdapter.class);
                if (city.hasShop) {
                    // The listener is called before selectedPosition changes, so while it runs the
                    // old row is still marked.
                    if (listener != null) {
                        listener.onCitySelect(city);
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShort(R.string.city_no_server);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        IndexViewHolder holder;
        if (view == null) {
            holder = new IndexViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_city_index, viewGroup, false);
            holder.text = (TextView) view.findViewById(R.id.tv_ci_index);
            view.setTag(holder);
        } else {
            holder = (IndexViewHolder) view.getTag();
        }
        holder.text.setText(sectionTitles.get(i));
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows with equal ids share one header: with sectionIds [0, 0, 1], the first two rows sit
        // under one header and the third starts a new one.
        return sectionIds.get(i);
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    class IndexViewHolder {
        TextView text;
    }

    class CityViewHolder {
        TextView text;
        View check;
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectListener {
        void onCitySelect(City city);
    }
}
