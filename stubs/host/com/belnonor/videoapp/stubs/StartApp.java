// Host runner for the README's start, not app code: under Robolectric it does the device's and Android's part
// and no more. It starts the API server replacement, points videoapp.base_url at it, grants READ_PHONE_STATE,
// gives the device an id, launches the launcher activity and follows each activity the app starts or finishes.
// It prints what each screen shows and saves a PNG of it under target/. Taps come from -Dsteps="step; step":
//   tap ID | tap LIST ROW ID (a view in row ROW of the list LIST) | scroll LIST | back | home
package com.belnonor.videoapp.stubs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonor.videoapp.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String DEVICE_ID = "356938035643809";
    /** The folder of the server's data.json and media/. */
    public File data = new File("stubs/host");
    public ApiServer server;
    /** The activities the app has open, the one on screen first. */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The last chooser the app asked for. */
    public Intent chooser;
    private int shots;

    @Test
    public void start() throws Exception {
        launch(true);
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                step(step.trim());
                show();
            }
        }
        server.stop();
    }

    /** Starts the server and the app; READ_PHONE_STATE is granted first when grant is true. */
    public void launch(boolean grant) throws Exception {
        server = new ApiServer(data);
        System.setProperty("videoapp.base_url", server.start());
        Application application = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper while the network answers, following each activity started or finished. */
    public void settle() throws Exception {
        for (int i = 0; i < 40 && !stack.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            follow();
        }
    }

    private void follow() throws ClassNotFoundException {
        ActivityController<? extends Activity> top = stack.peek();
        Intent next = shadowOf(top.get()).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            // a system screen, such as the chooser or the permission request, is not one of the app's
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser = next;
            }
            next = null;
        }
        if (next != null) {
            top.pause().stop();
        }
        if (top.get().isFinishing()) {
            stack.remove(top);
            if (next == null) {
                top.pause().stop();
            }
            top.destroy();
            if (next == null && !stack.isEmpty()) {
                stack.peek().restart().resume();
            }
        }
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, next).setup());
        }
    }

    public void step(String step) throws Exception {
        String[] words = step.split("\\s+");
        Activity activity = current();
        switch (words[0]) {
            case "tap":
                View view = find(activity.getWindow().getDecorView(), words[1]);
                if (words.length > 2) {
                    view = find(row((RecyclerView) view, Integer.parseInt(words[2])), words[3]);
                }
                view.performClick();
                break;
            case "scroll":
                ((RecyclerView) find(activity.getWindow().getDecorView(), words[1])).scrollBy(0, 100000);
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "home":
                activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** The view of adapter position position in list, scrolled into view. */
    public View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public View find(View parent, String idName) {
        int id = parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName());
        View view = id == 0 ? null : parent.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    /** Prints the texts of the screen, a line per list row, and saves the screen as a PNG under target/. */
    public void show() throws IOException {
        Activity activity = current();
        if (activity == null) {
            System.out.println("== the app has closed");
            return;
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), lines);
        for (String line : lines) {
            System.out.println("  " + line);
        }
        if (chooser != null) {
            Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\": " + shared.getStringExtra(Intent.EXTRA_TEXT));
            chooser = null;
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file + ")");
    }

    /** The texts of the shown TextViews under view; each row of a list gives one line, its texts joined. */
    public static void texts(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            lines.add(list.getResources().getResourceEntryName(list.getId()) + ": " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + " rows");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                texts(list.getChildAt(i), row);
                lines.add("row " + list.getChildAdapterPosition(list.getChildAt(i)) + ": " + String.join(" | ", row));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), lines);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
    }
}
