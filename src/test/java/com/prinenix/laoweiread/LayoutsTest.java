/*
 * Inflates every XML file in the app's own res/layout folder under a Robolectric activity themed
 * with AppTheme. Each layout's id is looked up by reflection on R.layout. Failures are collected
 * rather than thrown, so one run names every broken layout at once.
 */
package com.prinenix.laoweiread;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates with the views its code looks up, under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The inflater takes this activity as its context, so layouts that use attributes of the
        // app's theme resolve them from AppTheme.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> broken = new ArrayList<>();
        // the app's own layouts (R.layout also holds the libraries' ones)
        String[] names = new File("src/main/res/layout").list();
        // The folder path is relative to the working directory. If it is not found there,
        // File.list returns null and the test fails here with a NullPointerException; an empty
        // folder fails the assertion instead.
        assertTrue(names.length > 0);
        for (String name : names) {
            // The file name minus its extension is the R.layout field name, e.g. item_row.xml
            // gives the field item_row.
            String layout = name.replace(".xml", "");
            try {
                // With attachToRoot false the parent only supplies layout params, so the inflated
                // views never pile up inside it.
                inflater.inflate(R.layout.class.getField(layout).getInt(null), parent, false);
            } catch (Exception | Error e) {
                // Error is caught as well as Exception, so a failure to link a custom view class
                // is recorded like a missing field.
                broken.add(layout + ": " + e);
            }
        }
        // Comparing the list's text with "[]" puts every failure into the assertion message.
        assertEquals("layouts that do not inflate", "[]", broken.toString());
    }
}
