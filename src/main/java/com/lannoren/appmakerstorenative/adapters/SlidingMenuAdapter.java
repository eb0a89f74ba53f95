/*
 * Backs a RecyclerView menu of gadgets. Each row is inflated from item_gadget, whose root view is
 * the title TextView itself; binding sets the title and attaches a click handler. The handler
 * passes the whole RealmGadget to the OnGadgetItemClickListener.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.gadget_list.OnGadgetItemClickListener;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists gadgets by title, in the order given; a tap reports the gadget to the listener.
 */
public class SlidingMenuAdapter extends RecyclerView.Adapter<SlidingMenuAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Empty until setData, so the list shows no rows at first.
     */
    private List<RealmGadget> mGadgets = new ArrayList<>();
    /**
     * May be null, in which case taps are ignored; it is read at tap time, not at bind time.
     */
    private OnGadgetItemClickListener mListener;

    public SlidingMenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list itself, so a live list shows its current content after notifyDataSetChanged.
     */
    public void setData(List<RealmGadget> gadgets) {
        // Must not be null, since getItemCount calls size on it.
        mGadgets = gadgets;
        notifyDataSetChanged();
    }

    public void setOnGadgetItemClickListener(OnGadgetItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_gadget, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click handler reports the gadget fetched at this bind, even if
        // the row is later recycled for another position.
        final RealmGadget gadget = mGadgets.get(position);
        holder.tvTitle.setText(gadget.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGadgetClicked(gadget);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGadgets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // This works only while the item_gadget root is a TextView; any other root would throw
            // ClassCastException here.
            tvTitle = (TextView) itemView;
        }
    }
}
