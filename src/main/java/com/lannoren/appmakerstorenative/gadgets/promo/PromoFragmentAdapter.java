/*
 * Flattens promo data into a list of Row objects for a RecyclerView and forwards taps to two
 * listener interfaces. setData, setListData and setHeaderViewItem store their input and call
 * buildRows, which rebuilds mRows from scratch; getItemViewType, onCreateViewHolder and
 * onBindViewHolder then read that list by position. Search data in mListData, once set, takes
 * precedence over the gadgets until either setData overload clears it. Cart counts live in
 * mCartCounts, shared by all product holders and changed without rebuilding rows, while a mode
 * change only re-requests view types.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.PromoItem;
import com.lannoren.appmakerstorenative.data.realm.RealmItem;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayProductFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.ViewModeController;
import com.lannoren.appmakerstorenative.utils.Glider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a promo list as flat rows: an optional header, then for each PromoGadget a section title
 * followed by its products. Search results are shown as products only.
 */
public class PromoFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header and section types take the whole row in grid mode. A product's view type is the
     * current mode, 1 (list) or 2 (grid).
     */
    static final int TYPE_HEADER = 0;
    /**
     * Every product row is stored with this value; getItemViewType turns it into the grid value at
     * display time, so switching mode needs no rebuild of mRows.
     */
    private static final int TYPE_PRODUCT_LIST = 1;
    private static final int TYPE_PRODUCT_GRID = 2;
    /**
     * Distinct from 0, 1 and 2, so the switch in onCreateViewHolder tells section rows apart from
     * both product layouts.
     */
    static final int TYPE_SECTION = 4;

    /**
     * Products shown per section on the limited list; "more" opens the whole section.
     */
    private static final int LIMITED_ITEMS_COUNT = 4;

    /**
     * Kept for the Glider.show calls made by the header and product holders.
     */
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * While null, item taps do nothing, since each click handler checks for null first.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * While null, the more, cart, add and remove buttons do nothing.
     */
    private OnInnerButtonClickListener mOnInnerButtonClickListener;
    /**
     * Only read by getItemViewType; setCurrentMode changes it.
     */
    private int mCurrentMode = ViewModeController.MODE_LIST;

    /**
     * The header row is added only while this is non-null and no search data is set.
     */
    private RealmItem mHeaderItem;
    /**
     * May be null, in which case buildRows adds no section or product rows.
     */
    private List<PromoGadget> mGadgets;
    /**
     * 0 on the limited list, which shows every gadget.
     */
    private long mFilterGadgetId;
    /**
     * Non-null means search mode; both setData overloads reset it to null.
     */
    private List<ListItem> mListData;
    /**
     * Keyed by product id; a product with no entry reads as 0 through getCartCount.
     */
    private final Map<Long, Integer> mCartCounts = new HashMap<>();
    /**
     * One entry per adapter position; buildRows clears and refills it completely.
     */
    private final List<Row> mRows = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClicked(PromoItem item);
    }

    public interface OnInnerButtonClickListener {
        void onMoreClicked(PromoGadget gadget);

        void onCartClicked(PromoGadget gadget);

        /**
         * isAdded is true from the add button and false from remove. The adapter does not change
         * its own counts on this tap, so the shown count only moves when the caller reports back
         * through updateCartItemValue or setCartItems.
         */
        void onAddRemoveItemClicked(PromoGadget gadget, long productId, boolean isAdded);
    }

    /**
     * A product with the PromoGadget it belongs to. The gadget may be null for a search result.
     */
    public static class ListItem {
        private final PromoItem mItem;
        private final PromoGadget mGadget;

        public ListItem(PromoItem item, PromoGadget gadget) {
            mItem = item;
            mGadget = gadget;
        }
    }

    /**
     * One adapter position: the header, a section title (gadget only) or a product.
     */
    private static class Row {
        private final int mType;
        private final PromoItem mItem;
        private final PromoGadget mGadget;

        Row(int type, PromoItem item, PromoGadget gadget) {
            mType = type;
            mItem = item;
            mGadget = gadget;
        }
    }

    public PromoFragmentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnInnerButtonClicked(OnInnerButtonClickListener listener) {
        mOnInnerButtonClickListener = listener;
    }

    /**
     * Only notifies: the rows stay as built and getItemViewType maps product rows to the new
     * layout.
     */
    public void setCurrentMode(int mode) {
        mCurrentMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Passing null removes the header row on the rebuild. While search data is set, no header row
     * is shown whatever this holds.
     */
    public void setHeaderViewItem(RealmItem item) {
        mHeaderItem = item;
        buildRows();
    }

    /**
     * The limited list: every PromoGadget with at most LIMITED_ITEMS_COUNT products.
     */
    public void setData(List<PromoGadget> gadgets) {
        mGadgets = gadgets;
        // 0 selects the limited list, so addGadgetRows caps every gadget at LIMITED_ITEMS_COUNT.
        mFilterGadgetId = 0;
        // Clearing search data here is what brings the gadget rows back.
        mListData = null;
        buildRows();
    }

    /**
     * The whole list of the one PromoGadget with the given id.
     */
    public void setData(List<PromoGadget> gadgets, long filterGadgetId) {
        mGadgets = gadgets;
        // A filter id of 0 behaves like the limited list. If no gadget has the id, only the header
        // row, if any, remains.
        mFilterGadgetId = filterGadgetId;
        mListData = null;
        buildRows();
    }

    /**
     * Search results: products only, without header or section titles.
     */
    public void setListData(List<ListItem> listData) {
        // Passing null returns to the gadget rows from the last setData call.
        mListData = listData;
        buildRows();
    }

    /**
     * Adds delta (negative for a removal) to the product's count in the cart.
     */
    public void updateCartItemValue(long productId, int delta) {
        // Example: a stored count of 2 with delta -1 becomes 1; a product with no entry starts
        // from 0, so delta 1 stores 1. Every row is redrawn, not just this product's.
        mCartCounts.put(productId, getCartCount(productId) + delta);
        notifyDataSetChanged();
    }

    public void setCartItems(PromoCarts promoCarts) {
        // Replaces all counts; a null products map leaves every product at 0.
        mCartCounts.clear();
        if (promoCarts.products != null) {
            mCartCounts.putAll(promoCarts.products);
        }
        notifyDataSetChanged();
    }

    private int getCartCount(long productId) {
        Integer count = mCartCounts.get(productId);
        return count == null ? 0 : count;
    }

    /**
     * Example: a header plus gadgets with 6 and 3 products on the limited list gives 1 + (1 + 4) +
     * (1 + 3) = 10 rows; filtered to the first gadget it gives 1 + 1 + 6 = 8.
     */
    private void buildRows() {
        mRows.clear();
        if (mListData != null) {
            for (ListItem listItem : mListData) {
                // Search rows keep whatever gadget the ListItem carries, which may be null.
                mRows.add(new Row(TYPE_PRODUCT_LIST, listItem.mItem, listItem.mGadget));
            }
        } else {
            if (mHeaderItem != null) {
                mRows.add(new Row(TYPE_HEADER, null, null));
            }
            if (mGadgets != null) {
                for (PromoGadget gadget : mGadgets) {
                    if (mFilterGadgetId == 0 || gadget.getId() == mFilterGadgetId) {
                        addGadgetRows(gadget);
                    }
                }
            }
        }
        // Notifying after each rebuild spares every setter from doing it.
        notifyDataSetChanged();
    }

    private void addGadgetRows(PromoGadget gadget) {
        mRows.add(new Row(TYPE_SECTION, null, gadget));
        int count = 0;
        for (PromoItem item : gadget.getItems()) {
            // The cap holds only on the limited list: when count reaches 4 the loop stops before a
            // fifth product is added.
            if (mFilterGadgetId == 0 && count == LIMITED_ITEMS_COUNT) {
                break;
            }
            mRows.add(new Row(TYPE_PRODUCT_LIST, item, gadget));
            count++;
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: in grid mode a stored product row (1) reports 2, while header (0) and section
        // (4) rows report their own type.
        int type = mRows.get(position).mType;
        if (type == TYPE_PRODUCT_LIST && mCurrentMode == ViewModeController.MODE_GRID) {
            type = TYPE_PRODUCT_GRID;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and section layouts don't depend on the mode; type 1 and any unlisted type get
        // the list product layout.
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderHolder(mInflater.inflate(R.layout.item_promo_header, parent, false));
                break;
            case TYPE_SECTION:
                holder = new SectionHolder(mInflater.inflate(R.layout.item_promo_section, parent, false));
                break;
            case TYPE_PRODUCT_GRID:
                holder = new ProductHolder(mInflater.inflate(R.layout.item_promo_product_grid, parent, false));
                break;
            default:
                holder = new ProductHolder(mInflater.inflate(R.layout.item_promo_product, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = mRows.get(position);
        // Dispatch goes by holder class rather than row type; they agree because RecyclerView
        // creates the holder for the type getItemViewType gave at this position.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind(mHeaderItem);
        } else if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).bind(row.mGadget);
        } else {
            ((ProductHolder) holder).bind(row.mItem, row.mGadget);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final TextView tvDescription;

        HeaderHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivHeaderPhoto);
            tvDescription = (TextView) itemView.findViewById(R.id.tvHeaderDescription);
        }

        /**
         * Reads mHeaderItem, which the header row's presence guarantees was non-null at the last
         * rebuild.
         */
        void bind(RealmItem item) {
            tvDescription.setText(item.getDescription());
            Glider.show(mContext, item.getOriginalPhoto(), ivPhoto);
        }
    }

    private class SectionHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final View btnMore;
        private final View btnCart;

        SectionHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvSectionTitle);
            btnMore = itemView.findViewById(R.id.btnMore);
            btnCart = itemView.findViewById(R.id.btnCart);
        }

        void bind(final PromoGadget gadget) {
            tvTitle.setText(gadget.getTitle());
            // Listeners are replaced on every bind, so a recycled holder reports the gadget of its
            // current row rather than an earlier one.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnInnerButtonClickListener != null) {
                        mOnInnerButtonClickListener.onMoreClicked(gadget);
                    }
                }
            });
            btnCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnInnerButtonClickListener != null) {
                        mOnInnerButtonClickListener.onCartClicked(gadget);
                    }
                }
            });
        }
    }

    private class ProductHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final TextView tvName;
        private final TextView tvPrice;
        private final TextView tvInitialPrice;
        private final TextView tvCartCount;
        private final View btnAdd;
        private final View btnRemove;

        ProductHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivProductPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvInitialPrice = (TextView) itemView.findViewById(R.id.tvProductInitialPrice);
            tvCartCount = (TextView) itemView.findViewById(R.id.tvCartCount);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }

        void bind(final PromoItem item, final PromoGadget gadget) {
            // A search result without its gadget has no currency and no cart to add to.
            String currencySymbol = gadget == null ? null : gadget.getCurrencySymbol();
            tvName.setText(item.getName());
            tvPrice.setText(TakeAwayProductFragment.formatPrice(item.getPrice(), currencySymbol));
            // Example: initial price 10 and price 8 show the initial price followed by " -" and
            // getDiscount() and "%"; the discount figure comes from getDiscount, not from the two
            // prices. An equal or lower initial price hides the view.
            if (item.getInitialPrice() > item.getPrice()) {
                tvInitialPrice.setText(TakeAwayProductFragment.formatPrice(item.getInitialPrice(), currencySymbol) + " -" + item.getDiscount() + "%");
                tvInitialPrice.setVisibility(View.VISIBLE);
            } else {
                // Hiding explicitly clears a struck price left on a recycled holder.
                tvInitialPrice.setVisibility(View.GONE);
            }
            // Read from the shared map on each bind, which is why count changes only need a
            // redraw.
            tvCartCount.setText(String.valueOf(getCartCount(item.getId())));
            Glider.show(mContext, item.getOriginalPhoto(), ivPhoto);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(item);
                    }
                }
            });

            // Setting visibility on every bind resets recycled holders that last showed a search
            // result without a gadget.
            int cartVisibility = gadget == null ? View.GONE : View.VISIBLE;
            btnAdd.setVisibility(cartVisibility);
            btnRemove.setVisibility(cartVisibility);
            tvCartCount.setVisibility(cartVisibility);
            // The listeners are attached even while the buttons are hidden; they then receive no
            // taps.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnInnerButtonClickListener != null) {
                        mOnInnerButtonClickListener.onAddRemoveItemClicked(gadget, item.getId(), true);
                    }
                }
            });
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnInnerButtonClickListener != null) {
                        mOnInnerButtonClickListener.onAddRemoveItemClicked(gadget, item.getId(), false);
                    }
                }
            });
        }
    }
}
