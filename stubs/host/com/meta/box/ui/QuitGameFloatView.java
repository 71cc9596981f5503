// Stand-in for the Meta app's floating "quit game" window view: mix.bridge.MetaSdkClient finds it among the window
// root views (ViewScanner) by its class name and takes the host context from its first child.
package com.meta.box.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class QuitGameFloatView extends FrameLayout {

    public QuitGameFloatView(Context context, Context hostContext) {
        super(context);
        addView(new View(hostContext));
    }
}
