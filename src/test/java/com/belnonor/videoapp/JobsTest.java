/*
 * End-to-end tests, one per user-facing job. Each launches the app from the splash against the
 * local API server, drives it with StartApp steps and checks screen texts, row-type strings, Prefs
 * and the server's records. Full-screen ads are detected through the log line written when show()
 * is called. That is why the log is cleared just before the step whose ad a test checks.
 */
package com.belnonor.videoapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belnonor.videoapp.activities.DetailActivity;
import com.belnonor.videoapp.activities.MainActivity;
import com.belnonor.videoapp.activities.PlayVideoActivity;
import com.belnonor.videoapp.activities.SplashActivity;
import com.belnonor.videoapp.adapter.CategoryAdapter;
import com.belnonor.videoapp.adapter.VideoAdapter;
import com.belnonor.videoapp.constant.Constant;
import com.belnonor.videoapp.stubs.StartApp;
import com.belnonor.videoapp.utils.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app. */
public class JobsTest extends AppTest {

    @Test
    public void startRegistersTheDeviceAndOpensHome() throws Exception {
        // launch(true) grants the phone-state permission, so the whole registration path runs.
        app.launch(true);
        assertTrue(app.current() instanceof MainActivity);
        assertEquals(1, app.stack.size());
        JsonObject device = app.server.devices.get(StartApp.DEVICE_ID);
        // The server keys device records by device id; gcm_id must equal the token the splash read
        // from FirebaseInstanceId.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("gcm_id").getAsString());
        assertEquals("Android", device.get("device_os").getAsString());
        assertEquals("1.0", device.get("app_version").getAsString());
        assertEquals(StartApp.DEVICE_ID, Prefs.getString(Constant.DEVICE_ID, ""));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Prefs.getString(Constant.FCM_TOKEN, ""));
    }

    @Test
    public void refusedPermissionOpensHomeUnregistered() throws Exception {
        app.launch(false);
        SplashActivity splash = (SplashActivity) app.current();
        assertEquals(Constant.REQUEST_ID_READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The refusal is delivered by calling the callback directly with PERMISSION_DENIED under
        // the expected request code.
        splash.onRequestPermissionsResult(Constant.REQUEST_ID_READ_PHONE_STATE,
                new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        app.settle();
        assertTrue(app.current() instanceof MainActivity);
        // An empty device map and no stored device id show that captureInfo never ran.
        assertTrue(app.server.devices.isEmpty());
        assertEquals("", Prefs.getString(Constant.DEVICE_ID, ""));
    }

    @Test
    public void homeListsCategoriesWithAnAdRowAfterEveryTwo() throws Exception {
        app.launch(true);
        List<String> screen = new ArrayList<>();
        StartApp.texts(app.current().getWindow().getDecorView(), screen);
        assertEquals(Arrays.asList("Hot Girls", "Categories", "Popular"), screen.subList(0, 3));
        assertEquals(View.GONE, list("popularRV").getVisibility());
        // Three categories give "1101": Nature and Cities, the ad row at index 2, then Animals at
        // index 3. That is why the next checks read rows 0, 1 and 3.
        assertEquals("1101", types(list("categoryRV")));
        assertEquals("Nature | 10", rowText(list("categoryRV"), 0));
        assertEquals("Cities | 4", rowText(list("categoryRV"), 1));
        assertEquals("Animals | 3", rowText(list("categoryRV"), 3));
    }

    @Test
    public void popularTabShowsPopularVideosOneListAtATime() throws Exception {
        app.launch(true);
        app.step("tap popularTV");
        assertEquals(View.VISIBLE, list("popularRV").getVisibility());
        assertEquals(View.GONE, list("categoryRV").getVisibility());
        // Six popular videos with an ad row after every two give "110110110".
        assertEquals("110110110", types(list("popularRV")));
        assertEquals("Northern lights | 9 | 300 views", rowText(list("popularRV"), 0));
        assertEquals("Cats at play | 8 | 260 views", rowText(list("popularRV"), 1));
        app.step("tap categoryTV");
        assertEquals(View.GONE, list("popularRV").getVisibility());
        assertEquals(View.VISIBLE, list("categoryRV").getVisibility());
    }

    @Test
    public void categoryScreenListsPagesAndLeavesWithAnAd() throws Exception {
        app.launch(true);
        // Row 3 is the third category, past the ad row at index 2, and its id reaches
        // DetailActivity as CAT_ID 3.
        app.step("tap categoryRV 3 mainRL");
        Activity detail = app.current();
        assertTrue(detail instanceof DetailActivity);
        assertEquals(3, detail.getIntent().getIntExtra("CAT_ID", 0));
        assertEquals("Cats at play | 8 | 260 views", rowText(list("videoRV"), 0));
        app.step("back");
        app.step("tap categoryRV 0 mainRL");
        // The first category's first page holds six videos, laid out as three item-item-ad groups.
        assertEquals("110110110", types(list("videoRV")));
        app.step("scroll videoRV");
        // Scrolling to the end loads the next page and appends it with its own ad rows: four more
        // videos add "110110".
        assertEquals("110110110" + "110110", types(list("videoRV")));
        assertNotEquals(0, firstShown(list("videoRV")));
        // Row 13 is the last item of the appended page; row 14 is its trailing ad row.
        assertEquals("Northern lights | 9 | 300 views", rowText(list("videoRV"), 13));
        // The log is cleared so that shown() sees only an ad triggered by leaving the category
        // screen with the home step.
        ShadowLog.clear();
        app.step("home");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(shown());
    }

    static int firstShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    static boolean shown() {
        // This matches the "show " line InterstitialAd logs under its tag. The log accumulates
        // across steps, which is why callers clear it first.
        return ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.startsWith("show "));
    }

    @Test
    public void playTapPlaysTheVideoAndCountsAView() throws Exception {
        app.launch(true);
        app.step("tap popularTV");
        app.step("tap popularRV 1 videoIV");
        PlayVideoActivity play = (PlayVideoActivity) app.current();
        // Row 1 of the popular list is Cats at play, whose video id is 301.
        assertEquals("301", play.getIntent().getStringExtra("VIDEO_ID"));
        VideoView videoView = play.findViewById(R.id.videoView);
        // Only the path suffix is checked, because the host part comes from the server's base URL.
        assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/media/clip.mp4"));
        assertTrue(videoView.isPlaying());
        app.step("back");
        // On return the row carries the server's new count: 260 views becomes 261 after the one
        // view PlayVideoActivity reported.
        assertEquals("Cats at play | 8 | 261 views", rowText(list("popularRV"), 1));
    }

    @Test
    public void likeTapLikesThenUnlikes() throws Exception {
        app.launch(true);
        app.step("tap popularTV");
        Bitmap unliked = likeIcon();
        app.step("tap popularRV 0 likeRL");
        assertEquals("Northern lights | 10 | 300 views", rowText(list("popularRV"), 0));
        // A pixel inside the icon is compared, not just the count text, to prove the liked image
        // replaced the unliked one.
        assertNotEquals(unliked.getPixel(24, 24), likeIcon().getPixel(24, 24));
        app.step("tap popularRV 0 likeRL");
        assertEquals("Northern lights | 9 | 300 views", rowText(list("popularRV"), 0));
        assertEquals(unliked.getPixel(24, 24), likeIcon().getPixel(24, 24));
    }

    Bitmap likeIcon() {
        return ((BitmapDrawable) ((ImageView) app.find(app.row(list("popularRV"), 0), "likeIV")).getDrawable()).getBitmap();
    }

    @Test
    public void shareTapOffersTitleAndAppName() throws Exception {
        app.launch(true);
        app.step("tap categoryRV 0 mainRL");
        app.step("tap videoRV 0 shareIV");
        // The app sends its share intent through a chooser, so the inner ACTION_SEND intent is
        // read back from EXTRA_INTENT.
        Intent send = app.chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text begins with the row's title, Waterfall, followed directly by the app's message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("WaterfallWatch this video on Video App"));
    }

    @Test
    public void freshViewCountsOnReturn() throws Exception {
        app.launch(true);
        app.step("tap categoryRV 0 mainRL");
        app.step("tap videoRV 1 videoIV");
        app.step("back");
        // Row 1 of the first category is Sunrise; the view the play screen reported shows on
        // return as 76 views.
        assertEquals("Sunrise | 2 | 76 views", rowText(list("videoRV"), 1));
    }

    @Test
    public void categoryPagesListEachCategoryAndLoadTheNextPage() throws Exception {
        app.launch(true);
        // a play tap on the home screen leaves IS_BACK set for the pages
        app.step("tap popularTV");
        app.step("tap popularRV 1 videoIV");
        app.step("back");
        // Three ids give three pages titled with the names pages() set, so position 1 reads
        // "category 2".
        ViewPager pager = pages(1, 2, 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("category 2", pager.getAdapter().getPageTitle(1));
        RecyclerView page = page(pager, 0);
        // Category pages put an ad row after every three items, so a six-video first page reads
        // "1110111".
        assertEquals("1110111", types(page));
        page.scrollBy(0, 100000);
        app.settle();
        // Scrolling far past the end appends the four-video second page as "11101".
        assertEquals("1110111" + "11101", types(page));
        assertNotEquals(0, firstShown(page));
        // Row 11 is that page's last video: rows 7 to 11 read item, item, item, ad, item.
        assertEquals("Northern lights | 9 | 300 views", rowText(page, 11));
    }

    @Test
    public void adsLoadAndFullScreenAdsShow() throws Exception {
        app.launch(true);
        // The banner and the ad row at index 2 both show the "Ad" text that AdView.loadAd sets.
        assertEquals("Ad", ((TextView) app.find(app.current().getWindow().getDecorView(), "adView")).getText());
        assertEquals("Ad", rowText(list("categoryRV"), 2));
        ShadowLog.clear();
        ((MainActivity) app.current()).interstitial();
        // Idling the main looper runs the onAdLoaded callback that InterstitialAd.loadAd posted,
        // so any show() it leads to happens before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown());
        ShadowLog.clear();
        ((CategoryAdapter) list("categoryRV").getAdapter()).interstitial(app.current());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown());
        app.step("tap categoryRV 0 mainRL");
        ShadowLog.clear();
        ((VideoAdapter) list("videoRV").getAdapter()).interstitial(app.current());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown());
        ShadowLog.clear();
        // Leaving the category screen with back shows a full-screen ad as well.
        app.step("back");
        assertTrue(shown());
    }
}
