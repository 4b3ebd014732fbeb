/*
 * Fills one welcome page. It loads a font from assets into the title and both text lines, then
 * sets their texts and picture according to the type given to setType. The constructor fixes the
 * layout to fragment_welcome1, and autoData does nothing.
 */
package com.prinenix.laoweiread.ui.fragment.welcome;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.base.BaseFragment;

public class FragmentWelcome extends BaseFragment {
    private TextView tv_wel_title;
    private TextView tv_wel_content1;
    private TextView tv_wel_content2;
    private ImageView img_wel;
    private int layout_Id;
    private String type;

    public FragmentWelcome() {
        this.layout_Id = R.layout.fragment_welcome1;
    }

    /**
     * Must be called before initView runs, because type is read only there; a later call changes
     * nothing on screen.
     */
    public void setType(String type) {
        this.type = type;
    }


    @Override
    public void initView(View view) {
        tv_wel_title = (TextView) view.findViewById(R.id.tv_wel_title);
        tv_wel_content1 = (TextView) view.findViewById(R.id.tv_wel_content1);
        tv_wel_content2 = (TextView) view.findViewById(R.id.tv_wel_content2);
        img_wel = (ImageView) view.findViewById(R.id.img_wel);
        // The font is loaded from assets each time the view is built, and it is applied even when
        // type is null.
        Typeface ftVt = Typeface.createFromAsset(getActivity().getAssets(), "fonts/app-welcome.ttf");
        tv_wel_title.setTypeface(ftVt);
        tv_wel_content1.setTypeface(ftVt);
        tv_wel_content2.setTypeface(ftVt);
        if (type == null) {
            return;
        }
        // A null type, or anything other than "page0", "page1" or "page2", leaves the texts and
        // the image from the layout.
        switch (type) {
            case "page0":
                tv_wel_title.setText("示例阅读");
                tv_wel_content1.setText("让你的成长");
                tv_wel_content2.setText("更快一步");
                img_wel.setImageResource(R.drawable.page0);
                break;
            case "page1":
                tv_wel_title.setText("成长学院");
                tv_wel_content1.setText("亚马逊运营课程");
                tv_wel_content2.setText("尽在成长学院");
                img_wel.setImageResource(R.drawable.page1);
                break;
            case "page2":
                tv_wel_title.setText("积分商城");
                tv_wel_content1.setText("更多好书");
                tv_wel_content2.setText("等你来拿");
                img_wel.setImageResource(R.drawable.page2);
                break;
        }
    }

    @Override
    public void autoData() {

    }

    @Override
    public int getLayoutId() {
        return layout_Id;
    }
}
