/*
 * Starts the app the way a user would and reports what appears. It gets the stub server, takes the
 * launch intent from the package manager, builds that activity, then follows up to five started
 * activities. When nothing new was started and the screen is the guide, it prints the guide's
 * texts and clicks its start button instead of stopping. At the end it prints the texts visible on
 * the last screen and draws its decor view into target/screenshot.png, which the native graphics
 * mode lets render real pixels.
 */
package com.prinenix.laoweiread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prinenix.laoweiread.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README: mvn -q test -Dtest=StartApp; not part of the test run): starts the backend
 * replacement, lets Robolectric create ReadApplication through the manifest, launches the
 * launcher activity and follows the screens the app starts, then prints what the main screen
 * shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.server();
        System.out.println("backend replacement: " + server.getBaseUrl());
        ReadApplication app = (ReadApplication) RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName on the component's class name yields the launcher class; the cast is
        // unchecked because forName returns Class<?>.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.settle();
        System.out.println("launched: " + screen.getClass().getSimpleName());
        // The cap of five passes stops a chain of screens, or a guide that never leaves, from
        // looping forever.
        for (int i = 0; i < 5; i++) {
            Activity next = TestSupport.startNext();
            if (next == null) {
                if (screen.getClass().getSimpleName().equals("WelcomeActivity")) {
                    System.out.println("guide pages: " + TestSupport.visibleTexts(screen.getWindow().getDecorView()));
                    // the user taps the guide's start button
                    screen.findViewById(R.id.tv_startapp).performClick();
                    // The next pass picks up, through startNext, the activity the click started;
                    // the click itself uses up one of the five passes.
                    continue;
                }
                break;
            }
            screen = next;
            System.out.println("started: " + screen.getClass().getSimpleName());
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("screen " + screen.getClass().getSimpleName() + " shows: " + onScreen(decor, new java.util.ArrayList<>()));

        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width or
        // height, which a decor view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The texts of the text views within the screen (not those of pager pages off to the side). */
    private static java.util.List<String> onScreen(View view, java.util.List<String> out) {
        // An invisible or gone view is skipped together with all its children.
        // getGlobalVisibleRect is false for a text view lying wholly outside the visible area,
        // such as a pager page off to the side, so only texts that can be seen are collected,
        // trimmed, with blank ones dropped. Children go into the same list in index order, and
        // that list is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof android.widget.TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            String text = ((android.widget.TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                onScreen(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
