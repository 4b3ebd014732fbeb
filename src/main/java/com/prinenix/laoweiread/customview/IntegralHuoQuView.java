package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.ui.InviteActivity;
import com.prinenix.laoweiread.utils.LogcatUtils;

public class IntegralHuoQuView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private Button btn_invite;

    public IntegralHuoQuView(Context context) {
        super(context);
        this.context = context;
        this.loadLayout();
    }

    public IntegralHuoQuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.loadLayout();
    }

    public IntegralHuoQuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.loadLayout();
    }

    private void loadLayout(){
        LayoutInflater.from(context).inflate(R.layout.view_intergral_volume, this);
        LogcatUtils.e(" IntegralHuoQuView oncreate ");
        initView();
    }

    private void initView(){
        btn_invite = findViewById(R.id.btn_invite);
        // The listener goes on the button found by id, the same view stored in btn_invite.
        findViewById(R.id.btn_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checking the id lets one listener serve more buttons if any are added later.
        if (view.getId() == R.id.btn_invite) {
            Intent intent = new Intent(context, InviteActivity.class);
            intent.putExtra("link_filed", 2);
            context.startActivity(intent);
        }
    }
}
