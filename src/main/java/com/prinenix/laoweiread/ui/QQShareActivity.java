/*
 * Empty activity with no behavior beyond the platform Activity defaults.
 */
package com.prinenix.laoweiread.ui;

import android.app.Activity;

public class QQShareActivity extends Activity {
}
