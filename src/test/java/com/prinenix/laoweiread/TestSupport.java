package com.prinenix.laoweiread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.prinenix.laoweiread.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the backend replacement, waiting for the app's requests, reading the screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend replacement, started once per run on the port of the setting the app reads. */
    public static StubServer server() {
        return StubServer.ensureStarted();
    }

    /**
     * Signs a phone user in through the server's sms and login endpoints and stores the token
     * and login flag the way the app's login screens do; returns the user's data.
     */
    public static JsonObject login(String phone) {
        call("GET", "api/v1/sms?phone=" + phone, null);
        String code = server().getSmsCode(phone);
        JsonObject data = call("POST", "api/v2/login", "phone=" + phone + "&code=" + code).getAsJsonObject("data");
        CacheUtils.setBoolean("isLogin", true);
        CacheUtils.setString("token", data.get("token").getAsString());
        CacheUtils.setString("phone", phone);
        return data;
    }

    /** One request to the backend replacement, outside the app; returns the envelope. */
    public static JsonObject call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user waits before the next tap: the app's double-tap guard (NoDoubleClickUtils) compares
     * wall-clock times and keeps the last tap in a static that outlives a test, so it is set back.
     */
    public static void passTime() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.prinenix.laoweiread.utils.NoDoubleClickUtils.class, "lastClickTime", 0L);
    }

    /** The device's storage has room: Robolectric's StatFs tells of none until told (Aria checks it before a download). */
    public static void storageRoom() {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** Runs the main looper until the app's requests have answered and their callbacks have run. */
    public static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                    return;
                }
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still running after 10 s");
    }

    /** The text of the latest toast: a plain one's text, or the first text in the custom view that utilcode's ToastUtils shows. */
    public static String toastText() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        List<String> texts = visibleTexts(toast.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Starts the activity of the next intent that the app started, as the system would. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the text views that are shown. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Opens a screen as the system would, with the backend's answers held until its first frame is
     * laid out (on a device the network is slower than that; view pagers make their pages then).
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        server().holdAnswers();
        T activity;
        try {
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server().releaseAnswers();
        }
        settle();
        return activity;
    }

    /** {@link #open} for the next activity the app started. */
    public static Activity openNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** One request to the backend replacement as the signed-in user of the token; returns the envelope. */
    public static JsonObject callAs(String token, String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", token);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (work of the app's own threads), at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met after 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        settle();
    }

    /**
     * What a user can reach on the screen (320×470 dp): every shown view with an id lies inside the
     * window or under a scrolling parent, a shown text keeps at least one line, and a list with rows
     * shows its first row whole. Only the current page of a view pager is looked at, where its scroll
     * ends. The window is laid out anew first (tests lay single lists out at other sizes).
     */
    public static void assertReachable(View root) {
        int w = Math.min(root.getWidth() > 0 ? root.getWidth() : Integer.MAX_VALUE, root.getResources().getDisplayMetrics().widthPixels);
        int h = Math.min(root.getHeight() > 0 ? root.getHeight() : Integer.MAX_VALUE, root.getResources().getDisplayMetrics().heightPixels);
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        List<String> lost = new ArrayList<>();
        reach(root, new Rect(0, 0, w, h), lost);
        assertTrue("out of reach: " + lost, lost.isEmpty());
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void reach(View view, Rect clip, List<String> lost) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect r = inWindow(view);
        boolean inside = r.left >= clip.left && r.right <= clip.right && r.top >= clip.top && r.bottom <= clip.bottom && r.top < clip.bottom;
        if (view.getId() != View.NO_ID && !inside && !emptySlot(view)) {
            lost.add(name(view) + r.toShortString() + " outside " + clip.toShortString());
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getHeight() < ((TextView) view).getLineHeight()) {
            lost.add(name(view) + " cut to " + view.getHeight() + " px");
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        Rect inner = new Rect(clip);
        if (!inner.intersect(r)) {
            inner.set(r.left, r.top, r.left, r.top);
        }
        firstRowWhole(group, inner, lost);
        boolean vertical = group instanceof ScrollView || group instanceof NestedScrollView || group instanceof AbsListView
                || group instanceof RecyclerView && ((RecyclerView) group).getLayoutManager() != null && ((RecyclerView) group).getLayoutManager().canScrollVertically();
        boolean horizontal = group instanceof HorizontalScrollView
                || group instanceof RecyclerView && ((RecyclerView) group).getLayoutManager() != null && ((RecyclerView) group).getLayoutManager().canScrollHorizontally();
        if (vertical) {
            inner.top = Integer.MIN_VALUE / 2;
            inner.bottom = Integer.MAX_VALUE / 2;
        }
        if (horizontal) {
            inner.left = Integer.MIN_VALUE / 2;
            inner.right = Integer.MAX_VALUE / 2;
        }
        int page = 0;
        if (group instanceof ViewPager) {
            ViewPager pager = (ViewPager) group;
            page = pager.getCurrentItem() * (pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin());
            pager.scrollTo(page, 0);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (group instanceof ViewPager && child.getLeft() - group.getPaddingLeft() != page) {
                continue;
            }
            reach(child, inner, lost);
        }
    }

    /**
     * A container with no size of its own and nothing shown in it (a fragment's slot while its
     * fragment is hidden, e.g. fragment_playbar at the window's bottom edge) has nothing to reach.
     */
    private static boolean emptySlot(View view) {
        if (!(view instanceof ViewGroup) || view instanceof AbsListView || view instanceof RecyclerView
                || view.getWidth() > 0 && view.getHeight() > 0 || view.getMinimumWidth() > 0 || view.getMinimumHeight() > 0) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    /** A list that has rows and is not scrolled shows its first row whole within what is shown of it. */
    private static void firstRowWhole(ViewGroup list, Rect shown, List<String> lost) {
        View first = null;
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0 || rv.computeVerticalScrollOffset() != 0 || rv.computeHorizontalScrollOffset() != 0) {
                return;
            }
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
            first = holder == null ? rv : holder.itemView;
        } else if (list instanceof AbsListView) {
            AbsListView lv = (AbsListView) list;
            if (lv.getAdapter() == null || lv.getAdapter().getCount() == 0 || lv.getFirstVisiblePosition() != 0) {
                return;
            }
            first = lv.getChildCount() == 0 ? lv : lv.getChildAt(0);
        } else {
            return;
        }
        Rect row = inWindow(first);
        if (first == list || row.isEmpty() || !shown.contains(row)) {
            lost.add("first row of " + name(list) + (first == list ? " not laid out" : row.toShortString() + " outside " + shown.toShortString()));
        }
    }

    /** Where the view lies in its window. */
    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
