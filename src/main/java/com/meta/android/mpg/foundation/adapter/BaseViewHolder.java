/*
 * Row holder that caches child views by id and routes child clicks back to its adapter. getView
 * finds a view with findViewById and stores it for reuse. setText and setChecked build on getView
 * and return this, so calls can be chained. addOnClickListener turns the holder's layout position
 * into a data index and calls the adapter's child-click listener, which is looked up at click
 * time, so it may be set after binding.
 */
package com.meta.android.mpg.foundation.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 缓存条目里的控件，并把子控件的点击交给适配器
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Set by BaseQuickAdapter for item holders only; addOnClickListener's handlers need it.
     */
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result is stored but still reads back as a miss, so an id missing from the
            // row is searched for again on every call.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left unchanged instead of failing.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative result means the header, or a holder no longer laid out (layout
                    // position -1), and is ignored.
                    int position = getLayoutPosition() - adapter.getHeaderLayoutCount();
                    if (adapter.getOnItemChildClickListener() != null && position >= 0) {
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
                    }
                }
            });
        }
        return this;
    }
}
