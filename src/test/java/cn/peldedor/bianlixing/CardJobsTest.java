/*
 * Drives the card package, the add-card and apply-card flow, and the coupon pages end to end
 * against the gateway AppDriver starts. Each test first makes a fresh user through the gateway's
 * SMS login and writes the token and uuid where the app reads them. Certified users also pass an
 * ID check and a face match. Robolectric only records started intents, so the helpers build each
 * next activity from the recorded intent and hand results back by hand. Two tests swap in a
 * one-path HttpServer to feed the app broken replies.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.peldedor.bianlixing.bean.CardItemData;
import cn.peldedor.bianlixing.bean.CouponItem;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.card.AddCardActivity;
import cn.peldedor.bianlixing.ui.card.ApplyCardActivity;
import cn.peldedor.bianlixing.ui.card.ApplySuccessActivity;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.mine.AddCouponActivity;
import cn.peldedor.bianlixing.ui.mine.CardPackageActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.CouponDetailActivity;
import cn.peldedor.bianlixing.ui.mine.CouponFragment;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.mine.mine2_0.MineFragment2_0;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.call;
import static cn.peldedor.bianlixing.AppDriver.png;
import static cn.peldedor.bianlixing.AppDriver.tap;
import static cn.peldedor.bianlixing.AppDriver.selectorReady;
import static cn.peldedor.bianlixing.AppDriver.started;
import static cn.peldedor.bianlixing.AppDriver.text;
import static cn.peldedor.bianlixing.AppDriver.tip;
import static cn.peldedor.bianlixing.AppDriver.uuid;
import static cn.peldedor.bianlixing.AppDriver.waitIntent;
import static cn.peldedor.bianlixing.AppDriver.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * ARGB colour of the face picture. certifiedUser registers the face made from it, so a later
     * check with the same colour matches and any other colour, such as opaque black, is refused.
     */
    private static final int FACE = 0xFF336699;
    /**
     * Counter mixed into generated phone numbers so that two users made in the same microsecond
     * still differ.
     */
    private static int phones;

    @org.junit.BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the first test's files folder per authority; each test has its own
        AppDriver.clearFileProviderCache();
        // Grants camera and storage permissions up front, so permission checks on the face and
        // picture screens pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void papersClaimAutoCardAddHandCardAndShowTheCertificate() throws Exception {
        certifiedUser("赵六", "130502199203040038"); // the seed holds this person's e-licence
        ActivityController<CardPackageActivity> pack = cardPackage();
        CardPackageActivity cards = pack.get();
        RecyclerView list = cards.findViewById(R.id.recycle);
        // Five papers are expected for this user. handle() adds the adapter's header count, so
        // positions 0 and 3 here are data rows.
        AppDriver.waitFor("the papers", () -> adapter(list).getData().size() == 5);
        assertEquals("去领取", handle(list, 0).getText().toString());
        assertEquals("添加并使用", handle(list, 3).getText().toString());
        ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
        AddCardActivity add = started(cards, AddCardActivity.class);
        RecyclerView auto = add.findViewById(R.id.recycler_view), hand = add.findViewById(R.id.add_recycler_view);
        // The first list holds the three kinds claimed automatically, the second the two added by
        // hand; both fill from one reply.
        AppDriver.waitFor("the card kinds", () -> adapter(auto).getData().size() == 3 && adapter(hand).getData().size() == 2);

        handle(auto, 0).performClick(); // 居民身份证, claimed from the licence service
        ApplyCardActivity apply = started(add, ApplyCardActivity.class);
        assertEquals("立即领取", text(apply, R.id.tv_apply));
        tap(apply.findViewById(R.id.tv_apply));
        face(apply, FACE);
        ApplySuccessActivity done = started(apply, ApplySuccessActivity.class);
        assertEquals("居民身份证照片可以进行随时查看了", text(done, R.id.tv_tip));
        done.findViewById(R.id.tv_complete).performClick();
        // Completing finishes both the success screen and the apply screen behind it.
        assertTrue(done.isFinishing() && apply.isFinishing());
        // Pausing and resuming makes the package reload, so the first paper's handle changes once
        // the claim is stored.
        pack.pause().resume();
        AppDriver.waitFor("the claimed card", () -> "查看详情".contentEquals(handle(list, 0).getText()));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("赵六", ((TextView) row.findViewById(R.id.item_card_username)).getText().toString());
        assertEquals("130502199203040038", ((TextView) row.findViewById(R.id.item_card_number)).getText().toString());
        handle(list, 0).performClick();
        Intent web = waitIntent(cards, MineToWebActivity.class);
        assertEquals("证件详情", web.getStringExtra("title"));
        // startsWith leaves room for further query parameters after the certificate uuid. The uuid
        // is taken from the first paper the reloaded list holds.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(AppDriver.gateway().baseUrl()
                + "h5/cert-view/?certType=" + Uri.encode("居民身份证") + "&certUuid=" + ((CardItemData) adapter(list).getData().get(0)).getUuid()));

        handle(hand, 0).performClick(); // 社会保障卡, added by hand on the certificate page
        ApplyCardActivity applyHand = started(add, ApplyCardActivity.class);
        assertEquals("立即添加", text(applyHand, R.id.tv_apply));
        tap(applyHand.findViewById(R.id.tv_apply));
        face(applyHand, FACE);
        ApplySuccessActivity handDone = started(applyHand, ApplySuccessActivity.class);
        handDone.findViewById(R.id.tv_complete).performClick();
        // On the hand-added path, completing opens the certificate web page instead of returning
        // to the list. That page also finishes the apply and add screens.
        Intent page = waitIntent(handDone, MineToWebActivity.class);
        assertEquals("领取证件", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("h5/cert-apply/?cardTypeName=" + Uri.encode("社会保障卡") + "&certificateUuid=ck-04"));
        assertTrue(applyHand.isFinishing() && add.isFinishing());
    }

    @Test
    public void applyAsksForCertificationFirstAndRefusesAnotherFace() throws Exception {
        newUser();
        // The bean is parsed from JSON with an empty certificateUuid, the same shape as an
        // unclaimed paper.
        Intent open = new Intent().putExtra("type", 0).putExtra("bean", new Gson().fromJson(
                "{\"uuid\":\"ck-01\",\"certificateUuid\":\"\",\"cardName\":\"居民身份证\",\"insMode\":\"02\"}", CardItemData.class));
        ApplyCardActivity apply = Robolectric.buildActivity(ApplyCardActivity.class, open).setup().get();
        tap(apply.findViewById(R.id.tv_apply));
        AppDriver.waitFor("the prompt", () -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        AppDriver.dialog().findViewById(R.id.tvCancel).performClick();
        // Cancelling the prompt starts nothing.
        assertNull(shadowOf(apply).getNextStartedActivity());
        tap(apply.findViewById(R.id.tv_apply));
        AppDriver.waitFor("the prompt again", () -> AppDriver.dialog().isShowing());
        AppDriver.dialog().findViewById(R.id.tvConfirm).performClick();
        // Confirming the prompt starts the certification screen.
        assertEquals(CertificationActivity2_0.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());

        certifiedUser("钱八", "130502199505050039");
        ApplyCardActivity again = Robolectric.buildActivity(ApplyCardActivity.class, open).setup().get();
        tap(again.findViewById(R.id.tv_apply));
        // Opaque black is not the registered FACE colour, so the match fails, a failure tip shows,
        // and no next screen is started.
        face(again, 0xFF000000);
        AppDriver.waitFor("the refusal", () -> "认证失败".equals(tip()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void couponsAddWithPicturesShowEditAndDelete() throws Exception {
        certifiedUser("孙九", "130502198811220011");
        CardPackageActivity cards = cardPackage().get();
        ((ViewPager) cards.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RecyclerView list = fragment(cards, CouponFragment.class).getView().findViewById(R.id.recycle);
        // A user with no coupons sees only the add row.
        AppDriver.waitFor("the add row", () -> adapter(list).getData().size() == 1);
        child(list, 0, R.id.rlAddPagers).performClick();
        Intent toAdd = waitIntent(cards, AddCouponActivity.class);
        AddCouponActivity add = Robolectric.buildActivity(AddCouponActivity.class, toAdd).setup().get();
        // The form checks the name before the number: each empty field stops the commit with its
        // own tip.
        tap(add.findViewById(R.id.tvCommit));
        assertEquals("请填写卡券名称", tip());
        ((EditText) add.findViewById(R.id.etCardName)).setText("健身卡");
        tap(add.findViewById(R.id.tvCommit));
        assertEquals("请填写卡券编号", tip());
        ((EditText) add.findViewById(R.id.etCardNum)).setText("JS-001");
        ((EditText) add.findViewById(R.id.etRemark)).setText("市体育馆");
        // The front comes from the album and the back from the camera. The colour goes into the
        // file name, so the two pictures are different files.
        picture(add, R.id.ivFrontImg, R.id.tvByAblum, 0xFF00FF00);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ivFrontImgDel).getVisibility());
        // Once a slot holds an uploaded picture, tapping it opens the preview instead of the pick
        // dialog. The preview's big image URL is kept to compare later.
        tap(add.findViewById(R.id.ivFrontImg)); // uploaded: a preview
        Intent preview = waitIntent(add, ImagePreviewActivity.class);
        String front = ((com.lzy.ninegrid.ImageInfo) ((List<?>) preview.getSerializableExtra("IMAGE_INFO")).get(0)).getBigImageUrl();
        add.findViewById(R.id.ivFrontImgDel).performClick();
        // Deleting the front empties the slot and hides its delete button, so the saved coupon has
        // an empty front picture.
        assertEquals(View.GONE, add.findViewById(R.id.ivFrontImgDel).getVisibility());
        picture(add, R.id.ivBackImg, R.id.tvByCamera, 0xFF0000FF);
        tap(add.findViewById(R.id.tvCommit));
        AppDriver.waitFor("the saved tip", () -> "保存成功".equals(tip()));
        AppDriver.settle("the form closing", add::isFinishing);
        // Robolectric does not deliver activity results, so the form's result code is passed back
        // to the package by hand. This makes the list reload.
        shadowOf(cards).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        AppDriver.waitFor("the new coupon", () -> adapter(list).getData().size() == 2);
        CouponItem saved = (CouponItem) adapter(list).getData().get(1);
        assertEquals("健身卡", saved.getCouponName());
        assertEquals("", saved.getJustPicture());
        // The back picture is a file URL on the gateway and is not the deleted front's URL.
        assertTrue(saved.getBackPicture().startsWith(AppDriver.gateway().baseUrl() + "file/") && !saved.getBackPicture().equals(front));

        child(list, 1, R.id.rlCouponDetail).performClick();
        Intent toDetail = waitIntent(cards, CouponDetailActivity.class);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, toDetail).setup().get();
        assertEquals("市体育馆", text(detail, R.id.etRemark));
        detail.findViewById(R.id.tvEdit).performClick();
        Intent toEdit = waitIntent(detail, AddCouponActivity.class);
        AddCouponActivity edit = Robolectric.buildActivity(AddCouponActivity.class, toEdit).setup().get();
        assertEquals("JS-001", text(edit, R.id.etCardNum));
        ((EditText) edit.findViewById(R.id.etCardName)).setText("游泳卡");
        tap(edit.findViewById(R.id.tvCommit));
        AppDriver.waitFor("the saved edit", () -> "保存成功".equals(tip()));
        AppDriver.settle("the edit closing", edit::isFinishing);
        // The edit's result reaches the detail screen, which finishes. Its own result then reloads
        // the package's list.
        shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        assertTrue(detail.isFinishing());
        shadowOf(cards).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        // The last data row is checked, since the edited coupon keeps its place and no row is
        // added.
        AppDriver.waitFor("the edited coupon", () -> "游泳卡".equals(((CouponItem) adapter(list).getData().get(adapter(list).getData().size() - 1)).getCouponName()));
        assertEquals(2, adapter(list).getData().size());

        child(list, 1, R.id.tvDel).performClick();
        AppDriver.dialog().findViewById(R.id.tvConfirm).performClick();
        AppDriver.waitFor("the deleted coupon", () -> adapter(list).getData().size() == 1);
        // The server-side count must also be zero, so the delete reached the gateway and did not
        // just remove the row from the list.
        assertEquals(0, call("usc/userCoupon/listCoupon", "{\"userUuid\":\"" + uuid() + "\"}")
                .getAsJsonObject("data").getAsJsonObject("UscUserCoupon").get("records").getAsInt());
    }

    @Test
    public void couponsPageByTenAndPullingDownStartsAgain() throws Exception {
        newUser();
        // Twelve coupons are saved straight through the API, in order, so 卡12 is the last one.
        for (int i = 1; i <= 12; i++) {
            call("usc/userCoupon/save", "{\"uscUserCoupon\":{\"couponName\":\"卡" + i + "\",\"couponNumber\":\"N" + i
                    + "\",\"userUuid\":\"" + uuid() + "\"}}");
        }
        CardPackageActivity cards = Robolectric.buildActivity(CardPackageActivity.class).setup().get();
        ((ViewPager) cards.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        CouponFragment f = fragment(cards, CouponFragment.class);
        RecyclerView list = f.getView().findViewById(R.id.recycle);
        SmartRefreshLayout refresh = f.getView().findViewById(R.id.refreshLayout);
        // Eleven rows are the ten coupons of page one plus the add row at index 0; thirteen after
        // page two adds the last two.
        AppDriver.waitFor("the first page", () -> adapter(list).getData().size() == 11);
        // a refused load-more and one whose answer cannot be read keep the rows shown
        for (String body : new String[]{"{\"code\":\"5000\",\"msg\":\"服务繁忙\"}", "<html>"}) {
            HttpServer s = answering("usc/userCoupon/listCoupon", body);
            try {
                AppDriver.advance(2);
                refresh.autoLoadMore();
                // Waits until the temporary server has answered the list path. settle then lets
                // the app finish handling the reply before the count is checked.
                AppDriver.waitFor("the answer " + body, () -> asked > 0);
                AppDriver.settle();
                assertEquals(11, adapter(list).getData().size());
            } finally {
                restore(s);
            }
        }
        AppDriver.advance(2);
        refresh.autoLoadMore();
        AppDriver.waitFor("the second page", () -> adapter(list).getData().size() == 13);
        assertEquals("卡12", ((CouponItem) adapter(list).getData().get(12)).getCouponName());
        AppDriver.advance(2);
        refresh.autoRefresh();
        // Pulling down loads page one again, replacing the thirteen rows with eleven, with the add
        // row (item type 0) back first.
        AppDriver.waitFor("page one again", () -> adapter(list).getData().size() == 11);
        assertEquals(0, ((CouponItem) adapter(list).getData().get(0)).getItemType());
    }

    @Test
    public void addCardListsStayEmptyOnAReplyWithoutCodeOrData() throws Exception {
        newUser();
        // The three replies are a JSON null, an empty object, and a success code with no data;
        // each must leave both lists empty.
        for (String body : new String[]{"null", "{}", "{\"code\":\"2000\"}"}) {
            HttpServer s = answering("usc/eCertificates/listByMode", body);
            try {
                AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
                AppDriver.waitFor("the reply to " + body, () -> asked > 0);
                AppDriver.settle();
                // adapter() casts the adapter each list holds; both must stay without data rows.
                assertEquals(0, adapter(add.findViewById(R.id.recycler_view)).getData().size());
                assertEquals(0, adapter(add.findViewById(R.id.add_recycler_view)).getData().size());
            } finally {
                restore(s);
            }
        }
    }

    // ---- helpers

    private static volatile int asked;

    /** Points the app at a server that answers the given path with the given body and every other path with 404. */
    private static HttpServer answering(String path, String body) throws Exception {
        // Reset for each new server. The handler raises it on the server's thread while the test
        // thread polls it, hence volatile.
        asked = 0;
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // Matching by path suffix works whatever prefix, such as /api/, the app puts before
            // it.
            boolean hit = ex.getRequestURI().getPath().endsWith(path);
            byte[] b = (hit ? body : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(hit ? 200 : 404, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // Counted only after the exchange is closed, so a waiter that sees it knows the whole
            // reply was sent.
            asked += hit ? 1 : 0;
        });
        s.start();
        // Every request the app makes now goes to this server; gatewayAt(null) later switches
        // back.
        AppDriver.gatewayAt("http://127.0.0.1:" + s.getAddress().getPort() + "/api/");
        return s;
    }

    /** Stops the answering server: the app talks to the backend stand-in again. */
    private static void restore(HttpServer s) throws Exception {
        s.stop(0);
        AppDriver.gatewayAt(null);
    }

    private static String newUser() throws Exception {
        // Seven digits from the microsecond clock plus the counter, modulo 10^7 and zero-padded,
        // follow "1391". For example, 123456789012 µs with phones at 1 gives 123456789013, then
        // 6789013, then phone 13916789013.
        String phone = "1391" + String.format("%07d", (System.nanoTime() / 1000 + ++phones) % 10000000);
        call("usc/msg/sendShortMsg", "{\"phone\":\"" + phone + "\",\"deviceId\":\"c" + phone + "\",\"reqSource\":\"login\"}");
        // Logs in with the code the gateway recorded for that phone when the short message was
        // sent.
        JsonObject d = call("oauth2/user/login", "{\"phone\":\"" + phone + "\",\"code\":\"" + AppDriver.gateway().lastCode(phone)
                + "\",\"loginMode\":\"01\",\"type\":\"01\"}").getAsJsonObject("data");
        Application app = RuntimeEnvironment.getApplication();
        // Token, uuid and user type go where the app reads its login from; uuid() reads the same
        // uuid back.
        SharedPreferencesUtil.putString(app, "token", d.get("token").getAsString());
        SharedPreferencesUtil.putString(app, "uuid", d.getAsJsonObject("user").get("uuid").getAsString());
        SharedPreferencesUtil.putString(app, "USER_TYPE", "01");
        return uuid();
    }

    /** A new user certified by ID card and face (level 3); the face is what FaceHomeActivity makes of FACE. */
    private static void certifiedUser(String name, String id) throws Exception {
        newUser();
        call("usc/identification/identity/card", "{\"uuid\":\"" + uuid() + "\",\"idtype\":\"身份证\",\"name\":\"" + name + "\",\"idCard\":\"" + id + "\"}");
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class).setup().get();
        // On setup the face screen starts a system capture activity. The test writes face.jpg into
        // the files folder and answers that capture with OK, so the screen reads the written
        // picture.
        Intent system = shadowOf(face).getNextStartedActivity();
        write(new File(face.getFilesDir(), "face.jpg"), png(FACE));
        shadowOf(face).receiveResult(system, Activity.RESULT_OK, new Intent());
        // The face screen stores the processed picture under this key. Sending it to faceMatch
        // registers it as this user's face before the face check must answer 2000.
        String image = SharedPreferencesUtil.getString(face, "BAIDU_FACE", "");
        call("usc/identification/identity/faceMatch", "{\"userUuid\":\"" + uuid() + "\",\"faceImage\":\"" + image + "\"}");
        assertEquals("2000", call("usc/identification/identity/face", "{\"uuid\":\"" + uuid() + "\"}").get("code").getAsString());
    }

    /** From the mine tab's 电子证照 entry to the card package, laid out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ActivityController<CardPackageActivity> cardPackage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llTabMine).performClick();
        MineFragment2_0 f = fragment(main, MineFragment2_0.class);
        RecyclerView grid = f.getView().findViewById(R.id.rvMyApp);
        // The grid needs more than three entries and the stored level must be 3, from the
        // certification, before the entry can be used.
        AppDriver.waitFor("the mine grid and level", () -> grid.getAdapter().getItemCount() > 3
                && "3".equals(SharedPreferencesUtil.getString(main, "user_level", "")));
        BaseQuickAdapter a = (BaseQuickAdapter) grid.getAdapter();
        // Clicks grid position 2 through the adapter's listener, then builds the package from the
        // intent the main screen started.
        a.getOnItemClickListener().onItemClick(a, grid, 2);
        ActivityController<CardPackageActivity> c = Robolectric.buildActivity(CardPackageActivity.class,
                waitIntent(main, CardPackageActivity.class)).setup();
        // Without a measure and layout pass the lists bind no rows, and
        // findViewHolderForAdapterPosition finds no holders.
        layout(c.get());
        return c;
    }

    /**
     * Waits until an instance of the type has a view, then returns the first instance the manager
     * lists. It returns null only if none appears after the wait.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        AppDriver.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // A fixed 1080×4000 exact size, tall enough for every row the tests read to be bound.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<Object, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<Object, ?>) rv.getAdapter();
    }

    /** A child view of a data row, laid out first. */
    private static View child(RecyclerView rv, int position, int id) {
        // Lays out again on every call, so rows added since the last pass are bound. The header
        // count shifts positions: data row 0 after one header is adapter position 1.
        layout((Activity) rv.getContext());
        int header = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        return rv.findViewHolderForAdapterPosition(position + header).itemView.findViewById(id);
    }

    private static TextView handle(RecyclerView rv, int position) {
        return (TextView) child(rv, position, R.id.item_card_handle);
    }

    /** Answers the face check the screen started with a picture of the given colour. */
    private static void face(Activity screen, int color) throws Exception {
        // Builds the face screen from the intent the calling screen started, feeds it a picture of
        // the given colour, and returns its result code and data to the caller. The caller then
        // acts on the match outcome.
        Intent toFace = waitIntent(screen, FaceHomeActivity.class);
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class, toFace).setup().get();
        Intent system = shadowOf(face).getNextStartedActivity();
        write(new File(face.getFilesDir(), "face.jpg"), png(color));
        shadowOf(face).receiveResult(system, Activity.RESULT_OK, new Intent());
        shadowOf(screen).receiveResult(toFace, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
    }

    /** Fills a picture slot through the pick dialog; the picture selector answers with a file. */
    private static void picture(Activity screen, int slot, int way, int color) throws Exception {
        screen.findViewById(slot).performClick();
        selectorReady();
        AppDriver.dialog().findViewById(way).performClick();
        // The file is written into the cache folder and handed over as the selector's pick. The
        // helper returns only after the upload success tip shows.
        File f = new File(screen.getCacheDir(), "pic" + color + ".png");
        write(f, png(color));
        AppDriver.picked(f);
        AppDriver.waitFor("the upload", () -> "上传成功".equals(tip()));
    }
}
