/*
 * Exercises the Mine tab and the screens it leads to (my apps, about, help, feedback) in
 * Robolectric against a local gateway started once per class. The login helpers post to the
 * gateway's login and SMS endpoints over HttpURLConnection and copy the reply into shared
 * preferences, so each screen built afterwards sees a logged-in user. Tests then tap views through
 * AppDriver, wait for loads to finish, and read started intents, WaitDialog tips, toasts and
 * dialog texts. store and seed reach into the gateway's private store by reflection to read saved
 * work orders or to change version data for a while.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kongzue.dialogx.dialogs.WaitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.CreditBean;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.download.UpdateFragment;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.CreditActivity;
import cn.peldedor.bianlixing.ui.mine.FeedBackActivity;
import cn.peldedor.bianlixing.ui.mine.HelpActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.mine.QuestionDetailActivity;
import cn.peldedor.bianlixing.ui.mine.UserInfoActivity;
import cn.peldedor.bianlixing.ui.mine.mine2_0.AboutBlxActivity;
import cn.peldedor.bianlixing.ui.mine.mine2_0.MineFragment2_0;
import cn.peldedor.bianlixing.ui.test.TestActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.fragment;
import static cn.peldedor.bianlixing.AppDriver.newPhone;
import static cn.peldedor.bianlixing.AppDriver.tap;
import static cn.peldedor.bianlixing.AppDriver.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Lets AppDriver settle pending work after each test so it cannot spill into the next one.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway(); // before the app is made, which reads the base URL
    }

    /**
     * Before each test, stores isFirst as false and grants camera and external-storage
     * permissions, which the feedback picture picker uses.
     */
    @Before
    public void setUp() {
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * With no login stored, the header shows the default name, and each header row and the help
     * app start LoginActivity. The test entry is not gated. The apps grid uses four columns.
     */
    @Test
    public void loggedOutMineTabShowsTheDefaultHeaderAndGatesEveryTapToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment2_0 f = mine(main);
        assertEquals("登录/注册", text(f.getView(), R.id.tvUserName));
        for (int id : new int[]{R.id.llUserInfo, R.id.rlAbout, R.id.rlSetting}) {
            tap(f.getView().findViewById(id));
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tapApp(f, "帮助");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) f.getView().findViewById(R.id.rvMyApp)).getLayoutManager()).getSpanCount());
        tap(f.getView().findViewById(R.id.rlTest));
        assertEquals(TestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An SMS login of a fresh phone creates a new account. The header then shows the phone and
     * "用户" plus phone.substring(7), which for an eleven-digit number is its last four digits. The
     * account has level "1" and the not-real-name badge, and the phone is cached as account and
     * user_phone.
     */
    @Test
    public void loggedInHeaderIsFilledCachedAndReloadedAfterTheProfileReturns() throws Exception {
        String phone = newPhone();
        String uuid = smsLogin(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment2_0 f = mine(main);
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.waitFor("the header", () -> phone.equals(text(f.getView(), R.id.tvAccountNum)));
        assertEquals("用户" + phone.substring(7), text(f.getView(), R.id.tvUserName));
        AppDriver.waitFor("the level", () -> "1".equals(SharedPreferencesUtil.getString(app, "user_level", "")));
        assertEquals(R.mipmap.icon_user_no_real_name, badge(f));
        assertEquals(phone, SharedPreferencesUtil.getString(app, "account", ""));
        assertEquals(phone, SharedPreferencesUtil.getString(app, "user_phone", ""));
        tap(f.getView().findViewById(R.id.llUserInfo));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertNotNull(profile.getSerializableExtra("userInfo"));
        JsonObject biz = new JsonObject();
        biz.addProperty("userUuid", uuid);
        JsonObject user = new JsonObject();
        user.addProperty("nickName", "新昵称");
        biz.add("user", user);
        // Changes the nickname directly on the gateway. onActivityResult(99, 101, null) then
        // stands in for the profile screen's return, and the header must reload and cache the new
        // name.
        assertEquals("2000", post("usc/userInfo/updateUerInfo", biz).get("code").getAsString());
        f.onActivityResult(99, 101, null);
        AppDriver.waitFor("the reloaded name", () -> "新昵称".equals(text(f.getView(), R.id.tvUserName)));
        assertEquals("新昵称", SharedPreferencesUtil.getString(app, "nickName", ""));
    }

    /**
     * A uuid the gateway does not know must end at LoginActivity with the expired-identity tip.
     */
    @Test
    public void unknownUserIsAskedToLogInAgain() {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "uuid", "u-gone");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment2_0 f = mine(main);
        AppDriver.advance(3);
        // Drains everything started while the tab loaded, advancing the clock each time, so
        // waitStarted sees only what the reload starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            AppDriver.advance(0);
        }
        f.onActivityResult(99, 101, null); // reloads the header as after the profile
        waitStarted(main, LoginActivity.class);
        assertEquals("身份信息过期，请重新登陆", tip());
    }

    /**
     * User 13800000001 is level 2 and shows the real-name badge. Each of its apps must start its
     * own screen with the app name as title. The e-account URL carries userId=u-0001, and the
     * credit screen receives a CreditBean.
     */
    @Test
    public void myAppsOpenTheirScreens() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment2_0 f = mine(main);
        AppDriver.waitFor("the level", () -> "2".equals(SharedPreferencesUtil.getString(main, "user_level", "")));
        assertEquals(R.mipmap.icon_user_real_name, badge(f));
        tapApp(f, "实名认证");
        assertEquals("实名认证", next(main, CertificationActivity2_0.class).getStringExtra("title"));
        tapApp(f, "帮助");
        assertEquals("帮助", next(main, HelpActivity.class).getStringExtra("title"));
        tapApp(f, "意见反馈");
        assertEquals("意见反馈", next(main, FeedBackActivity.class).getStringExtra("title"));
        tapApp(f, "电子账户");
        Intent bank = waitStarted(main, MineToWebActivity.class);
        assertEquals("电子账户", bank.getStringExtra("title"));
        assertTrue(bank.getStringExtra("url").endsWith("h5/abc-eaccount?userId=u-0001"));
        tapApp(f, "我的信用");
        Intent credit = waitStarted(main, CreditActivity.class);
        assertNotNull((CreditBean) credit.getParcelableExtra("bean"));
        tapApp(f, "社保查询"); // an app of another join type opens as on the home page
        assertTrue(waitStarted(main, MineToWebActivity.class).getStringExtra("url").endsWith("h5/app01"));
        tapApp(f, "电子证照"); // level 2: face certification first
        assertTrue(dialogText().contains("人脸认证"));
        AppDriver.dialog().dismiss();
        AppDriver.gatewayAt(AppDriver.OFFLINE); // the e-account call fails: the wait gives way to a tip
        try {
            tapApp(f, "电子账户");
            AppDriver.waitFor("the failure", () -> "请求失败".equals(tip()));
        } finally {
            AppDriver.gatewayAt(null);
        }
    }

    /**
     * nickName is cleared before each wait, so a non-empty value proves that a fresh profile reply
     * arrived. While the gateway's store object is locked, the fragment asks for the profile and
     * the activity is torn down. Once the lock is released, the reply must still refill the cached
     * nickName although the views are gone.
     */
    @Test
    public void profileAnswerAfterTheMineTabIsGoneIsDropped() throws Exception {
        login("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(app, "nickName", "");
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment2_0 f = mine(c.get());
        AppDriver.waitFor("the header", () -> !SharedPreferencesUtil.getString(app, "nickName", "").isEmpty());
        SharedPreferencesUtil.putString(app, "nickName", "");
        Field st = gateway.GatewayServer.class.getDeclaredField("store");
        st.setAccessible(true);
        synchronized (st.get(AppDriver.gateway())) { // the stand-in answers once the screen is gone
            f.onActivityResult(99, 101, null);
            c.pause().stop().destroy();
        }
        AppDriver.waitFor("the cached profile", () -> !SharedPreferencesUtil.getString(app, "nickName", "").isEmpty());
    }

    /**
     * At level 1 without an ID card, e-account and e-licence show a real-name dialog whose confirm
     * starts certification without a title extra, and credit shows a tip instead. Raising the
     * stored level to 3 alone still gives the dialog. USER_TYPE 02 without a USER_USCC (login
     * stores it only when the user has one) makes the licence app refuse with the credit-code tip.
     */
    @Test
    public void myAppGatesFollowLevelIdCardUserTypeAndCreditCode() throws Exception {
        login("13800000002"); // level 1, no ID card
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment2_0 f = mine(main);
        AppDriver.waitFor("the level", () -> "1".equals(SharedPreferencesUtil.getString(main, "user_level", "")));
        for (String name : new String[]{"电子账户", "电子证照"}) {
            tapApp(f, name);
            assertTrue(dialogText().contains("实名认证"));
            tap(AppDriver.dialog().findViewById(R.id.tvConfirm));
            Intent cert = next(main, CertificationActivity2_0.class);
            assertFalse(cert.hasExtra("title"));
        }
        tapApp(f, "我的信用");
        assertEquals("请先实名认证", tip());
        SharedPreferencesUtil.putString(main, "user_level", "3"); // level 3 without an ID card
        tapApp(f, "电子账户");
        assertTrue(dialogText().contains("实名认证"));
        SharedPreferencesUtil.putString(main, "USER_TYPE", "02"); // legal person without a credit code
        tapApp(f, "电子证照");
        assertEquals("社会信用代码不能为空", tip());
    }

    /**
     * The about screen shows V2.2.4, and its three rows open web pages. The version check first
     * toasts the up-to-date tip. Once the first seeded version is raised to 2.3.0/130 (above 128),
     * it must add an UpdateFragment instead.
     */
    @Test
    public void aboutOpensItsPagesAndChecksForANewVersion() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment2_0 f = mine(main);
        tap(f.getView().findViewById(R.id.rlAbout));
        Activity about = AppDriver.follow(main);
        assertTrue(about instanceof AboutBlxActivity);
        assertEquals("V2.2.4", text(about.getWindow().getDecorView(), R.id.tvVersion));
        tap(about.findViewById(R.id.llOneMin));
        Intent one = next(about, MineToWebActivity.class);
        assertTrue(one.hasExtra("title"));
        assertTrue(one.getStringExtra("url").endsWith("introduce/index.html"));
        tap(about.findViewById(R.id.llPrivacy));
        assertTrue(next(about, MineToWebActivity.class).getStringExtra("url").endsWith("privacy.html"));
        tap(about.findViewById(R.id.llAgreement));
        assertTrue(next(about, MineToWebActivity.class).getStringExtra("url").endsWith("agreement.html"));
        tap(about.findViewById(R.id.llNewVersion));
        AppDriver.waitFor("the newest tip", () -> "已经是最新版本".equals(toast()));
        JsonObject v = (JsonObject) seed("versions").get(0);
        try {
            v.addProperty("versionName", "2.3.0");
            v.addProperty("versionCode", "130");
            tap(about.findViewById(R.id.llNewVersion));
            AppDriver.waitFor("the update dialog", () -> fragment((androidx.fragment.app.FragmentActivity) about, UpdateFragment.class) != null);
        } finally {
            v.addProperty("versionName", "2.2.4");
            v.addProperty("versionCode", "128");
        }
    }

    /**
     * Help loads 10 questions, then 3 more for 13. A page shorter than 10 ends paging, so another
     * autoLoadMore returns false, and a refresh brings back the first 10. Tapping item 1 opens its
     * detail page, and the feedback link starts FeedBackActivity.
     */
    @Test
    public void helpPagesItsQuestionsAndOpensDetailAndFeedback() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(mine(main).getView().findViewById(R.id.rlSetting));
        Activity settings = AppDriver.follow(main);
        tap(settings.findViewById(R.id.llHelp));
        Activity help = AppDriver.follow(settings);
        assertTrue(help instanceof HelpActivity);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) help.findViewById(R.id.recycle)).getAdapter();
        AppDriver.waitFor("the first page", () -> list.getData().size() == 10);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = help.findViewById(R.id.refreshLayout);
        // Starts a load-more with no delay and a 1 ms animation, as a user's pull would.
        refresh.autoLoadMore(0, 1, 1f, false);
        AppDriver.waitFor("the second page", () -> list.getData().size() == 13);
        assertFalse(refresh.autoLoadMore(0, 1, 1f, false)); // a short page ends paging
        AppDriver.advance(2);
        assertTrue(refresh.autoRefresh(0, 1, 1f, false));
        // Each poll advances the clock once so the refresh animation and its request can complete.
        AppDriver.waitFor("the refreshed page", () -> {
            AppDriver.advance(1);
            return list.getData().size() == 10;
        });
        list.getOnItemClickListener().onItemClick(list, null, 1);
        Activity detail = AppDriver.follow(help);
        assertTrue(detail instanceof QuestionDetailActivity);
        assertEquals("忘记登录密码怎么办？", text(detail.getWindow().getDecorView(), R.id.tvQuestion));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvAnswer).contains("忘记登录密码怎么办"));
        tap(help.findViewById(R.id.tvFeedback));
        assertEquals(FeedBackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Save is refused first without a question type, then without text. With a uuid the gateway
     * does not know, it fails with the expired-login tip. Item 1 of the four types is saved as
     * questionType "02". One camera shot, then an album choice of four, gives four pictures and no
     * add tile. Deleting two leaves two picture URLs in the saved order.
     */
    @Test
    public void feedbackSendsTypeTextAndPicturesAndShowsTheResult() throws Exception {
        String uuid = login("13800000002");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("title", "意见反馈");
        FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class, in).setup().get();
        RecyclerView types = fb.findViewById(R.id.rvQuestionType);
        AppDriver.waitFor("the question types", () -> types.getAdapter().getItemCount() == 4);
        tap(fb.findViewById(R.id.tvSave));
        assertEquals("请选择问题类型", tip());
        BaseQuickAdapter<?, ?> ta = (BaseQuickAdapter<?, ?>) types.getAdapter();
        ta.getOnItemClickListener().onItemClick(ta, null, 1);
        tap(fb.findViewById(R.id.tvSave));
        assertEquals("请输入问题和意见", tip());
        ((TextView) fb.findViewById(R.id.etContent)).setText("页面打不开");
        SharedPreferencesUtil.putString(fb, "uuid", "u-gone"); // a refused save is reported
        tap(fb.findViewById(R.id.tvSave));
        AppDriver.waitFor("the refusal", () -> "登录已过期，请重新登录".equals(tip()));
        SharedPreferencesUtil.putString(fb, "uuid", uuid);
        WaitDialog.dismiss();
        RecyclerView imgs = fb.findViewById(R.id.rvImg);
        for (int i = 0; i < 2; i++) { // a camera shot, then the album's choice of four
            // The add tile is the adapter's last item while there is room, so getItemCount() - 1
            // targets it.
            childTap(fb, imgs, imgs.getAdapter().getItemCount() - 1, R.id.ivFootAdd);
            AppDriver.selectorReady(); // the picker's own guard keeps a time from an earlier test
            tap(AppDriver.dialog().findViewById(i == 0 ? R.id.tvByCamera : R.id.tvByAblum));
            pick(i == 0 ? 1 : 4);
        }
        assertEquals(4, imgs.getAdapter().getItemCount()); // four pictures, no add tile
        childTap(fb, imgs, 3, R.id.ivDelete); // the fourth picture can be deleted
        assertEquals(4, imgs.getAdapter().getItemCount()); // three and the add tile
        childTap(fb, imgs, 0, R.id.ivDelete);
        // Deleting the first picture leaves two pictures plus the add tile.
        assertEquals(3, imgs.getAdapter().getItemCount());
        tap(fb.findViewById(R.id.tvSave));
        AppDriver.waitFor("the result", () -> "反馈成功".equals(tip()));
        assertTrue(fb.isFinishing());
        // The store holds orders of every user, so the loop keeps the last order saved for this
        // uuid.
        JsonObject order = null;
        for (JsonObject o : this.<List<JsonObject>>store("workOrders")) {
            if (uuid.equals(o.get("userUuid").getAsString())) {
                order = o;
            }
        }
        assertEquals("页面打不开", order.get("questionDesc").getAsString());
        assertEquals("02", order.get("questionType").getAsString());
        assertEquals(2, order.get("pictureUrl").getAsString().split(",").length);
    }

    // ---- helpers

    static MineFragment2_0 mine(MainActivity main) {
        tap(main.findViewById(R.id.llTabMine));
        MineFragment2_0 f = fragment(main, MineFragment2_0.class);
        AppDriver.waitFor("my apps", () -> ((RecyclerView) f.getView().findViewById(R.id.rvMyApp)).getAdapter().getItemCount() > 0);
        return f;
    }

    /**
     * Finds the app by its BlxAppItem name and calls the adapter's click listener directly with
     * that position. The clock advances by one before and after, so delayed work around the click
     * can run. Throws AssertionError when no app has that name.
     */
    private static void tapApp(MineFragment2_0 f, String name) {
        RecyclerView rv = f.getView().findViewById(R.id.rvMyApp);
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        for (int i = 0; i < a.getData().size(); i++) {
            if (name.equals(((BlxAppItem) a.getData().get(i)).getName())) {
                AppDriver.advance(1);
                a.getOnItemClickListener().onItemClick(a, rv, i);
                AppDriver.advance(1);
                return;
            }
        }
        throw new AssertionError("no app " + name);
    }

    /**
     * Lays out the whole window at 1080x1920 first, because findViewHolderForAdapterPosition finds
     * only holders the RecyclerView has laid out. Without it the lookup can return null.
     */
    private static void childTap(Activity a, RecyclerView rv, int pos, int id) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        tap(rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id));
    }

    /** The picture picker returns n pictures (the album returns the whole choice). */
    private static void pick(int n) throws Exception {
        // Each file is a real 8x8 PNG in the cache directory, so it can be decoded. The names pic0
        // to pic(n-1) repeat across calls and overwrite earlier files.
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files[i] = file;
        }
        // Hands the files to AppDriver as the picker's result, then advances the clock so the
        // screen handles them.
        AppDriver.picked(files);
        AppDriver.advance(1);
    }

    /**
     * Returns the resource id the level icon was created from, so tests can compare it with
     * R.mipmap ids.
     */
    static int badge(MineFragment2_0 f) {
        return shadowOf(((ImageView) f.getView().findViewById(R.id.ivUserLevel)).getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing WaitDialog message into "null" instead of throwing.
     */
    static String tip() {
        return String.valueOf(WaitDialog.getMessage());
    }

    /** The text of the last toast (the tool library's toasts carry it in their own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when there is no toast. A toast without a custom view gives its plain text;
        // otherwise the result is the first non-empty TextView text found depth-first in its view.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : textIn(t.getView());
    }

    /**
     * Depth-first search. The loop condition also guards the cast, so a view that is not a
     * ViewGroup runs no iteration and returns null.
     */
    private static String textIn(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String s = textIn(((android.view.ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /**
     * Takes the next started intent and asserts its target class. If nothing was started, reading
     * its component throws.
     */
    static Intent next(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Joins every text in AppDriver's current dialog with spaces so tests can look for a phrase
     * with contains.
     */
    static String dialogText() {
        return String.join(" ", AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
    }

    /**
     * Wraps biz in a {"bizPara": ...} envelope, posts it as UTF-8 JSON and parses the reply as a
     * JSON object. An HTTP error status makes getInputStream throw, so callers get only successful
     * replies.
     */
    static JsonObject post(String path, JsonObject biz) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.gateway().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.add("bizPara", biz);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Logs in as the login screen does (password), storing what it stores; returns the uuid. */
    static String login(String phone) throws Exception {
        return login(phone, "Test@1234", null);
    }

    /** SMS login of a new phone opens a new personal account. */
    static String smsLogin(String phone) throws Exception {
        JsonObject send = new JsonObject();
        send.addProperty("phone", phone);
        send.addProperty("deviceId", "test-" + phone);
        send.addProperty("reqSource", "login");
        // Asks the gateway to send a code for the phone, then reads that code back from the
        // gateway and logs in with it.
        post("usc/msg/sendShortMsg", send);
        return login(phone, null, AppDriver.gateway().lastCode(phone));
    }

    /**
     * A null code means password login (loginMode 02); otherwise code login (loginMode 01).
     * 13800000003 logs in as type 02, every other phone as 01. A reply code other than 2000
     * returns null and stores nothing. On success the type, token, uuid, account and nickname are
     * stored, and USER_USCC only when the user has one.
     */
    static String login(String phone, String password, String code) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("phone", phone);
        biz.addProperty("type", "13800000003".equals(phone) ? "02" : "01");
        biz.addProperty(code == null ? "password" : "code", code == null ? password : code);
        biz.addProperty("loginMode", code == null ? "02" : "01");
        JsonObject rsp = post("oauth2/user/login", biz);
        if (!"2000".equals(rsp.get("code").getAsString())) {
            return null;
        }
        JsonObject d = rsp.getAsJsonObject("data"), u = d.getAsJsonObject("user");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(app, "USER_TYPE", u.get("type").getAsString());
        SharedPreferencesUtil.putString(app, "token", d.get("token").getAsString());
        SharedPreferencesUtil.putString(app, "uuid", u.get("uuid").getAsString());
        SharedPreferencesUtil.putString(app, "account", u.get("account").getAsString());
        SharedPreferencesUtil.putString(app, "nickName", u.get("nickName").getAsString());
        if (u.has("uscc")) {
            SharedPreferencesUtil.putString(app, "USER_USCC", u.get("uscc").getAsString());
        }
        return u.get("uuid").getAsString();
    }

    /**
     * Reads a private field by name from the gateway's private store object. The cast to T is
     * unchecked, so a wrong T fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    <T> T store(String field) throws Exception {
        Field s = gateway.GatewayServer.class.getDeclaredField("store");
        s.setAccessible(true);
        Object st = s.get(AppDriver.gateway());
        Field f = st.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(st);
    }

    /**
     * Returns the array under key in the store's seed object itself, so edits to its elements
     * change the seed data.
     */
    JsonArray seed(String key) throws Exception {
        return this.<JsonObject>store("seed").getAsJsonArray(key);
    }
}
