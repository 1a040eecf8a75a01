/*
 * Runs MainActivity's messages tab, message search, notices and message detail under Robolectric
 * against the gateway, whose base URL is read once per class. Sessions are set up by writing the
 * stored uuid, token and user type directly through logIn, not by logging in. The helpers chain:
 * messagesTab opens the tab and waits for ten rows, page finds a pager page's fragment by its tag,
 * and click scrolls a row into view before tapping it. Results are checked through the intents
 * each tap starts, via started and result, and through texts read off the screen with AppDriver.
 */
package cn.peldedor.bianlixing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.message.MessageContainerFragment;
import cn.peldedor.bianlixing.ui.message.MessageSearchActivity;
import cn.peldedor.bianlixing.ui.message.MsgDetailActivity;
import cn.peldedor.bianlixing.ui.message.MsgSearchResultActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.notice.NoticeListActivity;
import cn.peldedor.bianlixing.ui.view.ShareDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import static cn.peldedor.bianlixing.AppDriver.list;
import static cn.peldedor.bianlixing.AppDriver.loadMore;
import static cn.peldedor.bianlixing.AppDriver.refresh;
import static cn.peldedor.bianlixing.AppDriver.rows;
import static cn.peldedor.bianlixing.AppDriver.shown;
import static cn.peldedor.bianlixing.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages tab, system and app messages, message search, notices and message detail, from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * The gateway's base URL, used to check the URLs in the message intents.
     */
    private static String base;

    @BeforeClass
    public static void startGateway() throws Exception {
        base = AppDriver.gateway().baseUrl();
    }

    @Before
    public void setUp() throws Exception {
        // earlier tests' posts stay in the bus and would reach this test's mine tab without a session
        AppDriver.clearLiveDataBus();
    }

    @Test
    public void messagesTabShowsBothTabsAndSearchOpensForTheShownTab() throws Exception {
        // The session has to be in place before MainActivity is built, so the second tab can load
        // messages.
        logIn("u-0002");
        MainActivity main = messagesTab();
        View tabs = MessageContainerFragment.getInstance().getView();
        assertTrue(AppDriver.texts(tabs).containsAll(java.util.Arrays.asList("系统消息", "应用消息")));
        AppDriver.tap(tabs.findViewById(R.id.rlSearch));
        // Search opened from the first tab carries category "01"; from the second tab it carries
        // "02".
        assertEquals("01", started(main, MessageSearchActivity.class).getStringExtra("value"));
        ((ViewPager2) tabs.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Waits for the second page's ten rows before searching again, so the search starts from
        // the page that is actually shown.
        rows(page(main, 1), 10);
        AppDriver.tap(tabs.findViewById(R.id.rlSearch));
        assertEquals("02", started(main, MessageSearchActivity.class).getStringExtra("value"));
    }

    @Test
    public void systemMessagesPageByTenAndARowOpensItsPage() {
        MainActivity main = messagesTab();
        View page = page(main, 0);
        // The first page holds ten rows; loading more adds the last two, after which the list
        // shows its end text.
        RecyclerView list = rows(page, 10);
        assertEquals("账号登录异常提醒", AppDriver.texts(list).get(0));
        loadMore(page);
        rows(page, 12);
        assertTrue(AppDriver.texts(page).contains("No More Data"));
        // A refresh goes back to the first page of ten.
        refresh(page);
        rows(page, 10);
        click(list, 1);
        Intent web = started(main, MineToWebActivity.class);
        assertEquals("正文", web.getStringExtra("title"));
        // The row's page URL is the gateway base plus the message's path.
        assertEquals(base + "h5/msg11", web.getStringExtra("url"));
    }

    @Test
    public void appMessagesAskForLoginThenListTheUsersMessagesAndOpenThroughAuthorisation() {
        MainActivity main = messagesTab();
        ViewPager2 pager = MessageContainerFragment.getInstance().getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        // With no session, moving to the app messages tab starts LoginActivity and the pager goes
        // back to the first tab.
        AppDriver.waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        started(main, LoginActivity.class);
        assertEquals(0, pager.getCurrentItem());

        logIn("u-0001");
        pager.setCurrentItem(1, false);
        View page = page(main, 1);
        // Refreshes so the page loads again now that a session exists.
        refresh(page);
        RecyclerView list = rows(page, 10);
        loadMore(page);
        rows(page, 12);
        click(list, 0);
        Intent plain = started(main, MineToWebActivity.class);
        assertEquals("公交出行", plain.getStringExtra("title"));
        assertEquals(base + "h5/app05-msg", plain.getStringExtra("url"));
        click(list, 1);
        String url = started(main, MineToWebActivity.class).getStringExtra("url");
        // The second row's URL goes through authorisation and carries the token logIn stored
        // ("tok-" plus the uuid).
        assertTrue(url, url.startsWith("https://oauth2.service.example/oauth2/auth4page/code4H5?user_token=tok-u-0001"
                + "&client_id=client-01&client_secret=secret-01&redirect_uri=http%3A%2F%2F127.0.0.1"));
    }

    @Test
    public void messageSearchKeepsHistoryAndSearchesByTitleInTheTabsCategory() {
        MainActivity main = messagesTab();
        MessageContainerFragment.getInstance().getView().findViewById(R.id.rlSearch).performClick();
        MessageSearchActivity search = (MessageSearchActivity) AppDriver.follow(main);
        type(search, "提醒");
        ActivityController<MsgSearchResultActivity> first = result(search);
        View screen = first.get().getWindow().getDecorView();
        rows(screen, 3);
        // Three results match the keyword, and the first is the same title the system tab lists
        // first.
        assertEquals("账号登录异常提醒", AppDriver.texts(shown(screen, R.id.recycler_view)).get(0));

        type(first.get(), "通知");
        rows(screen, 2);
        type(first.get(), "无此消息");
        // An empty result leaves one adapter item, the empty view, with no data.
        AppDriver.waitFor("the empty view", () -> list(screen).getAdapter().getItemCount() == 1
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list(screen).getAdapter()).getData().isEmpty());
        first.pause().stop().destroy();
        // Idles the main looper after the results screen is destroyed, so the search screen's
        // pending work runs before its tags are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // History is newest first: the three words in reverse order of searching.
        assertEquals(java.util.Arrays.asList("无此消息", "通知", "提醒"), tags(search));

        ((ViewGroup) search.findViewById(R.id.flowLayout)).getChildAt(1).performClick();
        // Tapping a history tag searches again with that word and the same category.
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("通知", again.getStringExtra("keyword"));
        assertEquals("01", again.getStringExtra("value"));
        search.findViewById(R.id.ivHistoryDel).performClick();
        // The default "-" tells a missing key apart from the empty string that clearing history
        // writes.
        assertEquals("", SharedPreferencesUtil.getString(search, "SEARCH_WORD", "-"));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.flowLayout)).getChildCount());
    }

    @Test
    public void noticesListTwentyAPageWithTimeDayAndMonthAndOpenTheDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.waitFor("the home header", () -> main.findViewById(R.id.ivNotice) != null);
        main.findViewById(R.id.ivNotice).performClick();
        NoticeListActivity notices = (NoticeListActivity) AppDriver.follow(main);
        View screen = notices.getWindow().getDecorView();
        assertTrue(AppDriver.texts(screen).contains("公告"));
        // Waits for 21 adapter items for the first page; the first notice is read from child 1,
        // not child 0.
        RecyclerView list = rows(screen, 21);
        List<String> first = AppDriver.texts(list.getChildAt(1));
        assertTrue(first.containsAll(java.util.Arrays.asList("居住证办理须知", "09:00", "23", "8月")));
        loadMore(screen);
        // Loading more brings the list to 23 items.
        rows(screen, 23);
        click(list, 1);
        Intent detail = started(notices, MsgDetailActivity.class);
        // The detail intent carries opType "app" and the id and title of the tapped notice.
        assertEquals("app", detail.getStringExtra("opType"));
        assertEquals("n-22", detail.getStringExtra("id"));
        assertEquals("居住证办理须知", detail.getStringExtra("title"));
    }

    @Test
    public void messageDetailShowsTheNewsPageCollectStateAndSharesToWeChat() {
        logIn("u-0001");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra("id", "n-01").putExtra("isShow", true).putExtra("title", "关于调整政务服务大厅工作时间的通知");
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, push).setup().get();
        // The web page URL is built from the message id and the uuid of the session logIn stored.
        assertEquals("http://h5.example/#/pages/news/news?category=1&refnum=n-01&userId=u-0001",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        // Waits until the collect icon can be clicked and shows the collected image, which is set
        // after the screen starts.
        AppDriver.waitFor("the collected icon", () -> detail.findViewById(R.id.ivCollection).isClickable()
                && shadowOf(((android.widget.ImageView) detail.findViewById(R.id.ivCollection)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_collection2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivShare).getVisibility());
        detail.findViewById(R.id.ivShare).performClick();
        // Tapping share with the app not installed shows a tip instead of the share dialog.
        AppDriver.waitFor("the not-installed tip", () -> AppDriver.texts(detail.getWindow().getDecorView()).contains("未安装微信"));

        // The dialog the screen opens once WeChat is found; without the app the SDK refuses the request.
        ShareDialog share = new ShareDialog(detail);
        share.setMyDialogClickListener(detail);
        share.show();
        share.findViewById(R.id.llSharePyq).performClick();
        detail.onBackPressed();
        // Back from the detail screen sets result code 100.
        assertEquals(100, shadowOf(detail).getResultCode());
    }

    private static void logIn(String uuid) {
        // Writes the three session keys straight into preferences, so tests skip the login screen.
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putString(c, "uuid", uuid);
        SharedPreferencesUtil.putString(c, "token", "tok-" + uuid);
        SharedPreferencesUtil.putString(c, "USER_TYPE", "01");
    }

    private static MainActivity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llTabMessage).performClick();
        // Opens the messages tab and waits for its first page of ten rows.
        rows(main.getWindow().getDecorView(), 10);
        return main;
    }

    private static View page(MainActivity main, int position) {
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, so the page
        // is found by position and awaited until it exists.
        AppDriver.waitFor("message page " + position, () -> main.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return main.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Takes the next started intent off the shadow, so each call consumes one, and checks its
        // target class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ActivityController<MsgSearchResultActivity> result(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Builds the results screen from the intent search started, so it gets the keyword and
        // category the search passed.
        return Robolectric.buildActivity(MsgSearchResultActivity.class, next).setup();
    }

    private static List<String> tags(Activity search) {
        return AppDriver.texts(search.findViewById(R.id.flowLayout));
    }

    private static void click(RecyclerView list, int position) {
        // Scrolls first, so the row has a bound view holder before it is tapped.
        list.scrollToPosition(position);
        AppDriver.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
