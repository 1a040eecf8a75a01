/*
 * Drives the profile screens of a logged-in account against a gateway that AppDriver provides once
 * for the class. Each test makes a fresh account with newUser, which logs a new phone in through
 * the gateway and stores the session in shared preferences, so tests share no user; two tests also
 * switch to a seed account. Screens are opened from the mine tab's grid or built directly.
 * Robolectric launches no started activity, so each finished screen's result code is handed back
 * to the screen that started it by hand. Static AppDriver helpers supply taps, waits, tips,
 * backend calls and generated pictures.
 */
package cn.peldedor.bianlixing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import cn.peldedor.bianlixing.bean.UserInfoDetail;
import cn.peldedor.bianlixing.camera.CameraActivity;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.CreditActivity;
import cn.peldedor.bianlixing.ui.mine.EditUserInfoActivity;
import cn.peldedor.bianlixing.ui.mine.IDCardAttestActivity;
import cn.peldedor.bianlixing.ui.mine.IDcardOcrActivity;
import cn.peldedor.bianlixing.ui.mine.SetAvatarActivity;
import cn.peldedor.bianlixing.ui.mine.UploadIDCardActivity;
import cn.peldedor.bianlixing.ui.mine.UserInfoActivity;
import cn.peldedor.bianlixing.ui.mine.mine2_0.MineFragment2_0;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.call;
import static cn.peldedor.bianlixing.AppDriver.png;
import static cn.peldedor.bianlixing.AppDriver.selectorReady;
import static cn.peldedor.bianlixing.AppDriver.started;
import static cn.peldedor.bianlixing.AppDriver.text;
import static cn.peldedor.bianlixing.AppDriver.tip;
import static cn.peldedor.bianlixing.AppDriver.uuid;
import static cn.peldedor.bianlixing.AppDriver.waitIntent;
import static cn.peldedor.bianlixing.AppDriver.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Runs AppDriver.settle after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Counts newUser calls across the class; it is added to the microsecond clock so two phones
     * made in the same microsecond still differ.
     */
    private static int phones;

    /**
     * Asks AppDriver for the gateway once, before any test; the same gateway later gives the base
     * URL and the SMS login codes.
     */
    @org.junit.BeforeClass
    public static void startGateway() throws Exception {
        AppDriver.gateway();
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the first test's files folder per authority; each test has its own
        AppDriver.clearFileProviderCache();
        // earlier tests' mine tabs stay alive and would answer this test's posts with their own sessions
        AppDriver.clearLiveDataBus();
        // Granted again for each test, because the avatar and ID-card flows below open the album
        // and the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void profileEditSavesAndTheProfileShowsIt() throws Exception {
        newUser();
        MainActivity main = mine();
        tap(main.findViewById(R.id.llUserInfo));
        Activity info = started(main, UserInfoActivity.class);
        assertTrue(AppDriver.screen(info).contains(user().get("nickName").getAsString()));
        info.findViewById(R.id.tvEdit).performClick();
        Activity edit = started(info, EditUserInfoActivity.class);
        // A blank nickname must be refused with a tip before anything is saved, so the other
        // fields are only filled in afterwards.
        type(edit.findViewById(R.id.edit_nickname), "");
        tap(edit.findViewById(R.id.tvSave));
        assertEquals("请输入昵称", tip());
        type(edit.findViewById(R.id.edit_nickname), "小明");
        type(edit.findViewById(R.id.edit_occupation), "工程师");
        // Each turn_ row opens a wheel dialog and pick sets one row index per wheel: sex takes row
        // 1, age row 2, and the three-wheel habitation picker row 0 on every wheel.
        tap(edit.findViewById(R.id.turn_sex));
        pick(1);
        tap(edit.findViewById(R.id.turn_age));
        pick(2);
        tap(edit.findViewById(R.id.turn_habitation));
        pick(0, 0, 0);
        ViewGroup hobby = edit.findViewById(R.id.flowHobby);
        // Flow-layout tags toggle on click: hobbies 0 and 2 and self-introduction tag 1 are
        // chosen, and the reopened info screen must list their texts.
        hobby.getChildAt(0).performClick();
        hobby.getChildAt(2).performClick();
        ((ViewGroup) edit.findViewById(R.id.flowSelfIntro)).getChildAt(1).performClick();
        tap(edit.findViewById(R.id.tvSave));
        // Saving goes through the gateway, so the success tip is waited for rather than read at
        // once; settle then waits until both the edit and the info screens have finished.
        AppDriver.waitFor("the saved tip", () -> "修改成功".equals(tip()));
        AppDriver.settle("the profile screens closing", () -> edit.isFinishing() && info.isFinishing());
        MineFragment2_0 f = mineFragment(main);
        // The mine fragment outlives the closed screens and must show the new nickname without the
        // main screen being rebuilt.
        AppDriver.waitFor("the new nickname", () -> "小明".contentEquals(((TextView) f.getView().findViewById(R.id.tvUserName)).getText()));
        tap(main.findViewById(R.id.llUserInfo));
        Activity again = started(main, UserInfoActivity.class);
        String shown = AppDriver.screen(again);
        // Every saved value must appear on the reopened info screen: nickname, occupation, the
        // picked sex and age rows, both hobbies and the self-introduction tag.
        for (String s : new String[]{"小明", "工程师", "女", "26-30岁", "阅读", "音乐", "热心助人"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        String area = findFirst(again.findViewById(R.id.edit_location), EditText.class).getText().toString();
        // The habitation comes back as three names joined by dashes, one per wheel, so splitting
        // it gives 3 parts.
        assertEquals(3, area.split("-").length);
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShownOnProfileAndMine() throws Exception {
        newUser();
        MainActivity main = mine();
        // The avatar circle opens the same info screen that the user row opens.
        main.findViewById(R.id.ivCircle).performClick();
        Activity info = started(main, UserInfoActivity.class);
        info.findViewById(R.id.tvEdit).performClick();
        Activity edit = started(info, EditUserInfoActivity.class);
        edit.findViewById(R.id.llChangeHead).performClick();
        Activity avatar = started(edit, SetAvatarActivity.class);
        avatar.findViewById(R.id.tvPickPic).performClick();
        // The picker dialog is read only after selectorReady, and the album choice is answered
        // with a generated PNG written to the cache folder.
        selectorReady();
        AppDriver.dialog().findViewById(R.id.tvByAblum).performClick();
        AppDriver.picked(file("avatar.png", png(0xFF3366CC)));
        AppDriver.waitFor("the upload tip", () -> "修改成功".equals(tip()));
        AppDriver.settle("the screens closing", () -> avatar.isFinishing() && edit.isFinishing() && info.isFinishing());
        // The stored imgUrl is read back from the backend and must point into the gateway's file
        // area.
        JsonObject u = call("usc/userInfo/index", "{\"userUuid\":\"" + uuid() + "\"}").getAsJsonObject("data");
        String url = u.get("imgUrl").getAsString();
        assertTrue(url, url.startsWith(AppDriver.gateway().baseUrl() + "file/"));
        // A fresh MainActivity reloads the user: it caches the URL under user_avatar and passes it
        // in the UserInfoDetail extra when the circle is tapped.
        MainActivity again = mine();
        assertEquals(url, SharedPreferencesUtil.getString(again, "user_avatar", ""));
        again.findViewById(R.id.ivCircle).performClick();
        Intent open = waitIntent(again, UserInfoActivity.class);
        assertEquals(url, ((UserInfoDetail) open.getSerializableExtra("userInfo")).getImgUrl());
    }

    @Test
    public void realNameByIdCardPhotosThenFaceRaiseTheLevel() throws Exception {
        newUser();
        MainActivity main = mine();
        // Grid position 0 of the mine tab opens certification; a fresh account starts with only
        // its phone row certified.
        Activity cert = grid(main, 0, CertificationActivity2_0.class);
        AppDriver.waitFor("the rows", () -> "未认证".contentEquals(text(cert, R.id.tvNameStatus)));
        assertEquals("未认证", text(cert, R.id.tvFaceStatus));
        assertEquals("已认证", text(cert, R.id.tvPhoneStatus));
        cert.findViewById(R.id.rlRealName).performClick();
        // peek leaves the intent in place so started can still take it, and it is kept to forward
        // the upload screen's result later.
        Intent toUpload = shadowOf(cert).peekNextStartedActivity();
        Activity upload = started(cert, UploadIDCardActivity.class);
        AppDriver.dialog().findViewById(R.id.tvConfirm).performClick(); // 同意
        // Agreeing keeps the upload screen open.
        assertFalse(upload.isFinishing());
        // Next is refused until both sides are uploaded, and the tip asks for the portrait side
        // first, then the emblem side.
        tap(upload.findViewById(R.id.tvNext));
        assertEquals("请上传人像面图片", tip());
        // The key-value pairs given to png are the ID fields that the OCR screen is expected to
        // show; the name and the number are asserted there.
        shoot(upload, R.id.rlUploadFront, png(0xFFEEEEEE, "certificateName", "王五", "certificateSex", "男",
                "certificateNo", "130502198506070029", "certificateEthnic", "汉", "certificateBirth", "19850607",
                "certificateAddress", "河北省邢台市"));
        tap(upload.findViewById(R.id.tvNext));
        assertEquals("请上传国徽面图片", tip());
        shoot(upload, R.id.rlUploadBack, png(0xFFDDDDDD, "authority", "邢台市公安局", "validityState", "1",
                "validityEnd", "20350607"));
        tap(upload.findViewById(R.id.tvNext));
        // The OCR screen is built from the captured intent because Robolectric does not launch
        // started activities.
        Intent toOcr = waitIntent(upload, IDcardOcrActivity.class);
        Activity ocr = Robolectric.buildActivity(IDcardOcrActivity.class, toOcr).setup().get();
        assertEquals("王五", text(ocr, R.id.tvName));
        assertEquals("130502198506070029", text(ocr, R.id.tvCardNum));
        // The end-date field opens a dialog that the test only closes.
        ocr.findViewById(R.id.tvEndData).performClick();
        AppDriver.dialog().dismiss();
        ((EditText) ocr.findViewById(R.id.tvName)).setText("王小五");
        tap(ocr.findViewById(R.id.tvConfirm));
        // Confirming without ticking the agreement gives a tip and leaves the screen open.
        assertEquals("请同意服务条例", tip());
        ocr.findViewById(R.id.cbAgree).performClick();
        tap(ocr.findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the OCR screen closing", ocr::isFinishing);
        // Results are forwarded by hand, innermost first: the OCR screen's code finishes the
        // upload screen, and the upload screen's code then makes cert reload its rows.
        shadowOf(upload).receiveResult(toOcr, shadowOf(ocr).getResultCode(), null);
        assertTrue(upload.isFinishing());
        shadowOf(cert).receiveResult(toUpload, shadowOf(upload).getResultCode(), null);
        AppDriver.waitFor("the real-name row", () -> "已认证".contentEquals(text(cert, R.id.tvNameStatus)));
        assertEquals("认证成功", tip());
        // Real-name certification raises the cached user_level from 1 to 2.
        assertEquals("2", SharedPreferencesUtil.getString(cert, "user_level", ""));
        JsonObject u = user();
        assertEquals("王小五", u.get("name").getAsString());
        assertEquals("130502198506070029", u.get("idCard").getAsString());

        // A face picture of one colour raises the level to 3 and marks the face row certified.
        face(cert, 0xFF884422);
        AppDriver.waitFor("the face row", () -> "3".equals(SharedPreferencesUtil.getString(cert, "user_level", "")));
        assertEquals("已认证", text(cert, R.id.tvFaceStatus));
        // a different face no longer matches the one kept: the level stays
        face(cert, 0xFF112233);
        AppDriver.waitFor("the mismatch tip", () -> "人脸比对不一致".equals(tip()));
        assertEquals("3", user().get("level").getAsString());
    }

    @Test
    public void certificationRowsFollowLevelAndIdImage() throws Exception {
        // level 1: both rows open, the face row asks for the real name first
        newUser();
        CertificationActivity2_0 cert = Robolectric.buildActivity(CertificationActivity2_0.class).setup().get();
        AppDriver.waitFor("level 1", () -> "未认证".contentEquals(text(cert, R.id.tvFaceStatus)));
        tap(cert.findViewById(R.id.rlFace));
        // getNextStartedActivity consumes the intent, so each null here means the tap just made
        // started nothing.
        assertNull(shadowOf(cert).getNextStartedActivity());
        // level 2 without ID pictures (seed user, read only): the real-name row asks to complete it
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "uuid", "u-0001");
        // A new screen is built so that it loads the seed account switched in just above.
        CertificationActivity2_0 two = Robolectric.buildActivity(CertificationActivity2_0.class).setup().get();
        AppDriver.waitFor("level 2", () -> "完善信息".contentEquals(text(two, R.id.tvNameStatus)));
        assertEquals("未认证", text(two, R.id.tvFaceStatus));
        tap(two.findViewById(R.id.rlFace));
        assertNull(shadowOf(two).getNextStartedActivity());
        two.findViewById(R.id.rlRealName).performClick();
        // At level 2 the real-name row opens the ID upload screen, while the face row still starts
        // nothing.
        assertEquals(UploadIDCardActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idCardAndBankCardChecksValidateThenCertify() throws Exception {
        newUser();
        CertificationActivity2_0 cert = Robolectric.buildActivity(CertificationActivity2_0.class).setup().get();
        AppDriver.waitFor("level 1", () -> "未认证".contentEquals(text(cert, R.id.tvNameStatus)));
        // Built with type 0 it is the real-name check; the bank row later opens the same activity
        // with the bank title.
        Activity id = Robolectric.buildActivity(IDCardAttestActivity.class, new Intent().putExtra("type", 0)).setup().get();
        assertEquals("实名认证", text(id, R.id.tvTitle));
        // Validation gives one tip per confirm in a fixed order: card type, then the 2-to-5 name
        // length (a one-character name fails), then the agreement box, and only then the backend
        // check.
        tap(id.findViewById(R.id.tvConfirm));
        assertEquals("请选择证件类型", tip());
        id.findViewById(R.id.tvCardType).performClick();
        AppDriver.dialog().findViewById(R.id.tvIDcard).performClick();
        ((EditText) id.findViewById(R.id.etUserName)).setText("王");
        tap(id.findViewById(R.id.tvConfirm));
        assertEquals("姓名长度在2到5个字符", tip());
        ((EditText) id.findViewById(R.id.etUserName)).setText("孙七");
        ((EditText) id.findViewById(R.id.etCardNum)).setText("130502197809100058");
        tap(id.findViewById(R.id.tvConfirm));
        assertEquals("请勾选协议", tip());
        ((android.widget.CheckBox) id.findViewById(R.id.checkBox)).setChecked(true);
        tap(id.findViewById(R.id.tvConfirm));
        // The backend refuses the first number; the next one differs only in its last digit and
        // passes.
        AppDriver.waitFor("the refusal", () -> "姓名或证件号码校验失败".equals(tip()));
        ((EditText) id.findViewById(R.id.etCardNum)).setText("130502197809100059");
        tap(id.findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the success", () -> "认证成功".equals(tip()));
        AppDriver.settle("the check closing", id::isFinishing);
        assertEquals(101, shadowOf(id).getResultCode());
        assertEquals("2", user().get("level").getAsString());

        tap(cert.findViewById(R.id.rlBank));
        // As with the real-name row, the intent is peeked so the bank screen's result can be
        // forwarded to cert afterwards.
        Intent toBank = shadowOf(cert).peekNextStartedActivity();
        Activity bank = started(cert, IDCardAttestActivity.class);
        assertEquals("银行卡认证", text(bank, R.id.tvTitle));
        ((EditText) bank.findViewById(R.id.etUserName)).setText("孙七");
        // luhn completes the 18-digit body with its check digit, giving a valid 19-digit number;
        // the field first gets that number with its last digit raised by one modulo 10 (a 9
        // becomes 0), so only the check digit is wrong.
        String card = luhn("622202020011223344");
        ((EditText) bank.findViewById(R.id.etCardNum)).setText(card.substring(0, 18) + (char) ('0' + (card.charAt(18) - '0' + 1) % 10));
        ((EditText) bank.findViewById(R.id.etPhoneNum)).setText("12345");
        ((android.widget.CheckBox) bank.findViewById(R.id.checkBox)).setChecked(true);
        // An invalid phone number is reported before any card check; after that the altered card
        // number is refused and the valid one passes.
        tap(bank.findViewById(R.id.tvConfirm));
        assertEquals("手机号不正确", tip());
        ((EditText) bank.findViewById(R.id.etPhoneNum)).setText("13912345678");
        tap(bank.findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the card refusal", () -> "银行卡号校验失败".equals(tip()));
        ((EditText) bank.findViewById(R.id.etCardNum)).setText(card);
        tap(bank.findViewById(R.id.tvConfirm));
        AppDriver.waitFor("the bank success", () -> "认证成功".equals(tip()));
        AppDriver.settle("the bank check closing", bank::isFinishing);
        // Forwarding the bank result makes cert reload the user; the name row then shows the same
        // status as the level-2 seed user without ID pictures.
        shadowOf(cert).receiveResult(toBank, shadowOf(bank).getResultCode(), null);
        AppDriver.waitFor("the reloaded user", () -> "完善信息".contentEquals(text(cert, R.id.tvNameStatus)));
        assertEquals("孙七", user().get("name").getAsString());
    }

    @Test
    public void creditShowsFlagsStatusAndTipsOrAsksForRealName() throws Exception {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "uuid", "u-0001");
        MainActivity main = mine();
        // The wait makes sure the mine tab has cached this user's ID details before the credit
        // grid item is tapped.
        AppDriver.waitFor("the cached ID", () -> !SharedPreferencesUtil.getString(main, "user_idcard", "").isEmpty());
        // Grid position 3 opens the credit screen; for this seed user the fourth flag is hidden
        // and the tip list holds five rows.
        Activity credit = grid(main, 3, CreditActivity.class);
        assertEquals("我的信用", text(credit, R.id.title));
        assertEquals("守信激励对象", text(credit, R.id.tv_action1));
        assertEquals("无不良记录", text(credit, R.id.tv_action3));
        assertEquals(View.GONE, credit.findViewById(R.id.tv_action4).getVisibility());
        assertEquals("您当前信用状况   良好", text(credit, R.id.tv_credit_status));
        assertEquals(5, ((RecyclerView) credit.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        newUser();
        MainActivity fresh = mine();
        // The wait makes sure the cached level is 1 before the tap; at that level the credit item
        // shows a tip and starts nothing.
        AppDriver.waitFor("level 1 cached", () -> "1".equals(SharedPreferencesUtil.getString(fresh, "user_level", "")));
        clickGrid(fresh, 3);
        assertEquals("请先实名认证", tip());
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    // ---- helpers

    /** Logs a new phone in by SMS (which opens a personal account) and stores the session as login does. */
    private static String newUser() throws Exception {
        // The phone is 1390 followed by seven zero-padded digits of (microseconds + counter)
        // modulo 10 000 000; a value of 42 gives 13900000042.
        String phone = "1390" + String.format("%07d", (System.nanoTime() / 1000 + ++phones) % 10000000);
        // The SMS request comes first so that the gateway holds a code for this phone; lastCode
        // reads it back for the login call.
        call("usc/msg/sendShortMsg", "{\"phone\":\"" + phone + "\",\"deviceId\":\"p" + phone + "\",\"reqSource\":\"login\"}");
        JsonObject d = call("oauth2/user/login", "{\"phone\":\"" + phone + "\",\"code\":\"" + AppDriver.gateway().lastCode(phone)
                + "\",\"loginMode\":\"01\",\"type\":\"01\"}").getAsJsonObject("data");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(app, "token", d.get("token").getAsString());
        SharedPreferencesUtil.putString(app, "uuid", d.getAsJsonObject("user").get("uuid").getAsString());
        SharedPreferencesUtil.putString(app, "USER_TYPE", "01");
        // Returns the uuid read back through AppDriver; no test uses the value.
        return uuid();
    }

    /**
     * Fetches the current account (the uuid held in preferences) through usc/get and returns its
     * uscUser object, which the tests use to check saved fields and levels.
     */
    private static JsonObject user() throws Exception {
        return call("usc/get", "{\"uuid\":\"" + uuid() + "\"}").getAsJsonObject("data").getAsJsonObject("uscUser");
    }

    /**
     * Builds a fresh MainActivity, switches to the mine tab and returns only once the tab shows
     * the logged-in user.
     */
    private static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llTabMine).performClick();
        // The wait needs the fragment's view, a non-empty name other than the logged-out
        // placeholder, and more than three grid items, so that grid positions 0 to 3 used by the
        // tests exist.
        AppDriver.waitFor("the mine tab", () -> {
            MineFragment2_0 f = mineFragment(main);
            return f != null && f.getView() != null && !"登录/注册".contentEquals(((TextView) f.getView().findViewById(R.id.tvUserName)).getText())
                    && ((TextView) f.getView().findViewById(R.id.tvUserName)).length() > 0
                    && ((RecyclerView) f.getView().findViewById(R.id.rvMyApp)).getAdapter().getItemCount() > 3;
        });
        return main;
    }

    /**
     * Returns the first MineFragment2_0 held by the fragment manager, or null before the mine tab
     * has been opened; callers that wait on it check for null.
     */
    private static MineFragment2_0 mineFragment(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment2_0) {
                return (MineFragment2_0) f;
            }
        }
        return null;
    }

    /**
     * Calls the adapter's item-click listener with the position directly, so no row view has to be
     * laid out or touched; raw types are used because the item types do not matter here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void clickGrid(MainActivity main, int position) {
        RecyclerView rv = mineFragment(main).getView().findViewById(R.id.rvMyApp);
        BaseQuickAdapter a = (BaseQuickAdapter) rv.getAdapter();
        a.getOnItemClickListener().onItemClick(a, rv, position);
    }

    /**
     * Clicks the grid item and returns the activity of the given type that the click started.
     */
    private static Activity grid(MainActivity main, int position, Class<? extends Activity> type) {
        clickGrid(main, position);
        return started(main, type);
    }

    /** Takes a picture through CameraActivity for an upload slot: the system camera writes the file it was given. */
    private static void shoot(Activity upload, int slot, byte[] png) throws Exception {
        upload.findViewById(slot).performClick();
        Intent toCamera = waitIntent(upload, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // The camera screen's first started intent is its request to the system camera.
        Intent system = shadowOf(camera).getNextStartedActivity();
        // The file must be in place before the OK result arrives, because handling that result is
        // when CameraActivity reads it.
        write(new File(camera.getFilesDir(), "camera/idcard.jpg"), png);
        shadowOf(camera).receiveResult(system, Activity.RESULT_OK, new Intent());
        // The camera screen's result code and intent are then handed to the upload screen, and the
        // upload tip confirms that the picture was sent.
        shadowOf(upload).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppDriver.waitFor("the upload", () -> "上传成功".equals(tip()));
    }

    /** Opens the face row and answers FaceHomeActivity's camera with a picture of the given colour. */
    private static void face(Activity cert, int color) throws Exception {
        tap(cert.findViewById(R.id.rlFace));
        Intent toFace = waitIntent(cert, FaceHomeActivity.class);
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class, toFace).setup().get();
        Intent system = shadowOf(face).getNextStartedActivity();
        // As in shoot, the picture is written to face.jpg in the face screen's files folder before
        // the OK result; the face screen's result then goes to cert, and the caller waits for the
        // outcome.
        write(new File(face.getFilesDir(), "face.jpg"), png(color));
        shadowOf(face).receiveResult(system, Activity.RESULT_OK, new Intent());
        shadowOf(cert).receiveResult(toFace, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
    }

    /**
     * Writes the bytes to a named file in the app's cache folder and returns it, for use as a
     * picked album file.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        write(f, bytes);
        return f;
    }

    /**
     * Returns body plus the first digit from 0 to 9 that passes the Luhn check: digits are summed
     * from the right, and every second one is doubled and reduced by 9 when over 9. For body 1,
     * "10" sums 0+2 and fails, while "18" sums 8+2=10 and is returned. The appended digit is never
     * doubled, so each d shifts the sum by one and exactly one digit passes.
     */
    private static String luhn(String body) {
        for (int d = 0; d < 10; d++) {
            String no = body + d;
            int sum = 0;
            for (int i = 0; i < no.length(); i++) {
                int x = no.charAt(no.length() - 1 - i) - '0';
                sum += i % 2 == 1 ? (x * 2 > 9 ? x * 2 - 9 : x * 2) : x;
            }
            if (sum % 10 == 0) {
                return no;
            }
        }
        throw new AssertionError();
    }

    /** Turns the wheels of the open picker to the given rows and confirms. */
    private static void pick(int... rows) {
        // Collects the dialog's wheels and text views in tree order; wheel i gets rows[i], so rows
        // must not outnumber the wheels, and any extra wheels keep their value. Every text that
        // reads the confirm label is clicked.
        Dialog d = AppDriver.dialog();
        View root = d.getWindow().getDecorView();
        java.util.List<NumberPicker> wheels = new ArrayList<>();
        java.util.List<TextView> texts = new ArrayList<>();
        collect(root, wheels, texts);
        for (int i = 0; i < rows.length; i++) {
            wheels.get(i).setValue(rows[i]);
        }
        for (TextView t : texts) {
            if ("确认".contentEquals(t.getText())) {
                t.performClick();
            }
        }
    }

    /**
     * Walks the tree depth first; a NumberPicker is recorded but not entered, so its inner input
     * field is never taken for a text.
     */
    private static void collect(View v, java.util.List<NumberPicker> wheels, java.util.List<TextView> texts) {
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
            return;
        }
        if (v instanceof TextView) {
            texts.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wheels, texts);
            }
        }
    }

    /** Taps the first view under root that listens for taps. */
    private static void tap(View root) {
        // The root itself is tapped when it has a click listener; otherwise the first touchable
        // view that has one is tapped, and if there is neither the test stops with an assertion
        // error.
        if (root.hasOnClickListeners()) {
            AppDriver.tap(root);
            return;
        }
        java.util.ArrayList<View> all = root.getTouchables();
        for (View v : all) {
            if (v.hasOnClickListeners()) {
                AppDriver.tap(v);
                return;
            }
        }
        throw new AssertionError("nothing to tap");
    }

    /**
     * Sets the text of the first EditText at or under field, so callers can pass a row layout that
     * wraps its input.
     */
    private static void type(View field, String s) {
        findFirst(field, EditText.class).setText(s);
    }

    /**
     * Searches depth first in pre-order: returns v itself if it matches, else the first match
     * among its descendants, else null; the isInstance test guards the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T findFirst(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
