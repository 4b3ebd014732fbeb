/*
 * Reports a tap on a row, with its view, or a delete, by position.
 */
package com.prinenix.laoweiread.itemremove;

import android.view.View;

public interface SildeItemClickListener {
    void onItemClick(View v, int position);
    void onDeleteClick(int position);
}
