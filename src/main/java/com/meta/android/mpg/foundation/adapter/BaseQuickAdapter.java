/*
 * RecyclerView adapter that keeps an optional single header at position 0 ahead of the data list,
 * so every adapter position is shifted by getHeaderLayoutCount before it indexes the data.
 * onCreateViewHolder wraps the header view as is, or inflates an item layout and attaches a click
 * listener that reports data positions; onBindViewHolder hands each item to the subclass's
 * bindItem. Load-more works as a small state machine: binding the last row posts onLoadMore once,
 * and the caller must answer with loadMoreComplete or loadMoreEnd before another request can fire.
 * setNewData resets that state.
 */
package com.meta.android.mpg.foundation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用列表适配器：一个条目布局、可选的头部、条目/子控件点击、滑到底部加载更多
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * View type reserved for the header; getItemViewType returns it only for position 0, and only
     * when a header exists.
     */
    public static final int HEADER_VIEW = 0x00000111;

    private final int layoutResId;
    /**
     * Never null, because both constructors and setNewData replace null with an empty list. The
     * list passed in is kept as is, so outside changes show up here without any notification.
     */
    private List<T> data;
    private View headerView;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set only through setOnLoadMoreListener and used only to post the load-more call.
     */
    private RecyclerView recyclerView;
    /**
     * loadingMore blocks repeat requests while one is pending, and loadMoreEnd blocks all further
     * requests until setNewData.
     */
    private boolean loadingMore = false;
    private boolean loadMoreEnd = false;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void bindItem(@NonNull VH viewHolder, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadingMore = false;
        loadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        // New items go at the end, so the first new adapter position is the header count plus the
        // old size. For example, with a header, 10 old items and 5 new ones, data grows to 15 and
        // the insert starts at 1 + 15 - 5 = 11 for 5 rows.
        notifyItemRangeInserted(getHeaderLayoutCount() + data.size() - newData.size(), newData.size());
    }

    public void addHeaderView(View header) {
        // A second call replaces the header in place and reports a change rather than an insert,
        // because slot 0 already exists.
        boolean added = headerView == null;
        headerView = header;
        if (added) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public int getHeaderLayoutCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        // Subclasses receive data-relative positions; with a header, adapter position 3 becomes
        // data index 2.
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getItemLayoutId(int viewType) {
        return layoutResId;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            // Header holders skip setAdapter and the item click listener below.
            return createViewHolder(headerView);
        }
        final VH holder = onCreateItemViewHolder(parent, viewType);
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, because
                // recycled holders move. Subtracting the header turns it into a data index, and a
                // negative result, meaning the header, is ignored.
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    protected VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected VH createViewHolder(View view) {
        // The unchecked cast holds only when VH is BaseViewHolder itself, so a subclass with its
        // own holder type must override this.
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        bindItem(holder, data.get(position - getHeaderLayoutCount()));
        // 绑定到最后一条时加载更多（布局中不能改数据，延后执行）
        if (position == getItemCount() - 1 && onLoadMoreListener != null && !loadingMore && !loadMoreEnd) {
            // Set before posting so that rebinding the last row, before the posted call runs,
            // cannot queue a second request.
            loadingMore = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        this.onLoadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * 本页加载完成，还有下一页
     */
    public void loadMoreComplete() {
        // Lets the next bind of the last row request another page.
        loadingMore = false;
    }

    /**
     * 没有更多了
     */
    public void loadMoreEnd() {
        // Stops all further requests until setNewData clears the flag.
        loadingMore = false;
        loadMoreEnd = true;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
