/*
 * Backs a fixed three-tab RecyclerView strip: position i shows TITLES[i] and reports MENU_IDS[i]
 * to the listener when tapped.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

/**
 * The horizontal tab strip of the promo screen: New, Hot and Sale. Each tab's menu id is the
 * PromoListFragment type it opens.
 */
public class PromoTabsAdapter extends RecyclerView.Adapter<PromoTabsAdapter.TabHolder> {

    /**
     * Parallel to TITLES: getItemCount reads this array's length and binding indexes both arrays
     * with the same position, so they must keep the same length and order.
     */
    private static final int[] MENU_IDS = {
            PromoListFragment.TYPE_NEWEST,
            PromoListFragment.TYPE_HOT,
            PromoListFragment.TYPE_DISCOUNTED
    };
    private static final int[] TITLES = {
            R.string.take_away_tab_new,
            R.string.take_away_tab_hot,
            R.string.take_away_tab_sale
    };

    private final LayoutInflater mInflater;
    /**
     * While null, tab taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(int menuId);
    }

    public PromoTabsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return MENU_IDS.length;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(mInflater.inflate(R.layout.item_promo_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        // Captured as final so the listener reports this bind's tab; rebinding a recycled holder
        // replaces the listener.
        final int menuId = MENU_IDS[position];
        holder.tvTitle.setText(TITLES[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(menuId);
                }
            }
        });
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        TabHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTabTitle);
        }
    }
}
