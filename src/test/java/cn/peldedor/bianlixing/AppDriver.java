/*
 * Test support that runs the app under Robolectric against a local gateway server started once per
 * JVM. Network answers arrive on OkHttp threads, so waitFor and the helpers built on it alternate
 * idling the main looper with short sleeps until a condition holds or 15 s of wall time pass.
 * advance moves the looper clock for timers and animations. Other helpers log in over plain HTTP,
 * follow started intents into new activities, find visible views and texts, and tap through click
 * guards. It also builds small PNG fixtures and clears static caches that would otherwise leak
 * into the next test.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import gateway.GatewayServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in, the main looper and the screens the app opens. */
public final class AppDriver {
    /**
     * Created on first use and never stopped here, so every later test in the JVM reuses the same
     * server.
     */
    private static GatewayServer gateway;

    private AppDriver() {
    }

    /** Starts the backend stand-in once and points the app's base-URL setting at it. */
    public static GatewayServer gateway() throws Exception {
        // Only the first call starts a server and sets blx.base.url; later calls return the same
        // server.
        if (gateway == null) {
            gateway = GatewayServer.start(0);
            System.setProperty("blx.base.url", gateway.baseUrl());
        }
        return gateway;
    }

    /** A base URL where nothing answers: the app is offline. */
    public static final String OFFLINE = "http://127.0.0.1:1/api/";

    /** Points the app's base-URL setting at another server and rebuilds Retrofit; null: the backend stand-in again. */
    public static void gatewayAt(String base) throws Exception {
        // null calls gateway(), which also starts the server if no test has done so yet.
        System.setProperty("blx.base.url", base == null ? gateway().baseUrl() : base);
        cn.peldedor.bianlixing.net.RetrofitManager.getInstance().initRetrofit(RuntimeEnvironment.getApplication());
    }

    /** Answers the picture selector that the screen opened, as a pick in the album would. */
    public static void picked(File... files) {
        ArrayList<com.luck.picture.lib.entity.LocalMedia> list = new ArrayList<>();
        for (File file : files) {
            // Each file becomes a LocalMedia typed image/png, with its absolute path as both path
            // and real path, whatever the file actually holds.
            com.luck.picture.lib.entity.LocalMedia m = com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(file.getAbsolutePath(), "image/png");
            m.setRealPath(file.getAbsolutePath());
            list.add(m);
        }
        // Calls the listener held by the selector config, so a screen must have opened the
        // selector first.
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(list);
    }

    /** Idles the main looper until the condition holds (Retrofit answers on OkHttp's threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, 15 s from now; idle runs due tasks without moving the
        // looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            // The condition is checked after idling, so one that already holds returns on the
            // first pass without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives OkHttp threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the answers to a finished test's calls arrive in that test rather than in the next one. */
    public static void settle() {
        // Always takes about 400 ms, idling every 20 ms, whether or not anything is pending.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Steps one second at a time: advance(2) moves the looper clock two seconds and runs
            // each task that falls due on the way.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Builds the activity that the given one started last, or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup drives the new activity through create, start and resume with the intent it
            // was started with.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String screen(Activity activity) {
        // A screen showing two labels gives something like MainActivity [Home, Me].
        return activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView());
    }

    public static String newPhone() {
        // 139 plus eight digits from the microsecond clock modulo 10^8, zero-padded: a count
        // ending 00001234 gives 13900001234, which passes isMobile. The values repeat every 100 s.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    public static void login(String phone) throws Exception {
        // Logs in over HTTP with the fixed test password, bypassing the login screen; setDoOutput
        // plus a body makes it a POST. The returned token and user uuid are stored in the app's
        // preferences.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.gateway().baseUrl() + "oauth2/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"bizPara\":{\"phone\":\"" + phone + "\",\"password\":\"Test@1234\",\"loginMode\":\"02\"}}").getBytes(StandardCharsets.UTF_8));
        JsonObject d = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token", d.get("token").getAsString());
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "uuid", d.getAsJsonObject("user").get("uuid").getAsString());
    }

    public static Intent waitStarted(Activity a, Class<?> type) {
        Intent[] got = new Intent[1];
        AppDriver.waitFor(type.getSimpleName(), () -> {
            // Each poll pops one started intent, and intents for other classes are discarded, so
            // they cannot be followed afterwards.
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(type.getName())) {
                got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    public static Intent waitIntent(Activity from, Class<?> type) {
        Intent[] got = new Intent[1];
        AppDriver.waitFor(type.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped instead of failing.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    public static <T extends Activity> T started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, waitIntent(from, type)).setup().get();
    }

    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Searches only fragments added to the activity's own manager, not nested child fragments;
        // the first instance found wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps a row; a row the list has not laid out gets its adapter's item click as the tap would give it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void click(RecyclerView rv, int position) {
        BaseQuickAdapter a = (BaseQuickAdapter) rv.getAdapter();
        // Adapter positions count header rows, so with one header, data row 0 sits at adapter
        // position 1.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position + a.getHeaderLayoutCount());
        if (h != null) {
            h.itemView.performClick();
        } else {
            // The fallback passes the data position to the adapter's item click listener, so that
            // listener must be set.
            a.getOnItemClickListener().onItemClick(a, rv, position);
        }
    }

    public static boolean shown(String text) {
        android.app.Dialog d = AppDriver.dialog();
        // Looks only at the most recent dialog; earlier dialogs that are still open are not
        // searched.
        return d != null && d.isShowing() && String.join(" ", AppDriver.texts(d.getWindow().getDecorView())).contains(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String uuid() {
        // Empty when no login has stored a uuid.
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "uuid", "");
    }

    public static JsonObject call(String path, String biz) throws Exception {
        // biz must already be JSON text; the whole response object is returned, not just its data.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.gateway().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"bizPara\":" + biz + "}").getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void write(File f, byte[] bytes) throws Exception {
        // Creates any missing parent folders first.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    /** A 2x2 PNG of one colour with the given key/value pairs as tEXt chunks. */
    public static byte[] png(int argb, String... kv) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The standard eight-byte PNG signature.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // IHDR: width 2, height 2, 8 bits per sample, colour type 2 (RGB without alpha), and
        // default compression, filter and interlace.
        chunk(out, "IHDR", new byte[]{0, 0, 0, 2, 0, 0, 0, 2, 8, 2, 0, 0, 0});
        // Strings are taken two at a time, so an odd count fails on the missing last value.
        for (int i = 0; i < kv.length; i += 2) {
            chunk(out, "tEXt", (kv[i] + "\0" + kv[i + 1]).getBytes(StandardCharsets.UTF_8));
        }
        // Two scanlines of seven bytes each: one filter byte, then two RGB pixels.
        byte[] raw = new byte[2 * 7];
        for (int i = 0; i < raw.length; i++) {
            int x = i % 7;
            // Filter byte 0 means none. Bytes 1 to 6 cycle through red, green and blue by shifting
            // 16, 8 and 0, and alpha is dropped: 0xFF336699 gives rows 00 33 66 99 33 66 99.
            raw[i] = x == 0 ? 0 : (byte) (argb >> (8 * (2 - (x - 1) % 3)));
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        // 256 bytes easily hold the deflated 14 bytes, so one deflate call returns the whole
        // stream.
        byte[] z = new byte[256];
        int n = d.deflate(z);
        chunk(out, "IDAT", java.util.Arrays.copyOf(z, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        // Each chunk is a big-endian length, the four-letter type, the data, and then a big-endian
        // CRC-32 over type and data.
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A tap, once the guard of the screen or fragment that takes it is out, whatever view it took last. */
    public static void tap(View v) {
        // Walks the click listener's class chain for a declared lastClickTime field; the first
        // class that has one is taken as the guard.
        Object guard = shadowOf(v).getOnClickListener();
        // With no listener the loop does not run and the click goes through at once.
        for (Class<?> c = guard == null ? Object.class : guard.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field last = c.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                // Sleeps until lastClickTime plus MIN_CLICK_DELAY_TIME plus 20 ms has passed on
                // the wall clock, e.g. last 1000, delay 500, now 1200 gives a 320 ms sleep.
                // MIN_CLICK_DELAY_TIME is read statically and through getField, so it must be a
                // public static int.
                Thread.sleep(Math.max(0, last.getLong(guard) + c.getField("MIN_CLICK_DELAY_TIME").getInt(null) + 20 - System.currentTimeMillis()));
                break;
            } catch (NoSuchFieldException notThisClass) {
                // the guard is higher up
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        // One second of looper time lets the work the click posted run.
        advance(1);
    }

    /** A start with the agreement stored. */
    public static void agreed() {
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        // The built splash activity is not returned; only what it does on start matters.
        Robolectric.buildActivity(cn.peldedor.bianlixing.ui.SplashActivity.class).setup();
    }

    /** The picture selector drops a request within 600 ms of clock time after the last one. */
    public static void selectorReady() throws Exception {
        java.lang.reflect.Field f = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        // Sets the time far in the past, using half of Long.MIN_VALUE so the current time minus it
        // stays positive; Long.MIN_VALUE itself would overflow to a negative difference.
        f.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Waits with the clock running: DialogX tips close on a timer, then animate out. */
    public static void settle(String what, java.util.function.BooleanSupplier done) {
        // Two seconds of looper time let timed tips close and dismiss clears any wait dialog.
        // After that, each poll advances 100 ms so exit animations can finish.
        AppDriver.advance(2);
        WaitDialog.dismiss();
        AppDriver.waitFor(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    public static String tip() {
        CharSequence m = WaitDialog.getMessage();
        return m == null ? null : m.toString();
    }

    public static void type(Activity screen, String text) {
        EditText et = screen.findViewById(R.id.etSearch);
        et.setText(text);
        // Fires the screen's editor action listener as the keyboard's search key would; the field
        // must have the id etSearch.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    public static void loadMore(View root) {
        // Waits for the list to come to rest first, then gives the request two seconds of looper
        // time.
        settled(root).autoLoadMore();
        AppDriver.advance(2);
    }

    public static void refresh(View root) {
        settled(root).autoRefresh();
        AppDriver.advance(2);
    }

    /** The layout takes a pull only at rest: the last answer's closing animation runs on the looper's clock. */
    public static SmartRefreshLayout settled(View root) {
        // The swipe_layout must be visible, since shown returns null otherwise and the poll uses
        // the layout directly.
        SmartRefreshLayout layout = (SmartRefreshLayout) shown(root, R.id.swipe_layout);
        AppDriver.waitFor("the list at rest", () -> {
            // Each poll advances the looper one second so the closing animation can end.
            AppDriver.advance(1);
            return layout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None;
        });
        return layout;
    }

    /** Waits until the shown list under root holds the given number of rows (header included). */
    public static RecyclerView rows(View root, int count) {
        // list(root) can stay null while the list is hidden; the poll keeps waiting instead of
        // failing.
        AppDriver.waitFor(count + " rows", () -> list(root) != null && list(root).getAdapter() != null
                && list(root).getAdapter().getItemCount() == count);
        return list(root);
    }

    public static RecyclerView list(View root) {
        return (RecyclerView) shown(root, R.id.recycler_view);
    }

    public static View shown(View v, int id) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!v.isShown()) {
            return null;
        }
        // Depth-first in child order: the first shown view with the id wins.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = shown(((ViewGroup) v).getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Empties the LiveDataBus, whose channels outlive a test. */
    public static void clearLiveDataBus() throws Exception {
        // The private map behind LiveDataBus.get() is cleared through reflection, dropping every
        // channel.
        java.lang.reflect.Field bus = LiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(LiveDataBus.get())).clear();
    }

    /** Empties FileProvider's cache, which keeps the first test's files folder per authority. */
    public static void clearFileProviderCache() throws Exception {
        // sCache is static, so it is read with a null receiver and emptied for every authority.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and their children are skipped, as are empty texts. An EditText is a
        // TextView, so typed text appears too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // A group's own text, if it has any, comes before its children's.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
