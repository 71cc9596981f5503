/*
 * Binds the landscape menu list, where each MenuItem is shown either as a menu entry (view type 0)
 * or as a block (view type 1) whose height comes from the list size and the screen height. Type 0
 * rows are restyled on every bind from the item's selected flag, so a recycled row never keeps the
 * look of an earlier item. View and layout ids are looked up by name through ResourceHelper each
 * time they are used.
 */
package com.meta.android.mpg.assistant.feature.main.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.foundation.adapter.BaseMultiItemQuickAdapter;
import com.meta.android.mpg.foundation.adapter.BaseViewHolder;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.response.MenuItem;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.ImageLoader;
import com.meta.android.mpg.mix.util.OrientationUtils;

import java.util.ArrayList;

public class MenuLandscapeAdapter
        extends BaseMultiItemQuickAdapter<MenuItem, BaseViewHolder> {

    public MenuLandscapeAdapter() {
        // Starts with an empty list; items arrive later through the base adapter's data methods,
        // and each item's type picks one of the two layouts registered below.
        super(new ArrayList<MenuItem>());
        // type 0: menu entry, type 1: "more functions" block
        addItemType(0, ResourceHelper.getLayoutId("mpg_game_assistant_menu_item_landscape"));
        addItemType(1, ResourceHelper.getLayoutId("mpg_game_assistant_more_function_landscape"));
    }


    private int getResId(String name) {
        return ResourceHelper.getViewId(name);
    }

    @Override
    protected void bindItem(@NonNull BaseViewHolder viewHolder, MenuItem item) {

        switch (viewHolder.getItemViewType()) {
            case 0:
                bindMenuItem(viewHolder, item);
                break;
            case 1:
            default:
                // Any type other than 0 lands here, so an unknown type is sized like the type 1
                // block instead of failing.
                adjustItemHeight(viewHolder);
                break;
        }
    }

    private void adjustItemHeight(BaseViewHolder viewHolder) {
        int itemH;
        // With three or fewer items the block fills the screen height left after 90dp plus 60dp
        // for each of the other size - 1 items; e.g. 1080px high at 2px per dp with 3 items gives
        // 1080 - 180 - 2 * 120 = 660px. Longer lists use a fixed 100dp.
        if (getData().size() <= 3) {
            int screenH = OrientationUtils.getScreenSize(AppContext.getContext())[1];
            int height = screenH - OrientationUtils.dp2px(AppContext.getContext(), 90.0F)
                    - OrientationUtils.dp2px(AppContext.getContext(), 60.0F)
                    * (getData().size() - 1);
            itemH = height;
        } else {
            itemH = OrientationUtils.dp2px(AppContext.getContext(), 100.0F);
        }
        //设置自身的高度
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        lp.height = itemH;
        // Setting the params again makes the view pick up the new height.
        viewHolder.itemView.setLayoutParams(lp);
    }

    private void bindMenuItem(BaseViewHolder viewHolder, MenuItem item) {
        viewHolder.setText(getResId("tv_desc"), item.description);
        viewHolder.setText(getResId("tv_title"), item.title);

        TextView tvTitle = viewHolder.getView(getResId("tv_title"));
        View viewLineTop = viewHolder.getView(getResId("view_line_top"));
        View viewLineBottom = viewHolder.getView(getResId("view_line_bottom"));
        View viewLineLeft = viewHolder.getView(getResId("view_line_Left"));
        ImageView imageView = viewHolder.getView(getResId("iv_menu_icon"));
        RelativeLayout itemParent = viewHolder.getView(getResId("rl_item_parent"));
        // Every view is set in both branches because the row may be reused from an item in the
        // other state.
        if (item.selected) {
            viewLineTop.setVisibility(View.VISIBLE);
            viewLineBottom.setVisibility(View.VISIBLE);
            viewLineLeft.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(imageView, item.selectedIcon, 0, null, null, null);
            tvTitle.setTextColor(Color.parseColor("#ff4200"));
            itemParent.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewLineTop.setVisibility(View.GONE);
            viewLineBottom.setVisibility(View.GONE);
            viewLineLeft.setVisibility(View.GONE);
            ImageLoader.loadImage(imageView, item.normalIcon, 0, null, null, null);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            // Color 0 is fully transparent, which removes the white selected background.
            itemParent.setBackgroundColor(0);
        }
    }
}
