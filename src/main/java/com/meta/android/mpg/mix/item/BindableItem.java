package com.meta.android.mpg.mix.item;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.meta.android.mpg.foundation.adapter.BaseViewHolder;

/**
 * Base item that sets the state of its views on a BaseViewHolder according to its bind mode.
 */
public abstract class BindableItem {

    private int bindMode = 1;
    private boolean selectable = false;

    @LayoutRes
    public abstract int getLayoutId();

    public void setBindMode(int bindMode) {
        this.bindMode = bindMode;
    }

    private void bindPrimary(BaseViewHolder holder, boolean visible) {
        int id = getPrimaryId();
        if (id != 0) {
            holder.setChecked(id, visible);
        }
    }

    private void bindOverlay(BaseViewHolder holder, boolean visible) {
        int id = getOverlayId();
        holder.setChecked(id, visible);
    }

    private void bindAction(BaseViewHolder holder, boolean visible) {
        int id = getActionId();
        holder.setChecked(id, visible);
    }

    public void bind(BaseViewHolder holder) {
        // modes 1 to 4 are known; any other mode leaves the views untouched
        switch (bindMode) {
            case 1:
                bindOverlay(holder, false);
                bindAction(holder, false);
                break;
            case 2:
                bindOverlay(holder, true);
                bindAction(holder, false);
                break;
            case 3:
                bindOverlay(holder, false);
                bindAction(holder, true);
                break;
            case 4:
                bindOverlay(holder, false);
                bindAction(holder, false);
                bindPrimary(holder, true);
                return;
            default:
                return;
        }
        bindPrimary(holder, false);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @IdRes
    protected abstract int getOverlayId();

    @IdRes
    protected abstract int getActionId();

    public int getBindMode() {
        return bindMode;
    }

    @IdRes
    protected abstract int getPrimaryId();

    public final boolean isActive() {
        return getPrimaryId() == 0 || selectable;
    }
}
