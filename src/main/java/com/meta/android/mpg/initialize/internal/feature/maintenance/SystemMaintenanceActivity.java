/*
 * Shows a maintenance notice that start passes through the intent under EXTRA_CONTENT. The page's
 * button exits the game through GameExitHelper rather than returning to it. The back key is not
 * overridden, so it closes this page like any other activity.
 */
package com.meta.android.mpg.initialize.internal.feature.maintenance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.util.GameExitHelper;

/**
 * 系统维护公告页，按钮退出游戏
 */
public class SystemMaintenanceActivity extends Activity {

    private static final String EXTRA_CONTENT = "content";

    public static void start(Context context, String content) {
        Intent intent = new Intent(context, SystemMaintenanceActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        // A non-activity context, such as the application, has no current task, so
        // FLAG_ACTIVITY_NEW_TASK is required to start from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by name, so these strings must match the resource
        // names exactly.
        setContentView(ResourceHelper.getLayoutId(this, "mpg_init_activity_maintenance"));
        TextView contentView = findViewById(ResourceHelper.getViewId(this, "mpg_maintenance_content"));
        contentView.setText(getIntent().getStringExtra(EXTRA_CONTENT));
        findViewById(ResourceHelper.getViewId(this, "mpg_maintenance_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameExitHelper.exitGame();
            }
        });
    }
}
