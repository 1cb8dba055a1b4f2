/*
 * Robolectric tests that start MainActivity from the launcher intent and check what it starts,
 * shows and stores. Every test goes through launch(): it builds and sets up the activity, waits
 * for the version check queued on AsyncTask's serial executor, then drains the main looper, so
 * posted dialogs and ad callbacks have run before any assertion. Results are read from started
 * intents (next), shown dialogs and the AdPrefs shared preferences. Before a tap, the RewardedAd
 * hooks choose how the ad behaves. online() swaps the shadowed active network, and serveStore()
 * runs a local HTTP server whose page a test can change between launches.
 */
package com.peldaren.chat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's jobs, each from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected both as the shared text and as the address the rating and update dialogs open.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.peldaren.chat";

    private Context app;
    private ConnectivityManager connectivity;
    private NetworkInfo network;
    private HttpServer store;
    /**
     * Volatile because the server's handler thread reads it while the test thread rewrites it
     * between launches.
     */
    private volatile String storePage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so that online(true) can put back the original network after online(false) has
        // cleared it.
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        // Frees the fixed port so the next test can bind it again; a delay of zero waits for no
        // open exchange.
        if (store != null) store.stop(0);
    }

    private void online(boolean online) {
        // A null active network is how these tests make the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry is not MainActivity, since every test depends on
        // starting there.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The version check runs on AsyncTask's serial executor: a marker behind it waits for its answer.
        CountDownLatch versionChecked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(versionChecked::countDown);
        try {
            // Twenty seconds bounds a check that never returns, so a timeout fails the test
            // instead of hanging it.
            assertTrue(versionChecked.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs what the finished tasks posted to the main thread, so results such as a dialog
        // exist when launch returns.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static Intent next(Activity activity) {
        // Each call takes one intent off the queue, so a second call returns the next start, or
        // null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Activity activity, Class<?> started) {
        assertEquals(started.getName(), next(activity).getComponent().getClassName());
    }

    private static void assertOpensInCustomTab(Activity activity, String url) {
        Intent tab = next(activity);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(url, tab.getDataString());
        // The tests expect a custom tab bound to this browser package with a session extra, not a
        // plain view intent.
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    private static View item(MainActivity activity, int itemId) {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        // The item views sit under the menu view at child 0, and clicking one there acts as a user
        // tap, not a programmatic selection.
        return ((BottomNavigationMenuView) navigation.getChildAt(0)).findViewById(itemId);
    }

    @Test
    public void onlineLaunchShowsTheMainScreen() throws Exception {
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.customButton).isShown());
        assertTrue(activity.findViewById(R.id.google).isShown());
        ImageView logo = activity.findViewById(R.id.imageView);
        // The logo may load off the main thread: this polls up to 500 times at 10 ms, about five
        // seconds, idling the looper each time.
        for (int i = 0; i < 500 && logo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(logo.getDrawable());
        // Exactly one child shows that the banner received a load.
        assertEquals(1, ((AdView) activity.findViewById(R.id.adView)).getChildCount());

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(3, navigation.getMenu().size());
        // Menu order is page_2, page_4, page_3, which is not the order of their names.
        assertEquals(R.id.page_2, navigation.getMenu().getItem(0).getItemId());
        assertEquals(R.id.page_4, navigation.getMenu().getItem(1).getItemId());
        assertEquals(R.id.page_3, navigation.getMenu().getItem(2).getItemId());
        // A state set of {-checked} selects the unselected icon tint (white); {checked} selects
        // the selected text colour.
        int checked = android.R.attr.state_checked;
        assertEquals(Color.WHITE, navigation.getItemIconTintList().getColorForState(new int[]{-checked}, 0));
        assertEquals(Color.parseColor("#DAA520"),
                navigation.getItemTextColor().getColorForState(new int[]{checked}, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.navigation_bar_color),
                activity.getWindow().getNavigationBarColor());
        // An online launch must start no other screen.
        assertNull(next(activity));
    }

    @Test
    public void offlineLaunchStartsTheOfflineScreen() {
        online(false);
        assertStarts(launch(), SemConexaoActivity.class);
    }

    /**
     * Takes one ad-gated button through five phases: an ad closed early, an ad that fails to show,
     * a double tap, no usable browser, then offline.
     */
    private void assertButtonOpens(int button, int otherButton, String url) {
        MainActivity activity = launch();
        View tapped = activity.findViewById(button);
        // An ad closed before its reward opens nothing, one that fails to show still opens the page; both free the buttons.
        RewardedAd.closeNextShow();
        tapped.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(next(activity));
        RewardedAd.failNextShow();
        tapped.performClick();
        shadowOf(getMainLooper()).idle();
        assertOpensInCustomTab(activity, url);
        // The failed show opened the page but recorded no reward, so the next tap must show an ad
        // again.
        assertFalse(app.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).getBoolean("AdShown", false));

        // With the first tap's ad still pending, a tap on the other button starts nothing; after
        // idling exactly one tab opens, for the first button.
        tapped.performClick();
        activity.findViewById(otherButton).performClick();
        assertNull(next(activity));

        shadowOf(getMainLooper()).idle();
        assertOpensInCustomTab(activity, url);
        assertNull(next(activity));

        // Without Chrome the page opens in another browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // registered https handler is the only way out.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The reward earned by the earlier tap is less than two hours old, so no ad is shown and
        // the page opens without idling.
        tapped.performClick();
        Intent tab = next(activity);
        assertEquals(url, tab.getDataString());
        // A null package means the fallback left the choice of browser to the resolver.
        assertNull(tab.getPackage());

        // Being offline wins even inside the reward window: the tap starts the offline screen.
        online(false);
        tapped.performClick();
        assertStarts(activity, SemConexaoActivity.class);
    }

    @Test
    public void chatGptButtonOpensItsPageOnce() {
        assertButtonOpens(R.id.customButton, R.id.google, "https://chat.openai.com");
    }

    @Test
    public void googleButtonOpensItsPageOnce() {
        assertButtonOpens(R.id.google, R.id.customButton, "https://bard.google.com");
    }

    @Test
    public void rewardIsRecordedAndNoAdIsShownForTwoHours() {
        MainActivity activity = launch();
        long before = System.currentTimeMillis();
        // The first call needs an ad, so nothing starts until the looper delivers the load and the
        // reward.
        activity.anuncio("https://example.org/a");
        assertNull(next(activity));
        shadowOf(getMainLooper()).idle();
        assertOpensInCustomTab(activity, "https://example.org/a");
        SharedPreferences prefs = app.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("AdShown", false));
        assertTrue(prefs.getLong("LastAdTime", 0) >= before);

        // Inside the two-hour window the URL opens at once, with no ad and no idle.
        activity.anuncio("https://example.org/b");
        assertOpensInCustomTab(activity, "https://example.org/b");

        // 7200001 ms is two hours plus one millisecond, so the window has just expired and an ad
        // is needed again.
        prefs.edit().putLong("LastAdTime", System.currentTimeMillis() - 7200001).apply();
        activity.anuncio("https://example.org/c");
        assertNull(next(activity));
        shadowOf(getMainLooper()).idle();
        assertOpensInCustomTab(activity, "https://example.org/c");
    }

    @Test
    public void failedAdStillOpensTheUrl() {
        MainActivity activity = launch();
        // The load fails, yet the URL still opens, and no reward is recorded.
        RewardedAd.failNextLoad();
        activity.anuncio("https://example.org");
        shadowOf(getMainLooper()).idle();
        assertOpensInCustomTab(activity, "https://example.org");
        assertFalse(app.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).getBoolean("AdShown", false));
    }

    private void assertPageOpens(int itemId, Class<?> page) {
        MainActivity activity = launch();
        item(activity, itemId).performClick();
        assertStarts(activity, page);
        // The page must open with the fade-in and fade-out transitions.
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(itemId, navigation.getSelectedItemId());
        shadowOf(getMainLooper()).idle();
        assertOpensInCustomTab(activity, "");

        MainActivity offline = launch();
        // Selecting page_3 first gives a known selection; an offline tap must start the offline
        // screen and leave page_3 selected.
        item(offline, R.id.page_3).performClick();
        online(false);
        item(offline, itemId).performClick();
        assertStarts(offline, SemConexaoActivity.class);
        navigation = offline.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.page_3, navigation.getSelectedItemId());
    }

    @Test
    public void chatItemOpensTheChatPage() {
        assertPageOpens(R.id.page_2, chat.class);
    }

    @Test
    public void alivioItemOpensTheAlivioPage() {
        assertPageOpens(R.id.page_4, alivio.class);
    }

    @Test
    public void shareItemOffersTheStoreLink() {
        MainActivity activity = launch();
        item(activity, R.id.page_3).performClick();
        // With no share handler installed, tapping share starts nothing.
        assertNull(next(activity));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "com.example.share";
        handler.activityInfo.name = "Share";
        // Once a text/plain ACTION_SEND handler resolves, the tap must start a chooser that wraps
        // the store link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, handler);
        item(activity, R.id.page_3).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartilhar aplicativo", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals(STORE_PAGE, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void selectedItemGrows() {
        MainActivity activity = launch();
        item(activity, R.id.page_2).performClick();
        // Idling 400 ms lets the selection animation finish; the selected item ends at 1.3 scale
        // about its centre, and the others return to 1.0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1.3f, item(activity, R.id.page_2).getScaleX(), 0.001f);

        item(activity, R.id.page_3).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        View share = item(activity, R.id.page_3);
        assertEquals(1.3f, share.getScaleX(), 0.001f);
        assertEquals(1.3f, share.getScaleY(), 0.001f);
        assertEquals(share.getWidth() / 2f, share.getPivotX(), 0.001f);
        assertEquals(1.0f, item(activity, R.id.page_2).getScaleX(), 0f);
        assertEquals(1.0f, item(activity, R.id.page_4).getScaleY(), 0f);
    }

    /**
     * Sets the stars on the newest dialog and submits it, so a rating dialog must be showing when
     * this is called.
     */
    private Dialog rate(float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.btnSubmit).performClick();
        return dialog;
    }

    @Test
    public void ratingPromptShowsFromTheFourthLaunchUntilRated() {
        // Three launches show no prompt; the fourth is the first that does.
        for (int i = 0; i < 3; i++) {
            launch();
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MainActivity fifth = launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Three stars closes the dialog without opening the store.
        assertFalse(rate(3).isShowing());
        assertNull(next(fifth));
        // Once rated, a later launch adds no dialog.
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Clearing hasEvaluated brings the prompt back; five stars then opens the store page and
        // sets the flag again.
        app.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).edit().putBoolean("hasEvaluated", false).apply();
        MainActivity again = launch();
        rate(5);
        Intent store = next(again);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertTrue(app.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE).getBoolean("hasEvaluated", false));
    }

    private void serveStore() throws Exception {
        // Binds the loopback address on a fixed port, so creation throws if another process holds
        // it.
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        store.createContext("/store", exchange -> {
            // storePage is read on each request, so the page can change between launches.
            byte[] body = storePage.getBytes(StandardCharsets.UTF_8);
            // The exact length must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        store.start();
    }

    @Test
    public void newVersionNoticeOpensTheStoreOrCloses() throws Exception {
        // The path is relative to the working directory, so the test must run from the folder that
        // holds stubs.
        storePage = new String(Files.readAllBytes(Paths.get("stubs/store.html")), StandardCharsets.UTF_8);
        serveStore();
        MainActivity activity = launch();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Nova Versão Disponível",
                ((TextView) notice.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Uma nova versão do aplicativo está disponível. Deseja atualizar agora?",
                ((TextView) notice.findViewById(R.id.descriptionTextView)).getText().toString());
        notice.findViewById(R.id.updateButton).performClick();
        // The update button dismisses the notice and opens the store page.
        assertFalse(notice.isShowing());
        Intent update = next(activity);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(STORE_PAGE, update.getDataString());

        activity = launch();
        notice = ShadowDialog.getLatestDialog();
        // Cancel dismisses the notice and starts nothing.
        notice.findViewById(R.id.cancelButton).performClick();
        assertFalse(notice.isShowing());
        assertNull(next(activity));

        // With this page the third launch adds no dialog, so the count stays at the two notices
        // already shown.
        storePage = "<html><body><div class=\"hAyfc\">2.0</div></body></html>";
        launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backMovesTheTaskBack() {
        MainActivity activity = launch();
        activity.onBackPressed();
        // Back must move the task behind and leave the activity alive.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void retryReturnsToTheMainScreenOnlyWhenOnline() {
        online(false);
        Intent offlineScreen = next(launch());
        // The offline screen is built from the intent that the offline launch started.
        SemConexaoActivity screen = Robolectric.buildActivity(SemConexaoActivity.class, offlineScreen).setup().get();
        View icon = screen.findViewById(R.id.imageIcon);

        screen.findViewById(R.id.buttonRetry).performClick();
        // Retry while offline animates the icon; after the three-second idle the animation is
        // cleared and the screen stays.
        assertNotNull(icon.getAnimation());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(icon.getAnimation());
        assertNull(next(screen));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.buttonRetry).performClick();
        // Going online during the retry's wait is enough: when it ends, MainActivity starts and
        // the offline screen finishes.
        online(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertStarts(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    private void assertPageLoads(int itemId, Class<? extends Activity> page, int webViewId, String url) {
        MainActivity activity = launch();
        item(activity, itemId).performClick();
        // Built from the intent the menu tap produced, so the test covers the path from the tap to
        // the loaded address.
        Activity opened = Robolectric.buildActivity(page, next(activity)).setup().get();
        android.webkit.WebView webView = opened.findViewById(webViewId);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void chatPageLoadsItsAddress() {
        assertPageLoads(R.id.page_2, chat.class, R.id.webviewChat, "https://chat.openai.com");
    }

    @Test
    public void alivioPageLoadsItsAddress() {
        assertPageLoads(R.id.page_4, alivio.class, R.id.webview, "https://bard.google.com");
    }
}
