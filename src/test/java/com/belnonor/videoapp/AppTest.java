/*
 * Base for the Robolectric tests. Each test gets its own StartApp, whose API server is stopped
 * after every test. Helpers read lists off the current screen, either as strings of row types or
 * as joined row texts. pages hosts a ViewPager of category pages on top of the app's activity
 * stack, the way a caller of the pager adapter would.
 */
package com.belnonor.videoapp;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonor.videoapp.adapter.SampleFragmentPagerAdapter;
import com.belnonor.videoapp.responsemodel.GetCategoryResponse;
import com.belnonor.videoapp.stubs.StartApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Runs the app from its launcher against the API server replacement, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Because this is an instance field and JUnit builds a new instance per test method, each test
     * gets a new StartApp and, with it, a new server.
     */
    final StartApp app = new StartApp();

    @After
    public void stopServer() {
        app.server.stop();
    }

    RecyclerView list(String idName) {
        return (RecyclerView) app.find(app.current().getWindow().getDecorView(), idName);
    }

    /** The row types of a list, "1" for an item and "0" for an ad row. */
    static String types(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row adds one digit. For example, item, item, ad, item yields "1101".
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    String rowText(RecyclerView list, int row) {
        List<String> texts = new ArrayList<>();
        StartApp.texts(app.row(list, row), texts);
        // Texts are joined with " | ". For example, a category name and its count give "Nature |
        // 10".
        return String.join(" | ", texts);
    }

    /** Opens a screen of category pages, as a caller of SampleFragmentPagerAdapter would, on top of the app. */
    ViewPager pages(int... categoryIds) throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ViewPager pager = new ViewPager(host.get());
        // The pager needs a real view id, because the fragment pager adapter attaches its page
        // fragments to their container by id.
        pager.setId(View.generateViewId());
        host.get().setContentView(pager);
        ArrayList<GetCategoryResponse> categories = new ArrayList<>();
        for (int id : categoryIds) {
            GetCategoryResponse category = new GetCategoryResponse();
            category.setId(id);
            category.setName("category " + id);
            categories.add(category);
        }
        pager.setAdapter(new SampleFragmentPagerAdapter(host.get().getSupportFragmentManager(), host.get(), categories));
        // The activity underneath is paused and stopped before the host is pushed, so only the top
        // of app.stack is resumed when settle runs.
        app.stack.peek().pause().stop();
        app.stack.push(host);
        app.settle();
        return pager;
    }

    RecyclerView page(ViewPager pager, int position) {
        // This looks up a child by index, so the position only works for a page the pager has
        // already created as a child view.
        return (RecyclerView) app.find(pager.getChildAt(position), "videoRV");
    }
}
