/*
 * Base for binding one kind of list item: subclasses must implement the three-argument convert,
 * while the payload variant and the click and long-click hooks do nothing by default.
 */
package com.meta.android.mpg.mix.delegate;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meta.android.mpg.foundation.adapter.BaseViewHolder;

import java.util.List;

public abstract class ItemDelegate<T, V extends BaseViewHolder> {

    public Context context;

    public abstract void convert(@NonNull V holder, T item, int position);


    public void convert(@NonNull V holder, T item, int position, @NonNull List<Object> payLoads) {

    }

    /**
     * 监听这个条目的点击事件
     */
    public void onItemClick(V holder, T item, int position) {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onItemLongClick(V holder, T item, int position) {
        return false;
    }

}
