package com.prinenix.laoweiread;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void diag() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TestSupport.settle();
        View v = main.readBookFragment.tuiJianFragment.getView();
        System.out.println("TUI: " + TestSupport.visibleTexts(v));
        androidx.recyclerview.widget.RecyclerView r = v.findViewById(R.id.rcy_books);
        System.out.println("TUI count: " + r.getAdapter().getItemCount() + " h=" + r.getHeight() + " vis " + v.getHeight());
    }
}
