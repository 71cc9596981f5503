/*
 * Gives each SDK analytics event its own static method, which names the event, adds its fields and
 * sends it at once. Most methods start from EventBuilderFactory.create, so their events also carry
 * the hashed phone and, outside the ready environment, the hashed uuid. Methods that use
 * EventBuilder.of send only their own fields. A main-looper Handler keeps a periodic user-state
 * report going once scheduleUserStateReport has been called. EventBuilder.put drops any field
 * whose value is null instead of sending it.
 */
package com.meta.android.mpg.mix.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.DataHasher;

public final class IntermodalEvents {

    // Re-arms itself every time it fires, so the user state is reported periodically.
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1000, the code posted by scheduleUserStateReport, is handled; any other
            // message gets just the default handling.
            if (msg.what == 1000) {
                // The next message is queued before this report is sent, so each firing arms the
                // following one 300000 ms later.
                scheduleUserStateReport();
                reportUserState();
            }
        }
    };

    public static void reportUserState() {
        EventBuilderFactory.create("event_intermodal_sdk_user_state")
                .send();
    }

    public static void reportBoxFloatingBallShow() {
        EventBuilderFactory.create("event_intermodal_sdk_floating_ball_show")
                .send();
    }

    public static void reportRealNameLimitDialogResult(String btn) {
        // btn is the only extra field; if it is null, the event still goes out carrying only the
        // factory fields.
        EventBuilderFactory.create("event_intermodal_sdk_real_name_limit_dialog_result")
                .put("btn", btn)
                .send();
    }

    /**
     * Posts message 1000 after 5 * 60 * 1000 = 300000 ms on the main looper. Each call queues a
     * separate message, so calling this twice starts two chains that each re-arm in handleMessage,
     * and nothing here removes them.
     */
    public static void scheduleUserStateReport() {
        handler.sendEmptyMessageDelayed(1000, 5 * 60 * 1000);
    }

    public static void reportRealNameComplianceFailed(int code, String message) {
        // Built with EventBuilder.of, so no phone or uuid is attached; code is boxed and always
        // sent, while a null message is skipped.
        EventBuilder.of("event_intermodal_sdk_real_name_compliance_failed")
                .put("code", code)
                .put("message", message)
                .send();
    }

    public static void reportBoxRecommendGameClick(long gameId) {
        // gameId is a primitive long, so recommend_gameid is always present.
        EventBuilderFactory.create("event_intermodal_sdk_box_recommend_game_click")
                .put("recommend_gameid", gameId)
                .send();
    }

    public static void reportLoginSuccess(String loginType) {
        EventBuilderFactory.create("event_intermodal_sdk_login_success")
                .put("login_type", loginType)
                .send();
    }

    public static void reportLoginFail(String loginType, int errCode, Object errMsg) {
        // err_code is always sent; login_type and err_msg are dropped when null.
        EventBuilderFactory.create("event_intermodal_sdk_login_fail")
                .put("login_type", loginType)
                .put("err_code", errCode)
                .put("err_msg", errMsg)
                .send();
    }

    public static void reportRealNameAuthenticationFail(String reason, String from) {
        // A null reason becomes an empty string, so the reason key is always sent, while a null
        // from is still dropped.
        EventBuilderFactory.create("event_intermodal_sdk_real_name_authentication_fail")
                .put("reason", reason == null ? "" : reason)
                .put("from", from)
                .send();
    }

    public static void reportLogin(String loginType, String phone, String code) {
        // The phone passed in is sent only after two passes of DataHasher.hash, the same double
        // hashing the factory applies to the session phone.
        EventBuilderFactory.create("event_intermodal_sdk_login")
                .put("login_type", loginType)
                .put("phone", DataHasher.hash(DataHasher.hash(phone)))
                .send();
    }

    public static void reportBoxAb(boolean abResult) {
        // The flag is sent as a number: true becomes 1 and false becomes 0.
        EventBuilderFactory.create("event_intermodal_sdk_box_ab")
                .put("abresult", abResult ? 1 : 0)
                .send();
    }

    public static void reportOutsideInstallLoginDialogShow() {
        EventBuilderFactory.create("event_intermodal_sdk_outside_install_login_dialog_show")
                .send();
    }

    public static void reportUserAuthorizeResult(String result) {
        // Built with EventBuilder.of, so only the result field is sent.
        EventBuilder.of("event_intermodal_sdk_user_authorize_result")
                .put("result", result)
                .send();
    }

    public static void reportRealNameAuthenticationWithoutUi() {
        EventBuilderFactory.create("event_intermodal_sdk_real_name_authentication_without_ui")
                .send();
    }

    public static void reportRealNameControl() {
        EventBuilder.of("event_intermodal_sdk_real_name_control")
                .send();
    }

    public static void reportBoxRecommendShow() {
        EventBuilderFactory.create("event_intermodal_sdk_box_recommend_show")
                .send();
    }

    public static void reportRealNameComplianceSuccess(String resultType) {
        EventBuilder.of("event_intermodal_sdk_real_name_compliance_success")
                .put("result_type", resultType)
                .send();
    }

    public static void reportUserAuthorize() {
        // The environment field is one of two fixed labels: the first when the facade is ready,
        // the second otherwise.
        EventBuilder.of("event_intermodal_sdk_user_authorize")
                .put("environment", EnvironmentChecker.getFacade().isReady() ? "沙盒环境" : "外部安装")
                .send();
    }

    public static void reportBoxExit() {
        EventBuilderFactory.create("event_intermodal_sdk_box_exit")
                .send();
    }

    public static void reportNoRealNameDialogResult(String btn) {
        EventBuilderFactory.create("event_intermodal_sdk_no_real_name_dialog_result")
                .put("btn", btn)
                .send();
    }

    public static void reportBoxRealNameClick() {
        EventBuilderFactory.create("event_intermodal_sdk_box_realname_click")
                .send();
    }

    public static void reportRealNameAuthenticationSuccess(String from) {
        // The age is read from the current session's user info at the moment the event is built.
        EventBuilderFactory.create("event_intermodal_sdk_real_name_authentication_success")
                .put("from", from)
                .put("age", UserSession.getInstance().getUserInfo().age)
                .send();
    }

    public static void reportPayRealNameDialogShow() {
        EventBuilderFactory.create("event_intermodal_sdk_pay_real_name_dialog_show")
                .send();
    }

    public static void reportRealNameCompliance() {
        EventBuilder.of("event_intermodal_sdk_real_name_compliance")
                .send();
    }

    public static void reportBoxBackToGame() {
        EventBuilderFactory.create("event_intermodal_sdk_box_backtogame")
                .send();
    }

    public static void reportRealNameControlFailed(int code, String message) {
        EventBuilder.of("event_intermodal_sdk_real_name_control_failed")
                .put("code", code)
                .put("message", message)
                .send();
    }

    public static void reportUserPlayTime(long activityPlayTime) {
        // The play time is sent as the long passed in; the caller sets its unit.
        EventBuilderFactory.create("event_intermodal_sdk_user_play_time")
                .put("activity_play_time", activityPlayTime)
                .send();
    }

    public static void reportBoxWebShow(String menuTitle) {
        EventBuilderFactory.create("event_intermodal_sdk_box_web_show")
                .put("menu_title", menuTitle)
                .send();
    }

    public static void reportUserChanged(String oldUuid, String newUuid) {
        // Both uuids are sent as given, without hashing and without the factory fields; either one
        // is dropped if null.
        EventBuilder.of("event_intermodal_sdk_user_changed")
                .put("old_uuid", oldUuid)
                .put("new_uuid", newUuid)
                .send();
    }

    public static void reportRealNameControlSuccess(boolean result) {
        // The boolean is sent as one of two fixed text labels, the first for true, rather than as
        // 1 or 0.
        EventBuilder.of("event_intermodal_sdk_real_name_control_success")
                .put("hit", result ? "命中" : "没有命中")
                .send();
    }

    public static void reportBoxShow() {
        EventBuilderFactory.create("event_intermodal_sdk_box_show")
                .send();
    }

    public static void reportRealNameDialogShow(String pageType) {
        EventBuilderFactory.create("event_intermodal_sdk_real_name_dialog_show")
                .put("page_type", pageType)
                .send();
    }

    public static void reportRealNameCheck() {
        EventBuilderFactory.create("event_intermodal_sdk_real_name_check")
                .send();
    }

    public static void reportRealNameEditBtnClick() {
        EventBuilderFactory.create("event_intermodal_sdk_real_name_edit_btn_click")
                .send();
    }

    public static void reportRealNameModifySuccess() {
        EventBuilderFactory.create("event_intermodal_sdk_real_name_modify_success")
                .send();
    }

    public static void onChildTimeUpExit() {
        // Despite its callback-style name, this only sends the child time-up exit event with the
        // factory fields.
        EventBuilderFactory.create("event_intermodal_sdk_child_time_up_exit")
                .send();
    }

    public static void reportNoRealNameDialogShow() {
        EventBuilderFactory.create("event_intermodal_sdk_no_real_name_dialog_show")
                .send();
    }

    public static void reportRealNameLimitDialogShow(String dialogType) {
        EventBuilderFactory.create("event_intermodal_sdk_real_name_limit_dialog_show")
                .put("dialog_type", dialogType)
                .send();
    }
}
