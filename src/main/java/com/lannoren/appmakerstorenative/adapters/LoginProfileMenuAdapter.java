/*
 * Backs the profile menu RecyclerView. mItems stays sorted by ascending id: addMenuItem scans for
 * the new id's slot and then replaces or inserts there, notifying only that position. Binding
 * fills the title and the optional subtitle, and wires a tap to report the row's id to the
 * listener.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the profile menu, shown in id order. The profile row (id 0) is always there. An item
 * added with an id that is already shown replaces that row.
 */
public class LoginProfileMenuAdapter extends RecyclerView.Adapter<LoginProfileMenuAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<ProfileMenuItem> mItems = new ArrayList<>();
    /**
     * May be null, in which case taps do nothing; it is read at tap time, so a listener set after
     * binding still gets the clicks.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int menuId);
    }

    public static class ProfileMenuItem {
        /**
         * Sort key, identity for replacement, and the value passed to the click listener.
         */
        private final int mId;
        private final String mTitle;
        /**
         * A second line under the title; no line when null or empty.
         */
        public String subtitle;

        public ProfileMenuItem(int id, String title) {
            mId = id;
            mTitle = title;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvSubtitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tvSubtitle);
        }
    }

    public LoginProfileMenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Added first, so the list starts sorted; any id added later goes before or after it by
        // value, and id 0 replaces it.
        mItems.add(new ProfileMenuItem(0, context.getString(R.string.profile)));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void addMenuItem(ProfileMenuItem item) {
        // Linear scan to the first row whose id is not below the new one: with ids [0, 2, 5],
        // adding 3 stops at position 2.
        int position = 0;
        while (position < mItems.size() && mItems.get(position).mId < item.mId) {
            position++;
        }
        // An equal id replaces that row in place: with ids [0, 2, 5], adding id 2 stops at
        // position 1, and that row changes rather than a new one being added.
        if (position < mItems.size() && mItems.get(position).mId == item.mId) {
            mItems.set(position, item);
            notifyItemChanged(position);
        } else {
            // Otherwise the item is inserted before the larger id, or at the end when its id
            // exceeds all others (adding 7 lands at position 3).
            mItems.add(position, item);
            notifyItemInserted(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.list_item_profile_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProfileMenuItem item = mItems.get(position);
        holder.tvTitle.setText(item.mTitle);
        // Text is set even when empty so a recycled row never keeps an earlier subtitle; the next
        // line then hides the empty view.
        holder.tvSubtitle.setText(item.subtitle);
        holder.tvSubtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
        // A new click listener is created on every bind so it reports the id of the item now bound
        // to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item.mId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
