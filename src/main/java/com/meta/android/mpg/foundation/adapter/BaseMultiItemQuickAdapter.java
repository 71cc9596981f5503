/*
 * Adapter for lists with several layouts: each item's getSortOrder value is its view type, and
 * addItemType maps that type to the layout the base adapter inflates for it.
 */
package com.meta.android.mpg.foundation.adapter;

import android.util.SparseIntArray;

import com.meta.android.mpg.mix.model.Sortable;

import java.util.List;

/**
 * 多种条目的适配器：条目的 getSortOrder() 是它的类型，每种类型一个布局
 */
public abstract class BaseMultiItemQuickAdapter<T extends Sortable, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        // Passes layout 0 because getItemLayoutId is overridden here, so the single-layout id is
        // never read.
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getSortOrder();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // SparseIntArray returns 0 for a type that was never registered, and 0 is not a layout, so
        // every sort order present in the data needs an addItemType call first.
        return layouts.get(viewType);
    }
}
