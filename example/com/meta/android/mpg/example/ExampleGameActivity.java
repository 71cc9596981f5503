/*
 * Builds the whole screen in code, with no layout resource, and wires each button to one SDK entry
 * point: the initializer, the game-assistant dialog, the real-name flow and payment. Every
 * callback passes its code and message to show, so the status view becomes a running log of
 * answers in the order they arrive. The buttons and the status view are package-private so that
 * ExampleRun can press them and read the log directly.
 */
package com.meta.android.mpg.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.feature.realname.RealNameServiceProvider;
import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.mix.gameassistant.GameAssistantDialogFragment;
import com.meta.android.mpg.mix.initializer.SdkInitializerFactory;
import com.meta.android.mpg.mix.pay.PayManager;
import com.meta.android.mpg.payment.model.PayInfo;

// An example game: four buttons, each making one SDK call; the answers are added to the status text.
public class ExampleGameActivity extends Activity {

    /**
     * Sent with every initialize call made from the Init button.
     */
    public static final String APP_ID = "example-app-id";

    TextView status;
    Button init, assistant, realName, pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // button() adds each button to root as it is made, so the screen shows Init, assistant,
        // real name and pay in that order, with the status text added below them.
        init = button(root, "Init");
        assistant = button(root, "Game assistant");
        realName = button(root, "Real name");
        pay = button(root, "Buy 60 gems");
        status = new TextView(this);
        root.addView(status);
        setContentView(root);

        // Each press calls initialize again, and whichever callback fires writes one line holding
        // the success, or the failure code and message.
        init.setOnClickListener(v -> SdkInitializerFactory.getInitializer().initialize(this, APP_ID, new InitCallback() {
            @Override
            public void onInitializeSuccess() {
                show("init: success");
            }

            @Override
            public void onInitializeFail(int code, String msg) {
                show("init: failed " + code + " " + msg);
            }
        }));
        // Uses the activity's framework FragmentManager, which is also where ExampleRun looks the
        // dialog up by its tag.
        assistant.setOnClickListener(v -> GameAssistantDialogFragment.show(getFragmentManager()));
        realName.setOnClickListener(v -> RealNameServiceProvider.getService().startRealName(this, true,
                result -> show("real name: " + result.getReturnCode() + " " + result.getReturnMsg())));
        // The order is built inline with fixed product data, so every press sends the same product
        // and order id, and the result lambda logs the code and message it receives.
        pay.setOnClickListener(v -> PayManager.getInstance().pay(this, new PayInfo().setProductCode("gem_60")
                        .setProductName("60 gems").setPrice(600).setCpOrderId("cp-1001"),
                (code, msg) -> show("pay: " + code + " " + msg)));
    }

    private Button button(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        root.addView(button);
        return button;
    }

    /**
     * Appends and never replaces, always ending with a newline. ExampleRun splits on newline and
     * keeps the trailing empty piece, so after N answers it sees N+1 pieces and waits for that
     * count to grow.
     */
    private void show(String line) {
        status.append(line + "\n");
    }
}
