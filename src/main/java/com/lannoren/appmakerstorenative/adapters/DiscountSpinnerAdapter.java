/*
 * Feeds Discount rows to a Spinner. setData swaps in the caller's list and refreshes; the closed
 * spinner and each drop-down row both go through bindView, which differs only in the platform
 * layout it inflates. getItemId returns the discount's own id rather than its position, so a
 * selected id can be matched back to a Discount.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.entity.Discount;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The additional discounts of an order, each shown as its title with its percent, e.g.
 * "Students (10%)".
 */
public class DiscountSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * The pattern drops trailing zeros and keeps at most two decimals: 10 prints as "10", 12.5 as
     * "12.5" and 33.333 as "33.33".
     */
    private final DecimalFormat mPercentFormat = new DecimalFormat("0.##");
    /**
     * Starts empty, so getCount is 0 before setData is called.
     */
    private List<Discount> mData = new ArrayList<>();

    public DiscountSpinnerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Discount> data) {
        // The list is kept as given, not copied, so it must not be null: getCount calls size on
        // it.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Discount getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
        // The cast holds because both platform layouts have a TextView as their root, so a
        // recycled view can be reused directly.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(layoutId, parent, false));
        Discount discount = getItem(position);
        // For a discount titled "Students" with percent 10.50 this builds "Students (10.5%)".
        view.setText(discount.getTitle() + " (" + mPercentFormat.format(discount.getPercent()) + "%)");
        return view;
    }
}
