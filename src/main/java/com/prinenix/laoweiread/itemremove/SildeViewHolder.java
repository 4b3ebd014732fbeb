/*
 * Holds the views of one swipe-delete list row. Each view is looked up once by id when the holder
 * is created, so binding code can reach it through a public field without searching the row again.
 */
package com.prinenix.laoweiread.itemremove;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.customview.NewRectImageView;

public class SildeViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout;
    public TextView delete;
    public NewRectImageView img_item_download;
    public  TextView rl_item_downloadname;
    public  TextView tv_filesize;
    public  TextView tv_show_all;
    public  TextView tv_item_number;
    public ImageView img_rigth_icon;
    public RelativeLayout rl_show_three;
    public RelativeLayout rl_show_all;
    public RelativeLayout rl_all_click;




    /**
     * Each id must exist in the inflated row layout. A missing id leaves its field null, and the
     * failure only shows when that field is first used.
     */
    public SildeViewHolder(View itemView) {
        super(itemView);

        // The first two lookups are cast explicitly. The rest rely on findViewById's generic
        // return type, which takes its type from the field being assigned.
        rl_item_downloadname=(TextView) itemView.findViewById( R.id.rl_item_downloadname );
        tv_item_number=(TextView) itemView.findViewById( R.id.tv_item_number );
        delete = itemView.findViewById(R.id.item_delete);
        layout = itemView.findViewById(R.id.item_layout);
        img_item_download=itemView.findViewById( R.id.img_item_download );
        tv_filesize=itemView.findViewById( R.id.tv_filesize );
        img_rigth_icon=itemView.findViewById( R.id.img_rigth_icon );
        rl_show_three=itemView.findViewById( R.id.rl_show_three );
        rl_all_click=itemView.findViewById( R.id.rl_all_click );
        rl_show_all=itemView.findViewById( R.id.rl_show_all);
        tv_show_all=itemView.findViewById( R.id.tv_show_all );
    }
}
