package com.belnonor.videoapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.belnonor.videoapp.activities.DetailActivity;
import com.belnonor.videoapp.stubs.ApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on: where ad rows go, paging, and the pairing of fresh view counts. */
public class RulesTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    int popular = 5;

    /** A server data set whose category k (from 1) holds sizes[k - 1] videos, all on its first page. */
    File data(int... sizes) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("page_size", 100);
        data.addProperty("popular_size", popular);
        data.addProperty("thumb_image", "media/thumb.png");
        data.addProperty("video_path", "media/clip.mp4");
        JsonArray categories = new JsonArray();
        for (int k = 1; k <= sizes.length; k++) {
            JsonObject category = new JsonObject();
            category.addProperty("id", k);
            category.addProperty("name", "category " + k);
            JsonArray videos = new JsonArray();
            for (int i = 0; i < sizes[k - 1]; i++) {
                JsonObject video = new JsonObject();
                video.addProperty("video_id", String.valueOf(k * 100 + i));
                video.addProperty("video_title", "video " + (k * 100 + i));
                videos.add(video);
            }
            category.add("videos", videos);
            categories.add(category);
        }
        data.add("categories", categories);
        Files.write(new File(folder.getRoot(), "data.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return folder.getRoot();
    }

    @Test
    public void adRowsFollowEachListsRule() throws Exception {
        app.data = data(1, 2, 3, 4, 5, 6, 11);
        app.launch(true);
        // home: an ad row after every two
        assertEquals("1101101101", types(list("categoryRV")));
        app.step("tap popularTV");
        assertEquals("1101101", types(list("popularRV")));
        // category screen: an ad row after every two, and none for fewer than three videos
        String[] expected = {"1", "11", "1101", "110110", "1101101", "110110110", "1101101101101101"};
        DetailActivity[] screens = new DetailActivity[expected.length];
        for (int k = 0; k < expected.length; k++) {
            Intent intent = new Intent().putExtra("CAT_ID", k + 1);
            screens[k] = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        }
        app.settle();
        for (int k = 0; k < expected.length; k++) {
            assertEquals(expected[k], types((RecyclerView) screens[k].findViewById(R.id.videoRV)));
        }
        // category pages: an ad row after every three
        ViewPager pager = pages(3, 7);
        assertEquals("111", types(page(pager, 0)));
        assertEquals("11101110111011", types(page(pager, 1)));
    }

    @Test
    public void pagingAppendsEachAnsweredPageOnce() throws Exception {
        app.launch(true);
        String url = System.getProperty("videoapp.base_url");
        app.step("tap categoryRV 0 mainRL");
        ApiServer empty = new ApiServer(data());
        System.setProperty("videoapp.base_url", empty.start());
        app.step("scroll videoRV");
        // "0" for an unknown category
        assertEquals("110110110", types(list("videoRV")));
        empty.stop();

        System.setProperty("videoapp.base_url", url);
        RecyclerView page = page(pages(1), 0);
        assertEquals("1110111", types(page));
        app.server.stop();
        page.scrollBy(0, 100000);
        app.settle();
        assertEquals("1110111", types(page));
        System.setProperty("videoapp.base_url", app.server.start());
        page.scrollBy(0, -100000);
        for (int i = 0; i < 100; i++) {
            page.scrollBy(0, 20);
        }
        app.settle();
        assertEquals("1110111" + "11101", types(page));
    }

    @Test
    public void freshViewCountsPairRowsById() throws Exception {
        app.launch(true);
        RecyclerView page = page(pages(1), 0);
        page.scrollBy(0, 100000);
        app.settle();
        app.step("tap videoRV 0 videoIV");
        app.step("back");
        assertEquals("Waterfall | 4 | 121 views", rowText(page, 0));
        // the page list holds video 107 at row 7, where the fresh list, with its own ad rows, has an ad
        app.step("tap videoRV 7 videoIV");
        app.step("back");
        assertEquals("River bend | 3 | 42 views", rowText(page, 7));
        assertEquals("Waterfall | 4 | 121 views", rowText(page, 0));
    }

    @Test
    public void freshViewCountsSurviveAnEmptiedPopularList() throws Exception {
        app.data = data(4);
        app.launch(true);
        app.step("tap popularTV");
        app.server.stop();
        popular = 0;
        app.server = new ApiServer(data(4));
        System.setProperty("videoapp.base_url", app.server.start());
        // the popular reload comes back empty and keeps the rows on screen; their next return pairs with none
        for (int i = 0; i < 2; i++) {
            app.step("tap popularRV 0 videoIV");
            app.step("back");
        }
        assertEquals("110110", types(list("popularRV")));
    }
}
