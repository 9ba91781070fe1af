package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import cn.solreren.services.ApiConfig;
import talvimex.sip.utils.ConstValues;

/**
 * Robolectric tests of the content pages (ad page, news, web page, find tab, news dialog, file
 * chooser), each run against its own local CallbackServer.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private CallbackServer server;

    @Before
    public void setUp() {
        // A new server for every test; tearDown stops it whether or not the test passed.
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Throws NullPointerException if the activity has no tv_title view.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void contentPageLoadsItsItemUrlAndTitle() throws Exception {
        Intent intent = new Intent().putExtra("data.id", "22");
        ActivityContentAd page = Robolectric.buildActivity(ActivityContentAd.class, intent).setup().get();
        final WebView webView = page.findViewById(R.id.webview);
        // The page loads its URL only once the item's data has come back, so an assertion right
        // after setup would see null.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/news.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("优惠活动", title(page));
    }

    @Test
    public void contentPageShowsFullscreenVideoAndBackLeavesIt() {
        ActivityContentAd page = Robolectric.buildActivity(ActivityContentAd.class, new Intent().putExtra("data.id", "22")).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        View video = new View(page);
        // The no-op callback is enough because the test hides the view itself below; isShown needs
        // the view attached under a visible parent.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        shadowOf(webView).getWebChromeClient().onHideCustomView();
        // Hiding must detach the video view, or it would stay on top of the page.
        assertNull(video.getParent());
        // With fullscreen already left, back finishes the page instead of being used to leave a
        // custom view.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void newsShowsTitleTextAndTime() throws Exception {
        Intent intent = new Intent().putExtra("data.id", "21");
        final ActivitySystemNews news = Robolectric.buildActivity(ActivitySystemNews.class, intent).setup().get();
        final TextView tvTime = news.findViewById(R.id.tv_time);
        waitFor(() -> tvTime.length() > 0);
        assertEquals("系统公告", title(news));
        assertTrue(((TextView) news.findViewById(R.id.tv_content)).getText().toString().startsWith("回拨电话新版上线"));
        // The expected text is built with the JVM's default zone and locale, so the assertion
        // holds in any time zone as long as the page formats the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1764547200000L)), tvTime.getText().toString());
    }

    @Test
    public void missingOrUnknownContentIsReported() throws Exception {
        // No data.id at all: the toast and the finish happen during setup, with no waiting.
        ActivitySystemNews news = Robolectric.buildActivity(ActivitySystemNews.class).setup().get();
        assertEquals("id不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(news.isFinishing());

        Intent intent = new Intent().putExtra("data.id", "99");
        Robolectric.buildActivity(ActivityWeb.class, intent).setup();
        // String.valueOf turns a missing toast into "null", so the wait is not broken by a
        // NullPointerException before any toast is shown.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取数据失败"));
        assertEquals("获取数据失败：内容不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findShowsShopOrdersAndAShopLinkOpensPay() {
        ActivityFind find = Robolectric.buildActivity(ActivityFind.class).setup().get();
        WebView webView = find.findViewById(R.id.webview);
        // The find tab opens on the shop orders page without any extra.
        assertEquals(ApiConfig.getShopOrderUrl(), shadowOf(webView).getLastLoadedUrl());

        // the page's link <a href="shop/1002"> as the WebView resolves it
        shadowOf(webView).getWebViewClient().onPageStarted(webView, server.baseUrl() + "/shop/1002", null);
        // The shadow WebView runs no client callbacks, so onPageStarted is called by hand; a
        // shop/<id> path starts ActivityPay and passes the last segment as data.id.
        Intent pay = shadowOf(find).getNextStartedActivity();
        assertEquals(ActivityPay.class.getName(), pay.getComponent().getClassName());
        assertEquals("1002", pay.getStringExtra("data.id"));

        // a page that is not http falls back to the shop orders
        webView.loadUrl("about:blank");
        // onPageFinished is also called by hand; only the reload of the shop orders URL is
        // checked.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(ApiConfig.getShopOrderUrl(), shadowOf(webView).getLastLoadedUrl());

        // after following a link, the title bar's back walks the web history
        shadowOf(webView).pushEntryToHistory(ApiConfig.getShopOrderUrl());
        shadowOf(webView).pushEntryToHistory(server.baseUrl() + "/news.html");
        // Two history entries make canGoBack true, so back calls goBack exactly once and leaves
        // the activity open.
        find.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(find.isFinishing());
    }

    @Test
    public void dialogOkOpensTheWebPageWithItsUrl() {
        String url = server.baseUrl() + "/shopcart.html";
        Intent intent = new Intent().putExtra(ConstValues.DATA_NEWS_TITLE, "购物车")
                .putExtra(ConstValues.DATA_NEWS_CONTENT, "您有商品待支付").putExtra(ConstValues.DATA_NEWS_URL, url);
        ActivityDialog dialog = Robolectric.buildActivity(ActivityDialog.class, intent).setup().get();
        assertEquals("您有商品待支付", ((TextView) dialog.findViewById(R.id.dialog_textview_message)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(dialog.isFinishing());

        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), next.getComponent().getClassName());
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, next).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("购物车", title(web));
    }

    @Test
    public void webPageAsksBeforeGivingThePageTheLocation() {
        Intent intent = new Intent().putExtra(ConstValues.DATA_WEB_URL, server.baseUrl() + "/news.html");
        WebView webView = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get().findViewById(R.id.webview);
        // Stays null until the callback runs, so null means "not answered yet" rather than
        // "denied".
        final Boolean[] allowed = new Boolean[1];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://a.example", (o, allow, retain) -> allowed[0] = allow);
        // The prompt must wait for the user; nothing is granted or refused while the dialog is up.
        assertNull(allowed[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        // Unboxing a null here would throw, so this also proves that cancel answered the callback.
        assertFalse(allowed[0]);
    }

    // the page's <input type="file" accept="application/pdf">
    private static final WebChromeClient.FileChooserParams PDF = new WebChromeClient.FileChooserParams() {
        // MODE_OPEN asks for one existing file; the accept type is what the chooser filters the
        // listing on.
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    };

    @Test
    public void fileChooserListsAFolderAndReturnsTheChosenFile() throws Exception {
        // The chooser lists external storage only when it is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "docs");
        // mkdirs returns false for a folder that already exists, so this also checks that the
        // storage starts out empty.
        assertTrue(folder.mkdirs());
        File file = new File(folder, "invoice.pdf");
        assertTrue(file.createNewFile());

        Intent intent = new Intent().putExtra("data.id", "22");
        ActivityContentAd page = Robolectric.buildActivity(ActivityContentAd.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // True means the app keeps the callback and must answer it later, once.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, PDF));

        // Lets the chooser post its dialog and folder listing before it is looked up.
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.customItemList);
        // Folders are listed with a trailing slash; clicking one lists it and shows its absolute
        // path as the title.
        shadowOf(list).clickFirstItemContainingText("docs/");
        idle();
        assertEquals(folder.getAbsolutePath(), ((TextView) chooser.findViewById(R.id.dialog_textview_title)).getText().toString());
        shadowOf(list).clickFirstItemContainingText("invoice.pdf");

        // Choosing a file closes the chooser and answers the callback at the same time.
        assertFalse(chooser.isShowing());
        // Uri equality compares the string form, so the answer must be exactly "file:" followed by
        // the absolute path, with no "//".
        assertEquals(Uri.parse("file:" + file.getAbsolutePath()), chosen[0][0]);
    }

    @Test
    public void fileChooserAnswersNothingChosenWhenClosedOrWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityContentAd page = Robolectric.buildActivity(ActivityContentAd.class, new Intent().putExtra("data.id", "22")).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // Counts null answers: each of the two ways of leaving without a file must answer null
        // exactly once, 1 + 1 = 2.
        final int[] nothing = new int[1];
        // A non-null answer adds 0, so a wrongly delivered file shows up as a count below 2.
        ValueCallback<Uri[]> callback = value -> nothing[0] += value == null ? 1 : 0;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, PDF);
        // Cancelling the dialog answers null; idle lets the cancel listener run before storage is
        // unmounted.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted the answer comes at once, without a dialog: no idle runs before
        // the count is checked.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, PDF);
        assertEquals(2, nothing[0]);
    }
}
