/*
 * Robolectric tests that drive the settings and account-security screens against the local gateway
 * the tests talk to, checking both what the screens show and what the gateway then stores. Each
 * test logs in, opens settings through the helper that builds the main screen and its mine tab,
 * and moves screen by screen with open, which taps a view and follows the activity it starts. Form
 * helpers fill fields, request SMS codes (including the image captcha), and close a finished flow
 * by passing result 101 up the chain of parent screens. The gateway's record of sent codes and
 * captchas lets a test type the real value back in. Stored preferences such as uuid are shared
 * state: some tests swap in an unknown uuid to provoke a refusal and then put the real one back.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.mine.AccountSafeActivity;
import cn.peldedor.bianlixing.ui.mine.ChangePhoneActivity;
import cn.peldedor.bianlixing.ui.mine.ChangePhoneTwoActivity;
import cn.peldedor.bianlixing.ui.mine.MsgNotifyActivity;
import cn.peldedor.bianlixing.ui.mine.PwdManageActivity;
import cn.peldedor.bianlixing.ui.mine.ResetPwdActivity;
import cn.peldedor.bianlixing.ui.mine.SafeMailActivity;
import cn.peldedor.bianlixing.ui.mine.SafePwdActivity;
import cn.peldedor.bianlixing.ui.mine.SafeQuestionActivity;
import cn.peldedor.bianlixing.ui.mine.SafeQuestionTwoActivity;
import cn.peldedor.bianlixing.ui.mine.SafeSettingActivity;
import cn.peldedor.bianlixing.ui.mine.SystemSettingActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.newPhone;
import static cn.peldedor.bianlixing.MineJobsTest.login;
import static cn.peldedor.bianlixing.MineJobsTest.post;
import static cn.peldedor.bianlixing.MineJobsTest.smsLogin;
import static cn.peldedor.bianlixing.AppDriver.tap;
import static cn.peldedor.bianlixing.MineJobsTest.text;
import static cn.peldedor.bianlixing.MineJobsTest.tip;
import static cn.peldedor.bianlixing.MineJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs each test's activities on the JVM, so time only moves when the test advances
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    /**
     * Runs after every test, so work still queued by one test's screens does not spill into the
     * next.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Static and run once for the class: the gateway has to be up before the application object
     * exists.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway(); // before the app is made, which reads the base URL
    }

    @Before
    public void setUp() throws Exception {
        // With isFirst false the splash treats the launch as a later one, so the first-launch
        // agreement dialog never appears and covers the screens under test.
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        // earlier tests' mine tabs stay alive and would answer this test's posts with their own sessions
        AppDriver.clearLiveDataBus();
    }

    @Test
    public void settingsShowVersionClearTheCacheAndToggleMessageNotify() throws Exception {
        login("13800000002");
        Activity settings = settings();
        View root = settings.getWindow().getDecorView();
        assertEquals("版本2.2.4", text(root, R.id.tvVersion));
        // The displayed size first shows a fixed text; the test waits until it changes so the
        // computed size is on screen before the clear, and the later 0.0M proves the clear rather
        // than the initial state.
        AppDriver.waitFor("the cache size", () -> !"2.32M".equals(text(root, R.id.tvCacheSize)));
        tap(settings.findViewById(R.id.llCacheClear));
        assertTrue(MineJobsTest.dialogText().contains("确认要清理缓存吗？"));
        // The clear runs only after the dialog's confirm button, and its result appears
        // asynchronously as a tip.
        tap(AppDriver.dialog().findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the cleared cache", () -> "清理完成".equals(tip()));
        assertEquals("0.0M", text(root, R.id.tvCacheSize));
        tap(settings.findViewById(R.id.llMsgNotify));
        Activity notify = AppDriver.follow(settings);
        assertTrue(notify instanceof MsgNotifyActivity);
        // Turning the sound switch on leaves all four switches checked, which the loop asserts one
        // by one.
        tap(notify.findViewById(R.id.soundSwitch));
        for (int id : new int[]{R.id.detailSwitch, R.id.vibrateSwitch, R.id.soundSwitch, R.id.msgSwitch}) {
            assertTrue(((Switch) notify.findViewById(id)).isChecked());
        }
        // The msg switch governs the others: turning it off also unchecks the detail switch.
        tap(notify.findViewById(R.id.msgSwitch));
        assertFalse(((Switch) notify.findViewById(R.id.detailSwitch)).isChecked());
    }

    @Test
    public void pushAndMessageSwitchesFollowTheServerAndSendChanges() throws Exception {
        // A fresh number from newPhone gives a new account, so the message config read back later
        // starts from the gateway's defaults and not from an earlier test's choices.
        String uuid = smsLogin(newPhone());
        Context app = RuntimeEnvironment.getApplication();
        // Push is turned on first, so the push switch starts checked and the two category switches
        // follow the server config.
        PushManager.getInstance().turnOnPush(app);
        ActivityController<SystemSettingActivity> c = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        SystemSettingActivity s = c.get();
        // push, one and two are the three switches; the waits below watch their checked state,
        // which changes as gateway answers arrive.
        Switch push = s.findViewById(R.id.push_switch), one = s.findViewById(R.id.msg_switch1), two = s.findViewById(R.id.msg_switch2);
        AppDriver.waitFor("the switch state", () -> one.isChecked() && two.isChecked());
        assertTrue(push.isChecked());
        one.performClick(); // category 02 off
        // Reads the config from the gateway itself, which shows the change was sent and stored,
        // not only shown.
        AppDriver.waitFor("the stored choice", () -> "0".equals(msgConfig(uuid).get("two").getAsString()));
        push.performClick(); // push off: both off
        // The push switch drives the Getui PushManager directly, so its state is read from the SDK
        // as well.
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        assertFalse(one.isChecked() || two.isChecked());
        push.performClick(); // push on: the server's choices again
        // Turning push back on reloads the server's choices, so the category turned off before
        // stays off.
        AppDriver.waitFor("the reloaded state: 02 off, 01 on", () -> two.isChecked() && !one.isChecked());
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        SharedPreferencesUtil.putString(app, "uuid", "u-gone"); // a failed change is undone
        two.performClick();
        AppDriver.waitFor("the failure", () -> "操作失败，请重试".equals(toast()));
        // The switch is back on because the gateway refused the change for the unknown uuid.
        assertTrue(two.isChecked());
        // Push goes off again so the next tap tries to turn it on while notifications are
        // disabled.
        push.performClick();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        push.performClick(); // notifications off: the system page opens, push stays off
        // The started intent is the system's per-app notification settings page, and push stays
        // off.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        // The real uuid goes back before the resume, so the reload that follows succeeds.
        SharedPreferencesUtil.putString(app, "uuid", uuid);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        c.pause().resume(); // back with notifications on: push on, the server's choices again
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        // After resume the category choices are loaded once more, matching the state stored
        // earlier.
        AppDriver.waitFor("the reloaded state", () -> two.isChecked() && !one.isChecked());
    }

    @Test
    public void logoutClearsTheSessionAndReopensHome() throws Exception {
        // Logout needs a session, so the seed account logs in first.
        login("13800000002");
        Activity settings = settings();
        tap(settings.findViewById(R.id.tvLogout));
        assertTrue(MineJobsTest.dialogText().contains("确定要退出吗？"));
        tap(AppDriver.dialog().findViewById(R.id.tvConfirm));
        // Confirming starts MainActivity and finishes settings; the started intent is read from
        // the shadow and not followed.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Each stored session key must be empty afterwards; passing the key as the assertion
        // message names the one that was not cleared.
        for (String key : new String[]{"uuid", "token", "USER_TYPE", "user_idcard", "user_phone"}) {
            assertEquals(key, "", SharedPreferencesUtil.getString(settings, key, ""));
        }
    }

    @Test
    public void deletingTheAccountRemovesItThenLogsOut() throws Exception {
        // A new account is made, since this test deletes it.
        String uuid = smsLogin(newPhone());
        Activity settings = settings();
        // With the unknown uuid the gateway refuses the deletion and its message appears as the
        // tip, so settings stays open.
        SharedPreferencesUtil.putString(settings, "uuid", "u-gone");
        tap(settings.findViewById(R.id.llLogout)); // an unknown account: the server's message
        tap(AppDriver.dialog().findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the refusal", () -> "登录已过期，请重新登录".equals(tip()));
        assertFalse(settings.isFinishing());
        SharedPreferencesUtil.putString(settings, "uuid", uuid);
        // A new settings screen is opened after the real uuid is restored, rather than reusing the
        // one that showed the refusal.
        settings = settings();
        tap(settings.findViewById(R.id.llLogout));
        assertTrue(MineJobsTest.dialogText().contains("确认注销账号信息"));
        tap(AppDriver.dialog().findViewById(R.id.tvConfirm));
        // On success the app goes to MainActivity and the stored uuid is cleared.
        AppDriver.waitStarted(settings, MainActivity.class);
        assertEquals("", SharedPreferencesUtil.getString(settings, "uuid", ""));
        JsonObject biz = new JsonObject();
        biz.addProperty("uuid", uuid);
        // Looks the deleted uuid up on the gateway directly: it answers with code 9000 instead of
        // the account.
        assertEquals("9000", post("usc/get", biz).get("code").getAsString());
    }

    @Test
    public void securityCentreShowsTheAccountAndOpensEachScreen() throws Exception {
        // The number is kept so the test can check the phone shown in the security centre.
        String phone = newPhone();
        smsLogin(phone);
        Activity settings = settings();
        Activity safe = open(settings, R.id.llAccountSafe, AccountSafeActivity.class);
        View root = safe.getWindow().getDecorView();
        assertEquals(phone, text(root, R.id.tvPhone));
        // The config arrives asynchronously, so the wait on the security-password row also covers
        // the mail row read after it.
        AppDriver.waitFor("the config", () -> "未设置".equals(text(root, R.id.tvSafePwd)));
        assertEquals("未绑定", text(root, R.id.tvSafeMail));
        assertTrue(open(safe, R.id.llLoginPwd, PwdManageActivity.class) != null);
        // Opened from here, the phone screen gets no flag extra; the password-reset path opens the
        // same class with one.
        assertNull(open(safe, R.id.llPhone, ChangePhoneActivity.class).getIntent().getStringExtra("flag"));
        // type 1 means the security password has not been set yet; the set-then-change test sees 2
        // once it is set.
        assertEquals(1, open(safe, R.id.llSafePwd, SafePwdActivity.class).getIntent().getIntExtra("type", 0));
        // With no mail bound the data extra is the empty string, not null.
        assertEquals("", open(safe, R.id.llSafeMail, SafeSettingActivity.class).getIntent().getStringExtra("data"));
        Activity question = open(safe, R.id.llSafeQuestion, SafeQuestionActivity.class);
        // The question screen's Next button leads on to the second question screen.
        assertNotNull(open(question, R.id.tvNext, SafeQuestionTwoActivity.class));
    }

    @Test
    public void loginPasswordIsResetBySmsThenChangedWithTheOldOne() throws Exception {
        String phone = newPhone();
        smsLogin(phone);
        Activity safe = open(settings(), R.id.llAccountSafe, AccountSafeActivity.class);
        Activity pwd = open(safe, R.id.llLoginPwd, PwdManageActivity.class);
        // The password screen's no-old-password path reuses ChangePhoneActivity as an SMS check,
        // titled for a reset.
        Activity check = open(pwd, R.id.llWithoutOld, ChangePhoneActivity.class);
        assertEquals("重置密码", text(check.getWindow().getDecorView(), R.id.tvTitle));
        sendSms(check, phone);
        // A wrong code first: the gateway refuses it and the tip says the code is wrong or
        // expired.
        type(check, R.id.etVerify, "000000");
        tap(check.findViewById(R.id.tvNext));
        AppDriver.waitFor("the wrong code", () -> "验证码错误或已过期".equals(tip()));
        // lastCode reads the code the gateway recorded for this phone when it was sent.
        type(check, R.id.etVerify, AppDriver.gateway().lastCode(phone));
        Activity reset = open(check, R.id.tvNext, ResetPwdActivity.class);
        // flag 1 tells ResetPwdActivity it is resetting after the SMS check and not changing with
        // the old password.
        assertEquals("1", reset.getIntent().getStringExtra("flag"));
        type(reset, R.id.etNewPwd, "New@1111");
        type(reset, R.id.etConfirm, "New@2222");
        tap(reset.findViewById(R.id.tvConfirm));
        // The mismatch tip is checked at once, with no wait, so the comparison happens on the
        // screen before any request.
        assertEquals("两次输入密码不同", tip());
        type(reset, R.id.etConfirm, "New@1111");
        // Reset closes itself and its three parents, each passing result 101 up.
        finishWith101(reset, "重置成功", check, pwd, safe);
        // A non-null answer from login means the new password is accepted by the gateway.
        assertNotNull(login(phone, "New@1111", null));

        // The same settings, security centre and password chain is opened again for the change
        // path.
        pwd = open(open(settings(), R.id.llAccountSafe, AccountSafeActivity.class), R.id.llLoginPwd, PwdManageActivity.class);
        Activity change = open(pwd, R.id.llWithOld, ResetPwdActivity.class);
        type(change, R.id.etOldPwd, "Wrong@000");
        type(change, R.id.etNewPwd, "New@3333");
        type(change, R.id.etConfirm, "New@3333");
        tap(change.findViewById(R.id.tvConfirm));
        // The old password is checked by the gateway, so its refusal arrives as a later tip.
        AppDriver.waitFor("the wrong old password", () -> "原密码错误".equals(tip()));
        type(change, R.id.etOldPwd, "New@1111");
        AppDriver.advance(2);
        finishWith101(change, "修改成功", pwd);
        // After the change the previous password is refused and only the newest works.
        assertNull(login(phone, "New@1111", null));
        assertNotNull(login(phone, "New@3333", null));
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() throws Exception {
        // Two fresh numbers: the account moves from phone to next.
        String phone = newPhone(), next = newPhone();
        String uuid = smsLogin(phone);
        Activity safe = open(settings(), R.id.llAccountSafe, AccountSafeActivity.class);
        Activity check = open(safe, R.id.llPhone, ChangePhoneActivity.class);
        assertEquals(phone, text(check.getWindow().getDecorView(), R.id.tvPhone));
        // sendSms handles the captcha the gateway may ask for before it sends a code.
        sendSms(check, phone);
        type(check, R.id.etVerify, AppDriver.gateway().lastCode(phone));
        Activity two = open(check, R.id.tvNext, ChangePhoneTwoActivity.class);
        type(two, R.id.etPhone, next);
        sendSms(two, next);
        type(two, R.id.etVerify, AppDriver.gateway().lastCode(next));
        // While the base URL points at a path the gateway does not serve, the bind request fails
        // with an HTTP error and the screen shows its failure tip.
        AppDriver.gatewayAt(AppDriver.gateway().baseUrl() + "gone/"); // an HTTP error status
        try {
            tap(two.findViewById(R.id.tvConfirm));
            AppDriver.waitFor("the failure", () -> "绑定失败".equals(tip()));
        } finally {
            // The usual base URL is put back even when the wait fails, so later steps and tests
            // reach the gateway.
            AppDriver.gatewayAt(null);
        }
        // The second attempt reaches the gateway and succeeds, showing a notice that contains the
        // new number.
        tap(two.findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the notice", () -> AppDriver.dialog() != null && AppDriver.dialog().isShowing()
                && MineJobsTest.dialogText().contains(next));
        // The new number is stored locally as soon as the notice shows.
        assertEquals(next, SharedPreferencesUtil.getString(two, "user_phone", ""));
        AppDriver.dialog().dismiss();
        AppDriver.advance(1);
        // The screen finishes with result 101 only after the notice is dismissed and the looper
        // runs.
        assertEquals(101, shadowOf(two).getResultCode());
        // The old number no longer logs in, even with the code last sent to it.
        assertNull(login(phone, "x", AppDriver.gateway().lastCode(phone)));
        // Logging in with the new number yields the same uuid, so the account moved rather than a
        // new one being made.
        assertEquals(uuid, smsLogin(next));
    }

    @Test
    public void securityPasswordIsSetThenChangedWithTheOldOne() throws Exception {
        smsLogin(newPhone());
        Activity safe = open(settings(), R.id.llAccountSafe, AccountSafeActivity.class);
        Activity set = open(safe, R.id.llSafePwd, SafePwdActivity.class);
        // Mismatched entries show the inline tips row, not a tip dialog, as the next two
        // assertions check.
        type(set, R.id.etNewPwd, "123456");
        type(set, R.id.etConfirm, "654321");
        tap(set.findViewById(R.id.tvConfirm));
        assertTrue(set.findViewById(R.id.llConfirmTips).isShown());
        assertEquals("两次输入密码不同", text(set.getWindow().getDecorView(), R.id.tvConfirmTips));
        type(set, R.id.etConfirm, "123456");
        // The looper runs once before confirming, letting the screen settle after the failed try.
        AppDriver.advance(1);
        finishWith101(set, "设置成功", safe);
        safe = open(settings(), R.id.llAccountSafe, AccountSafeActivity.class);
        View root = safe.getWindow().getDecorView();
        AppDriver.waitFor("the config", () -> "已设置".equals(text(root, R.id.tvSafePwd)));
        Activity modify = open(safe, R.id.llSafePwd, SafePwdActivity.class);
        // Once a security password exists the row opens the screen with type 2, asking for the old
        // one.
        assertEquals(2, modify.getIntent().getIntExtra("type", 0));
        type(modify, R.id.etOldPwd, "000000");
        type(modify, R.id.etNewPwd, "888888");
        type(modify, R.id.etConfirm, "888888");
        tap(modify.findViewById(R.id.tvConfirm));
        // A wrong old password is refused by the gateway with its own failure tip.
        AppDriver.waitFor("the refusal", () -> "修改失败".equals(tip()));
        type(modify, R.id.etOldPwd, "123456");
        AppDriver.advance(2);
        finishWith101(modify, "修改成功", safe);
    }

    @Test
    public void securityMailIsBoundWithTheMailedCode() throws Exception {
        smsLogin(newPhone());
        Activity safe = open(settings(), R.id.llAccountSafe, AccountSafeActivity.class);
        Activity setting = open(safe, R.id.llSafeMail, SafeSettingActivity.class);
        // The no-mail layout is shown, and its confirm button leads to the mail form.
        assertTrue(setting.findViewById(R.id.rlNoMail).isShown());
        Activity mail = open(setting, R.id.tvConfirm, SafeMailActivity.class);
        tap(mail.findViewById(R.id.tvSendCode));
        // Sending with no address gives the tip at once, with no request made.
        assertEquals("请输入邮箱", tip());
        type(mail, R.id.etMail, "wrong@x.cn");
        // The clear icon empties the address field.
        tap(mail.findViewById(R.id.ivMailClear));
        assertEquals("", ((EditText) mail.findViewById(R.id.etMail)).getText().toString());
        // A nanoTime-based address is unique, so the gateway's last code for it can only come from
        // this send.
        String address = "u" + System.nanoTime() + "@mail.example.cn";
        type(mail, R.id.etMail, address);
        tap(mail.findViewById(R.id.tvSendCode)); // the button works again after the empty send
        // sent with a null before is true as soon as the gateway holds any code for the address.
        AppDriver.waitFor("the mailed code", () -> sent(address, null));
        type(mail, R.id.etVerify, "000000");
        tap(mail.findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the wrong code", () -> "验证码错误或已过期".equals(tip()));
        type(mail, R.id.etVerify, AppDriver.gateway().lastCode(address));
        AppDriver.advance(2);
        // Binding closes the mail form and both screens above it.
        finishWith101(mail, "设置成功", setting, safe);
        safe = open(settings(), R.id.llAccountSafe, AccountSafeActivity.class);
        View root = safe.getWindow().getDecorView();
        // A reopened security centre shows the bound address once its config has loaded.
        AppDriver.waitFor("the bound mail", () -> address.equals(text(root, R.id.tvSafeMail)));
        Activity bound = open(safe, R.id.llSafeMail, SafeSettingActivity.class);
        assertEquals(address, text(bound.getWindow().getDecorView(), R.id.tvMailNum));
    }

    // ---- helpers

    /** Settings, opened from the mine tab. */
    private static Activity settings() {
        // A fresh MainActivity every call, so each flow starts from a new mine tab and not from an
        // older screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineJobsTest.mine(main);
        // The mine tab has loaded the user when user_phone is cached; settings opened earlier
        // could show the account without it.
        AppDriver.waitFor("the cached phone", () -> !SharedPreferencesUtil.getString(main, "user_phone", "").isEmpty());
        // rlSetting is the settings entry on the mine tab.
        return open(main, R.id.rlSetting, SystemSettingActivity.class);
    }

    /**
     * Taps a view and returns the activity it started, failing if the class differs; works only
     * when the tap starts exactly one activity.
     */
    private static Activity open(Activity from, int id, Class<?> type) {
        tap(from.findViewById(id));
        // some screens open the next one only on the stand-in's answer
        AppDriver.waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Activity a = AppDriver.follow(from);
        assertEquals(type, a.getClass());
        return a;
    }

    /**
     * Sets the text directly, so any text watchers fire but no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps Send, entering the image captcha when the stand-in asks for one. */
    private static void sendSms(Activity a, String phone) throws Exception {
        // The device id is the one the gateway keys captchas and send history by, so the same id
        // is used to ask and to read the captcha.
        String device = DeviceUtils.getUniqueDeviceId();
        JsonObject ask = new JsonObject();
        ask.addProperty("deviceId", device);
        // If the gateway has already sent to this device, the screen shows a captcha, and the test
        // waits for its image before tapping.
        if (post("msg/smverify/haveSentMsg", ask).get("data").getAsBoolean()) {
            // the screen asks the same on opening, then loads a captcha image: tap once it is in
            AppDriver.waitFor("the captcha image", () -> a.findViewById(R.id.llImgCode).isShown()
                    && ((android.widget.ImageView) a.findViewById(R.id.ivImgCode)).getDrawable() != null);
        }
        // At most three tries: a refused send uses up the captcha, so a later try types the new
        // one.
        for (int i = 0; i < 3; i++) {
            AppDriver.advance(1);
            // The captcha row is visible only when the gateway asks for one; otherwise Send is
            // tapped as is.
            if (a.findViewById(R.id.llImgCode).isShown()) {
                // a refused send uses the captcha up; the image the screen then asks for makes the next
                AppDriver.waitFor("the captcha", () -> captcha(device) != null);
                type(a, R.id.etImgCode, captcha(device));
            }
            // The code before the tap is kept so a send can be told apart from an older code.
            String before = AppDriver.gateway().lastCode(phone);
            android.widget.TextView send = a.findViewById(R.id.tvSendCode);
            tap(send);
            // every refusal turns the button back on (the last tip may be an earlier screen's)
            AppDriver.waitFor("the send", () -> send.hasOnClickListeners() || sent(phone, before));
            // A new code means the send worked; otherwise the loop tries again with a fresh
            // captcha.
            if (sent(phone, before)) {
                // the app's answer starts the countdown; a later answer would overwrite the next tip
                AppDriver.waitFor("the countdown", () -> {
                    // Each poll runs the looper one step, so the countdown text with its bracket
                    // can appear.
                    AppDriver.advance(1);
                    return send.getText().toString().contains("(");
                });
                return;
            }
        }
        // Three refused sends fail the test naming the phone.
        throw new AssertionError("no SMS code for " + phone);
    }

    /**
     * Turns the gateway's checked exception into an assertion failure so it can be used inside
     * waitFor lambdas.
     */
    private static String captcha(String device) {
        try {
            return AppDriver.gateway().lastCaptcha(device);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True only for a code that is non-null and differs from before: with before "123456" and now
     * "123456" nothing was sent; a null before counts any code.
     */
    private static boolean sent(String phone, String before) {
        try {
            String now = AppDriver.gateway().lastCode(phone);
            return now != null && !now.equals(before);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Confirms, sees the success tip, and passes the 101 result up the given screens. */
    private static void finishWith101(Activity a, String success, Activity... up) {
        // Confirms the form, waits for the success tip, then lets the looper run until the screen
        // finishes.
        tap(a.findViewById(R.id.tvConfirm));
        AppDriver.waitFor(success, () -> success.equals(tip()));
        com.kongzue.dialogx.dialogs.WaitDialog.dismiss(); // the tip's own timeout, on the wall clock
        // Each poll advances one step until the finishing screen's isFinishing turns true.
        AppDriver.waitFor("the tip's end", () -> {
            AppDriver.advance(1);
            return a.isFinishing();
        });
        // Walks up the given screens in order: each child must have result 101, and handing that
        // result to its parent must finish the parent too.
        Activity child = a;
        for (Activity parent : up) {
            assertEquals(101, shadowOf(child).getResultCode());
            try {
                // onActivityResult is protected in Activity, so reflection is needed to call it
                // from outside.
                java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                // Request code 99 is passed with result 101 and no data; the parent finishing on
                // it is what the assertion then checks.
                m.invoke(parent, 99, 101, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertTrue(parent.isFinishing());
            // The parent becomes the child, so the next screen up checks its result in turn.
            child = parent;
        }
    }

    /**
     * Reads the user's message config from the gateway; the data object holds one entry per
     * category as strings.
     */
    private static JsonObject msgConfig(String uuid) {
        try {
            JsonObject biz = new JsonObject();
            biz.addProperty("userUuid", uuid);
            return post("msg/userCustom/queryUserMsgConfig", biz).getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
