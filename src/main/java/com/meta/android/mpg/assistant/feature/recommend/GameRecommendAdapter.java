/*
 * Binds one GameInfo per row in the recommended-games list: icon, name, short intro, and a detail
 * button whose taps are routed to the adapter's child-click listener.
 */
package com.meta.android.mpg.assistant.feature.recommend;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.adapter.BaseQuickAdapter;
import com.meta.android.mpg.foundation.adapter.BaseViewHolder;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.game.GameInfo;
import com.meta.android.mpg.mix.util.ImageLoader;

public class GameRecommendAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {

    public GameRecommendAdapter() {
        super(ResourceHelper.getLayoutId("mpg_game_assistant_item_game"));
    }

    @Override
    protected void bindItem(@NonNull BaseViewHolder viewHolder, GameInfo game) {
        ImageView ivIcon = viewHolder.getView(ResourceHelper.getViewId("iv_game_icon"));
        TextView tvName = viewHolder.getView(ResourceHelper.getViewId("tv_game_name"));
        TextView tvDesc = viewHolder.getView(ResourceHelper.getViewId("tv_game_desc"));

        // An empty or null icon URL shows a bundled placeholder instead of calling the image
        // loader.
        if (TextUtils.isEmpty(game.iconUrl)) {
            ivIcon.setImageResource(ResourceHelper.getDrawableId("mpg_image_place_holder"));
        } else {
            ImageLoader.loadImage(ivIcon, game.iconUrl, 0, null, null, null);
        }

        // Registers the detail button so its taps reach the child-click listener that the fragment
        // sets.
        viewHolder.addOnClickListener(new int[]{ResourceHelper.getViewId("tv_game_detail")});
        tvName.setText(game.displayName);

        String intro = game.briefIntro;
        // A missing intro becomes an empty string, so the text is always reset on a reused row.
        if (intro == null) {
            intro = "";
        }
        tvDesc.setText(intro);
    }
}
