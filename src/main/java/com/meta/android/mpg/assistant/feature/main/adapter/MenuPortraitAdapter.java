/*
 * Binds the portrait menu bar from MenuItems using one layout, with every row fixed to a quarter
 * of the screen width minus 80dp so that four entries fit across. The width is computed once in
 * the constructor and applied in onCreateItemViewHolder, while bindItem only restyles a row's
 * contents from the item's selected flag.
 */
package com.meta.android.mpg.assistant.feature.main.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.foundation.adapter.BaseQuickAdapter;
import com.meta.android.mpg.foundation.adapter.BaseViewHolder;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.response.MenuItem;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.ImageLoader;
import com.meta.android.mpg.mix.util.OrientationUtils;

public class MenuPortraitAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {
    public final int itemWidth;

    public MenuPortraitAdapter() {
        super(ResourceHelper.getLayoutId("mpg_game_assistant_menu_item_portrait"));
        int screenW = OrientationUtils.getScreenSize(AppContext.getContext())[0];
        // Example: 1080px wide at 3px per dp gives (1080 - 240) / 4 = 210px; integer division
        // drops any remainder.
        itemWidth = (screenW - OrientationUtils.dp2px(AppContext.getContext(), 80.0F)) / 4;
    }

    private int getResId(String name) {
        return ResourceHelper.getViewId(name);
    }


    @Override
    protected void bindItem(@NonNull BaseViewHolder viewHolder, MenuItem item) {
        RelativeLayout itemBg = viewHolder.getView(getResId("rl_parent_icon"));
        ImageView imageView = viewHolder.getView(getResId("iv_menu_icon"));
        TextView tvTitle = viewHolder.getView(getResId("tv_title"));
        ImageView ivArrow = viewHolder.getView(getResId("iv_arrow"));
        tvTitle.setText(item.title);

        String color;
        if (item.selected) {
            itemBg.setBackgroundResource(ResourceHelper.getDrawableId("mpg_shape_white_corner8"));
            ImageLoader.loadImage(imageView, item.selectedIcon, 0, null, null, null);
            ivArrow.setVisibility(View.VISIBLE);
            color = "#ff4200";
        } else {
            // Resource id 0 clears the background, so a reused row loses the selected background.
            itemBg.setBackgroundResource(0);
            ImageLoader.loadImage(imageView, item.normalIcon, 0, null, null, null);
            // INVISIBLE rather than GONE keeps the arrow's space, so selected and unselected rows
            // lay out the same.
            ivArrow.setVisibility(View.INVISIBLE);
            color = "#555555";
        }
        tvTitle.setTextColor(Color.parseColor(color));
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Width is set when the holder is created, not in bindItem, since it is the same for every
        // row and holders are reused.
        BaseViewHolder viewHolder = super.onCreateItemViewHolder(parent, viewType);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        lp.width = itemWidth;
        viewHolder.itemView.setLayoutParams(lp);
        return viewHolder;
    }
}
