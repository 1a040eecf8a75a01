/*
 * Drives the login and registration screens under Robolectric against one GatewayServer shared by
 * the whole class. Each test taps real views, then checks three things: the DialogX tips shown,
 * the values stored through SharedPreferencesUtil, and the intents started. The helpers carry the
 * common steps. tab picks a ViewPager page and finds its SelfLoginFragment by its "flag" argument.
 * type fills an EditText and lets AppDriver run. sendCode repeats captcha entry and send taps
 * until the gateway records a new code for the phone. Tests share the gateway and this device's
 * id, so sends and captchas pile up from one test to the next.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.DeviceUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.login.LegalRegisterFragment;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.login.RegisterActivity;
import cn.peldedor.bianlixing.ui.login.SelfLoginFragment;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import gateway.GatewayServer;

import static cn.peldedor.bianlixing.AppDriver.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS code and password, the captcha, the service line, legal registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Set once per class and read by captcha, sendCode and every step that needs the SMS code the
     * gateway issued through lastCode.
     */
    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Fetched in a @BeforeClass method, so all tests in the class talk to the same gateway and
        // see each other's sends.
        gateway = AppDriver.gateway();
    }

    @Test
    public void smsLoginOfANewPhoneOpensTheAccountAndStoresTheSession() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tab 0 is the personal tab.
        View tab = tab(login, 0);
        String phone = newPhone();
        sendCode(login, tab, phone);
        // The code is read back from the gateway's record for this phone, so the test types
        // exactly what was issued.
        type(tab, R.id.etCode, gateway.lastCode(phone));
        // Without ticking the agreement the login stops at the agreement tip, as the field-check
        // test shows.
        tab.findViewById(R.id.rbAgree).performClick();
        tab.findViewById(R.id.tvLogin).performClick();
        waitTip(login, "登录成功");
        // "01" marks a personal login; the legal-person test expects "02" for the same key.
        assertEquals("01", SharedPreferencesUtil.getString(app, "USER_TYPE", ""));
        assertNotEquals("", SharedPreferencesUtil.getString(app, "token", ""));
        assertNotEquals("", SharedPreferencesUtil.getString(app, "uuid", ""));
        assertEquals(phone, SharedPreferencesUtil.getString(app, "account", ""));
        // The default nickname takes the phone from index 7 on. For an 11-digit phone such as
        // 13800000002 that is "0002", so the stored name is "用户0002".
        assertEquals("用户" + phone.substring(7), SharedPreferencesUtil.getString(app, "nickName", ""));
        // user_phone and user_level come from a later getUser call, so the test waits for them
        // instead of asserting straight after the tip.
        AppDriver.waitFor("getUser", () -> phone.equals(SharedPreferencesUtil.getString(app, "user_phone", "")));
        assertEquals("1", SharedPreferencesUtil.getString(app, "user_level", ""));
        // Waits until login is finishing before reading the started intent for MainActivity.
        AppDriver.settle("the tip closing", login::isFinishing); // a new MainActivity opens, login closes
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginSwitchesRowsAndShowsTheStandInsMessageOnAWrongPassword() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tab = tab(login, 0);
        TextView mode = tab.findViewById(R.id.tvCodeLogin);
        // The label names the other mode: it shows the password-login text while the SMS rows are
        // visible and flips on each click.
        assertEquals("账号密码登录", mode.getText().toString());
        mode.performClick();
        assertEquals("短信验证码登录", mode.getText().toString());
        assertTrue(tab.findViewById(R.id.rlPwd).isShown());
        assertFalse(tab.findViewById(R.id.llCode).isShown());
        // The SMS tip row is only shown in SMS mode.
        assertFalse(tab.findViewById(R.id.tvSelftTips).isShown());
        type(tab, R.id.etPhone, "13800000002");
        type(tab, R.id.etPwd, "wrong-pass");
        tab.findViewById(R.id.rbAgree).performClick();
        tab.findViewById(R.id.tvLogin).performClick();
        waitTip(login, "手机号或密码错误");
        // A refused password leaves no uuid stored.
        assertEquals("", SharedPreferencesUtil.getString(app, "uuid", ""));
        // Lets three seconds pass so the error tip is not the text found by the next waitTip.
        AppDriver.advance(3);
        type(tab, R.id.etPwd, "Test@1234");
        tab.findViewById(R.id.tvLogin).performClick();
        waitTip(login, "登录成功");
        // "u-0002" is the account the gateway holds for 13800000002 with this password.
        assertEquals("u-0002", SharedPreferencesUtil.getString(app, "uuid", ""));
        AppDriver.waitFor("getUser", () -> "13800000002".equals(SharedPreferencesUtil.getString(app, "user_phone", "")));
        assertEquals("1", SharedPreferencesUtil.getString(app, "user_level", ""));
        // and back to the SMS code: rows, label and tip follow
        mode.performClick();
        assertEquals("账号密码登录", mode.getText().toString());
        assertTrue(tab.findViewById(R.id.llCode).isShown());
        assertFalse(tab.findViewById(R.id.rlPwd).isShown());
        assertTrue(tab.findViewById(R.id.tvSelftTips).isShown());
    }

    @Test
    public void loginChecksFieldsAndAgreementBeforeAskingAndShowsAWrongCode() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tab = tab(login, 0);
        View go = tab.findViewById(R.id.tvLogin);
        // The checks run in a fixed order: empty phone, phone format, empty code, agreement. Only
        // then does the request reach the gateway.
        go.performClick();
        waitTip(login, "请输入手机号");
        // Five digits fail the format check before the code field is even looked at.
        type(tab, R.id.etPhone, "12345");
        go.performClick();
        waitTip(login, "手机号格式不正确");
        type(tab, R.id.etPhone, newPhone());
        go.performClick();
        waitTip(login, "验证码不能为空");
        type(tab, R.id.etCode, "000000");
        go.performClick();
        waitTip(login, "请同意服务条例");
        tab.findViewById(R.id.rbAgree).performClick();
        go.performClick();
        // Every local check passed, so "000000" went to the gateway and was rejected there.
        waitTip(login, "验证码错误或已过期");
        assertEquals("", SharedPreferencesUtil.getString(app, "token", ""));
        // No screen is started after a refused code.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void captchaIsAskedAfterFreeSendsAndTheCountdownEndsAfterAMinute() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tab = tab(login, 0);
        String phone = newPhone();
        // the stand-in asks for an image captcha once a device has had its free sends
        sendCode(login, tab, phone);
        AppDriver.advance(61);
        sendCode(login, tab, phone);
        AppDriver.advance(61);
        // Clears and then retypes the phone before waiting for the captcha row and its image to
        // appear.
        type(tab, R.id.etPhone, "");
        type(tab, R.id.etPhone, phone);
        // after earlier tests' sends the last send here used a captcha up: wait for the new one
        AppDriver.waitFor("the captcha row", () -> tab.findViewById(R.id.rlImgCode).isShown()
                && ((ImageView) tab.findViewById(R.id.ivImgCode)).getDrawable() != null && captcha() != null);
        TextView send = tab.findViewById(R.id.tvSendCode);
        // An empty captcha is caught on the screen before any request is made.
        type(tab, R.id.etImgCode, "");
        send.performClick();
        waitTip(login, "请输入图形验证码");
        // The current captcha is kept so the wait below can tell when a wrong answer has made the
        // screen fetch a new one.
        String first = captcha();
        type(tab, R.id.etImgCode, "0000");
        send.performClick();
        waitTip(login, "图形验证码错误");
        AppDriver.waitFor("a new captcha", () -> captcha() != null && !captcha().equals(first));
        AppDriver.advance(3);
        // After this settle, the captcha the gateway issued last is the one on screen, so typing
        // it below matches.
        AppDriver.settle(); // every captcha the screen asked for has come back
        type(tab, R.id.etImgCode, captcha());
        send.performClick();
        waitTip(login, "验证码发送成功");
        AppDriver.advance(1);
        // One second into the 60-second countdown the label reads 59, and the button has no click
        // listener while it counts.
        assertEquals("59秒重新获取", send.getText().toString());
        assertFalse(send.hasOnClickListeners());
        AppDriver.advance(59);
        // After 60 seconds in all the label resets and the listener is back, so a new send is
        // possible.
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.hasOnClickListeners());
    }

    @Test
    public void serviceLineDialsOnThePersonalTabAndAgreementLinksOpenTheWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View personal = tab(login, 0);
        TextView line = personal.findViewById(R.id.tvSelftTips2);
        // The service line text is filled in after the screen starts, so it is awaited rather than
        // read at once.
        AppDriver.waitFor("the service line", () -> line.getText().toString().equals("客服电话：0319-2000000"));
        line.performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        // Tapping the line opens the dialer with a tel: URI; nothing is dialled directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0319-2000000", dial.getData().toString());
        personal.findViewById(R.id.tvAgreement).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(MineToWebActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the URL is checked, so the check does not depend on the gateway's
        // address.
        assertTrue(page.getStringExtra("url").endsWith("agreement.html"));
        personal.findViewById(R.id.tvPolicy).performClick();
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("url").endsWith("privacy.html"));
        // the legal-person tab has no service line
        View legal = tab(login, 1);
        // The legal-person tab hides the service line, and tapping the hidden view starts nothing.
        assertFalse(legal.findViewById(R.id.tvSelftTips2).isShown());
        legal.findViewById(R.id.tvSelftTips2).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void legalPersonRegistersThenLogsInWithPassword() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> loginCtl = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginCtl.get();
        View legal = tab(login, 1);
        // The register link on the legal tab starts RegisterActivity; its intent is replayed into
        // a new controller below.
        legal.findViewById(R.id.tvRegister).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Login is paused and stopped while the register screen is in front, as the real lifecycle
        // would do.
        loginCtl.pause().stop();
        ActivityController<RegisterActivity> regCtl = Robolectric.buildActivity(RegisterActivity.class, next).setup();
        RegisterActivity reg = regCtl.get();
        View form = fragmentView(reg, LegalRegisterFragment.class);
        AppDriver.advance(1);
        form.findViewById(R.id.tvLegalType).performClick();
        AppDriver.waitFor("the legal types", () -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        Dialog types = AppDriver.dialog();
        RecyclerView list = types.findViewById(R.id.recycle);
        // The dialog's list is measured at 1080 by up to 1920 and laid out by hand, so
        // getChildAt(0) has a row view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The list holds five legal-person types.
        assertEquals(5, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // Picking a row closes the dialog and writes that type into the form.
        assertFalse(types.isShowing());
        assertEquals("企业法人", ((TextView) form.findViewById(R.id.tvLegalType)).getText().toString());
        String phone = newPhone();
        // Keeps a fixed prefix and takes the phone from index 3 on, so each new phone gives a
        // different USCC and repeated runs don't collide.
        String uscc = "91130500MA" + phone.substring(3);
        type(form, R.id.etOrg, "邢台测试科技有限公司");
        type(form, R.id.etUscc, uscc);
        type(form, R.id.etManager, "李四");
        type(form, R.id.etIdcard, "13050019900101123x");
        EditText idCard = form.findViewById(R.id.etIdcard);
        // A lower-case x typed in the ID card field is displayed as X through the field's
        // TransformationMethod.
        assertEquals("13050019900101123X", idCard.getTransformationMethod().getTransformation(idCard.getText(), idCard).toString());
        sendCode(reg, form, phone);
        type(form, R.id.etCode, gateway.lastCode(phone));
        type(form, R.id.etPwd, "Legal@5678");
        // Two seconds pass before registering, so the send tip is not the one waitTip finds.
        AppDriver.advance(2);
        form.findViewById(R.id.rbAgree).performClick();
        form.findViewById(R.id.tvRegister).performClick();
        waitTip(reg, "注册成功");
        // Register is destroyed and login restarted and resumed, as when the user comes back to
        // it.
        regCtl.pause().stop().destroy();
        loginCtl.restart().resume();

        // The same toggle switches the legal tab to password login.
        legal.findViewById(R.id.tvCodeLogin).performClick();
        type(legal, R.id.etPhone, phone);
        type(legal, R.id.etPwd, "Legal@5678");
        legal.findViewById(R.id.rbAgree).performClick();
        legal.findViewById(R.id.tvLogin).performClick();
        waitTip(login, "登录成功");
        // A legal-person login stores type "02" and the USCC, and its nickname is the organisation
        // name from the form.
        assertEquals("02", SharedPreferencesUtil.getString(app, "USER_TYPE", ""));
        assertEquals(uscc, SharedPreferencesUtil.getString(app, "USER_USCC", ""));
        assertEquals("邢台测试科技有限公司", SharedPreferencesUtil.getString(app, "nickName", ""));
    }

    @Test
    public void aRegistrationThatCannotReachTheServerSaysItFailed() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View form = fragmentView(reg, LegalRegisterFragment.class);
        AppDriver.advance(1);
        form.findViewById(R.id.tvLegalType).performClick();
        AppDriver.waitFor("the legal types", () -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        // AppDriver.click picks the first legal type without the manual layout used in the other
        // test.
        AppDriver.click(AppDriver.dialog().findViewById(R.id.recycle), 0);
        type(form, R.id.etOrg, "邢台测试科技有限公司");
        type(form, R.id.etUscc, "91130500MA00000001");
        type(form, R.id.etManager, "李四");
        type(form, R.id.etIdcard, "13050019900101123X");
        type(form, R.id.etPhone, newPhone());
        type(form, R.id.etCode, "123456");
        type(form, R.id.etPwd, "Legal@5678");
        form.findViewById(R.id.rbAgree).performClick();
        // Lets all earlier requests finish while the gateway is still reachable.
        AppDriver.settle();
        // OFFLINE makes the register request fail. The finally block turns the gateway back on
        // even if the tip never appears, so later tests still reach it.
        AppDriver.gatewayAt(AppDriver.OFFLINE);
        try {
            AppDriver.tap(form.findViewById(R.id.tvRegister));
            waitTip(reg, "注册失败");
        } finally {
            AppDriver.gatewayAt(null);
        }
    }

    // ---- helpers

    private static String captcha() {
        // Null until the gateway has issued a captcha for this device id, which is why every wait
        // checks for null.
        return gateway.lastCaptcha(DeviceUtils.getUniqueDeviceId());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Advancing by zero seconds after each entry gives any work the text change queued a
        // chance to run before the next step.
        AppDriver.advance(0);
    }

    /** The view of the login tab (0 personal, 1 legal person), with that tab selected. */
    private static View tab(LoginActivity login, int flag) {
        ((androidx.viewpager.widget.ViewPager) login.findViewById(R.id.loginViewpager)).setCurrentItem(flag, false);
        // One second after switching pages gives the selected page's fragment time to be in place.
        AppDriver.advance(1);
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // Both tabs are SelfLoginFragment; only their "flag" argument tells them apart.
            if (f instanceof SelfLoginFragment && f.getArguments().getInt("flag") == flag) {
                return f.getView();
            }
        }
        throw new AssertionError("no login tab " + flag);
    }

    private static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment of that class the activity holds.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Waits for a DialogX tip with the text (DialogX closes its tips by a wall-clock timer and animation; not awaited). */
    private static void waitTip(Activity a, String text) {
        try {
            AppDriver.waitFor("the tip " + text, () -> AppDriver.texts(a.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            // Adds AppDriver.screen's dump of the activity, so a missing tip shows what was on
            // screen instead.
            throw new AssertionError(e.getMessage() + " on " + AppDriver.screen(a));
        }
    }

    /** Types the phone and taps 获取验证码 until the stand-in sends a code, filling the captcha when asked. */
    private static void sendCode(Activity a, View root, String phone) {
        type(root, R.id.etPhone, phone);
        // At most four rounds of captcha and send before the helper fails.
        for (int i = 0; i < 4; i++) {
            AppDriver.advance(1);
            View row = root.findViewById(R.id.rlImgCode);
            // The captcha is typed only once both the gateway's captcha and the shown image exist,
            // so the typed value matches the image.
            if (row.isShown()) {
                AppDriver.waitFor("the captcha", () -> captcha() != null
                        && ((ImageView) root.findViewById(R.id.ivImgCode)).getDrawable() != null);
                type(root, R.id.etImgCode, captcha());
            }
            // String.valueOf turns a missing code into "null", so the first code issued for a
            // phone also counts as new.
            String before = String.valueOf(gateway.lastCode(phone));
            View send = root.findViewById(R.id.tvSendCode);
            send.performClick();
            // a sent code keeps the button off for the countdown; every refusal turns it back on
            for (int t = 0; t < 100 && before.equals(String.valueOf(gateway.lastCode(phone))) && !send.hasOnClickListeners(); t++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            if (!before.equals(String.valueOf(gateway.lastCode(phone)))) {
                // the app's answer starts the countdown; a later answer would overwrite the next tip
                AppDriver.waitFor("the countdown", () -> {
                    AppDriver.advance(1);
                    return ((TextView) send).getText().toString().contains("秒");
                });
                return;
            }
        }
        // Four rounds without a new code fail the test.
        throw new AssertionError("no code sent to " + phone);
    }
}
