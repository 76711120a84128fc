/*
 * Keeps the data items in one list and lays headers, then items, then footers out as one run of
 * adapter positions. Position p is header p while p is below the header count, then item p minus
 * headers, then a footer. Each header or footer gets its own view type from a counter, kept in
 * lists parallel to the ItemView lists, so onCreateViewHolder can map a type back to its ItemView.
 * Data mutators change the list under a lock and then, when notify-on-change is on, send a narrow
 * notify shifted by the header count. The final adapter methods send data rows to the subclass's
 * OnCreateViewHolder, OnBindViewHolder and getViewType.
 */
package com.fenleren.batmessage.widget.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RecyclerView adapter over an ArrayList of items, with optional header and footer views.
 * Subclasses create the row holder in {@link #OnCreateViewHolder(ViewGroup, int)}; the adapter hands
 * each row its item through {@link BaseViewHolder#setData(Object)}.
 * <p>
 * Positions given to callers (item clicks, {@link #getItem(int)}, {@link #insert}, {@link #remove(int)})
 * are positions in the data list: headers are not counted.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * A header or footer row: the adapter asks for its view once per holder and binds it on
     * every display.
     */
    public interface ItemView {
        /**
         * Called from onCreateViewHolder whenever a new holder for this row's view type is needed.
         */
        View onCreateView(ViewGroup parent);

        /**
         * Called on every bind of this row, with the view that onCreateView returned.
         */
        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        /**
         * The position is a data position, because click listeners are set only on data-row
         * holders.
         */
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, View itemView);
    }

    /** View types given to headers and footers; data rows use {@link #getViewType(int)}. */
    private static final int ITEM_VIEW_TYPE_BASE = Integer.MIN_VALUE / 2;

    /**
     * The constructors leave this an ArrayList, and every mutation below is made on it directly.
     */
    protected List<T> mObjects;
    private final Object mLock = new Object();
    /**
     * When false, mutators change the list without any notify, and the caller must notify the
     * adapter itself.
     */
    private boolean mNotifyOnChange = true;
    private Context mContext;

    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();
    /**
     * Each added header or footer takes the next value, and values are never reused after removal,
     * so all live header/footer types differ. For example, the first header gets MIN_VALUE/2 and a
     * footer added next gets MIN_VALUE/2 + 1.
     */
    private int nextItemViewType = ITEM_VIEW_TYPE_BASE;
    /**
     * headerTypes.get(i) is the view type of headers.get(i); add and remove change both lists at
     * the same index.
     */
    private final ArrayList<Integer> headerTypes = new ArrayList<>();
    private final ArrayList<Integer> footerTypes = new ArrayList<>();

    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<>(Arrays.asList(objects)));
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        // Another ArrayList is kept as the same object, so later changes made through the caller's
        // reference reach the adapter. Any other list is copied.
        mObjects = objects instanceof ArrayList ? objects : new ArrayList<>(objects);
    }

    public Context getContext() {
        return mContext;
    }

    // ---------------------------------------------------------------- headers and footers

    public void addHeader(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        headers.add(view);
        headerTypes.add(nextItemViewType++);
        // The new header is last among the headers, so with 2 already present it appears at
        // position 2.
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        footers.add(view);
        footerTypes.add(nextItemViewType++);
        // With 1 header, 5 items and now 2 footers, the new footer is at 1 + 5 + 2 - 1 = 7.
        notifyItemInserted(headers.size() + getCount() + footers.size() - 1);
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index < 0) return;
        headers.remove(index);
        headerTypes.remove(index);
        notifyItemRemoved(index);
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index < 0) return;
        footers.remove(index);
        footerTypes.remove(index);
        // Footers follow the headers and items, so footer index i sits at headers + items + i.
        notifyItemRemoved(headers.size() + getCount() + index);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        headerTypes.clear();
        if (count > 0) notifyItemRangeRemoved(0, count);
    }

    public void removeAllFooter() {
        int count = footers.size();
        // The start is taken before the footer lists are cleared, so the range covers the old
        // footer positions.
        int start = headers.size() + getCount();
        footers.clear();
        footerTypes.clear();
        if (count > 0) notifyItemRangeRemoved(start, count);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public ItemView getHeader(int index) {
        return headers.get(index);
    }

    public ItemView getFooter(int index) {
        return footers.get(index);
    }

    // ---------------------------------------------------------------- data

    public void add(T object) {
        synchronized (mLock) {
            mObjects.add(object);
        }
        // getCount already includes the new item, so with 2 headers and now 4 items the insert is
        // reported at 2 + 4 - 1 = 5.
        if (mNotifyOnChange) notifyItemInserted(headers.size() + getCount() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        int count = collection == null ? 0 : collection.size();
        if (count == 0) return;
        synchronized (mLock) {
            mObjects.addAll(collection);
        }
        // With 1 header, 3 old items and 2 added, the range starts at 1 + 5 - 2 = 4 and covers 2
        // positions.
        if (mNotifyOnChange) notifyItemRangeInserted(headers.size() + getCount() - count, count);
    }

    @SafeVarargs
    public final void addAll(T... items) {
        if (items == null || items.length == 0) return;
        addAll(Arrays.asList(items));
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            // The index is a data position from 0 to getCount, and the list throws
            // IndexOutOfBoundsException outside that range.
            mObjects.add(index, object);
        }
        if (mNotifyOnChange) notifyItemInserted(headers.size() + index);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        int count = collection == null ? 0 : collection.size();
        if (count == 0) return;
        synchronized (mLock) {
            mObjects.addAll(index, collection);
        }
        if (mNotifyOnChange) notifyItemRangeInserted(headers.size() + index, count);
    }

    public void insertAll(T[] items, int index) {
        if (items == null || items.length == 0) return;
        insertAll(Arrays.asList(items), index);
    }

    public void update(T object, int position) {
        synchronized (mLock) {
            mObjects.set(position, object);
        }
        if (mNotifyOnChange) notifyItemChanged(headers.size() + position);
    }

    public void remove(T object) {
        int position;
        synchronized (mLock) {
            // Only the first equal item is removed. Returning inside the block still releases the
            // lock, and nothing is notified.
            position = mObjects.indexOf(object);
            if (position < 0) return;
            mObjects.remove(position);
        }
        if (mNotifyOnChange) notifyItemRemoved(headers.size() + position);
    }

    public void remove(int position) {
        synchronized (mLock) {
            mObjects.remove(position);
        }
        if (mNotifyOnChange) notifyItemRemoved(headers.size() + position);
    }

    public void removeAll() {
        int count = getCount();
        synchronized (mLock) {
            mObjects.clear();
        }
        // The removed range begins right after the headers, so headers and footers keep their
        // views.
        if (mNotifyOnChange && count > 0) notifyItemRangeRemoved(headers.size(), count);
    }

    /** Removes every item; headers and footers stay. */
    public void clear() {
        int count = getCount();
        synchronized (mLock) {
            mObjects.clear();
        }
        if (mNotifyOnChange && count > 0) notifyItemRangeRemoved(headers.size(), count);
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            Collections.sort(mObjects, comparator);
        }
        // A sort can move any item, so the whole set is redrawn.
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /** The adapter's own list (an ArrayList): changes made to it show after notifyDataSetChanged. */
    public List<T> getAllData() {
        return mObjects;
    }

    /** Number of data items, without headers and footers. */
    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    /** Creates the holder of a data row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the data item at this data position; 0 unless overridden. */
    public int getViewType(int position) {
        // A data type must differ from every header/footer type, which count up from
        // Integer.MIN_VALUE / 2; otherwise onCreateViewHolder would build a header or footer view
        // for it.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The raw holder type makes this call unchecked; the holder must accept this adapter's
        // item type.
        holder.setData(getItem(position));
    }

    @Override
    public final int getItemCount() {
        return headers.size() + getCount() + footers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // For example, with 2 headers, 3 items and 1 footer, positions 0–1 are headers, 2–4 are
        // data 0–2, and 5 is footer 0.
        int headerCount = headers.size();
        if (position < headerCount) {
            return headerTypes.get(position);
        }
        int dataPosition = position - headerCount;
        if (dataPosition < getCount()) {
            return getViewType(dataPosition);
        }
        return footerTypes.get(dataPosition - getCount());
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked first and footer types next; any other type is treated as a
        // data row.
        int index = headerTypes.indexOf(viewType);
        if (index >= 0) {
            return new ItemViewHolder(headers.get(index).onCreateView(parent));
        }
        index = footerTypes.indexOf(viewType);
        if (index >= 0) {
            return new ItemViewHolder(footers.get(index).onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so it stays right after
            // inserts. NO_POSITION, seen while a removal is pending, is ignored.
            int position = holder.getAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(position - headers.size());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                return mItemLongClickListener.onItemLongClick(position - headers.size(), v);
            }
            return false;
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Set on every bind, so the holder's getOwnerAdapter and getDataPosition work for headers,
        // data rows and footers alike.
        holder.ownerAdapter = this;
        int headerCount = headers.size();
        if (position < headerCount) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < getCount()) {
            OnBindViewHolder(holder, dataPosition);
            return;
        }
        footers.get(dataPosition - getCount()).onBindView(holder.itemView);
    }

    /** Header and footer rows take a whole line of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter is attached gets the wrapping
        // lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // The previous lookup still sizes data rows and is asked with the adapter position,
            // headers included.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int dataPosition = position - headers.size();
                    if (dataPosition < 0 || dataPosition >= getCount()) {
                        return grid.getSpanCount();
                    }
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }

    /**
     * Holder for header and footer rows; its setData is never called here, because those rows bind
     * through ItemView.onBindView.
     */
    private static final class ItemViewHolder extends BaseViewHolder<Object> {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
