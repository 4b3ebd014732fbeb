/*
 * Builds a message dialog from the dialog_msg layout and offers setters that change or hide its
 * title, text, icon, left image button and right text button after construction. The constructor
 * inflates the layout and connects both buttons to one shared handler. That handler passes the
 * pressed button (0 for left, 1 for right) to the listener from setOnClickListener and then
 * dismisses the dialog.
 */
package com.prinenix.laoweiread.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.AppUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;

public class MsgDialog extends Dialog {

	public interface OnDiaogClickListener {
		public void onClick(int button);
	}
	private TextView mTitle;
	private TextView mContent;
	private ImageView mLeftBtn;
	private TextView mRightBtn;
	private ImageView mDialogIcon;
	private LinearLayout ll_doa_top;
	private LinearLayout dlg_title_layout;
	private LinearLayout dlg_2btn_layout;
	private TextView bottom_line;

	private OnDiaogClickListener mListener;
	private Context mContext;

	public MsgDialog(Context context) {
		super(context, R.style.bt_dialog);
		mContext = context.getApplicationContext();
		initUI();
	}
	/**
	 * A null title falls back to a fixed default text.
	 */
	public void setTitle(String title) {
		if (title != null) {
			mTitle.setText(title);
		}else {
			mTitle.setText("提示");


		}
	}
	public void setContent(String content) {
		if (content != null) {
			mContent.setText(content);
		}
	}
	/**
	 * The int goes to TextView.setText(int), so it is read as a string resource ID; negative
	 * values are ignored.
	 */
	public void setContent(int ID) {
		if (ID >= 0) {
			mContent.setText(ID);
		}
	}
	/**
	 * The value is added as extra spacing with a multiplier of 1, so 8 gives each line its normal
	 * height plus 8 pixels.
	 */
	public void setContentLineSpacing(int integer) {
		mContent.setLineSpacing(integer, 1);
	}
	public void setContent(SpannableString content) {
		if (content != null) {
			mContent.setText(content);
		}
	}
	public void setSpanContent(SpannableString content) {
		if (content != null) {
			mContent.setText(content);
		}
	}
	public void setRightBtnStr(String string) {
		if (string != null) {
			mRightBtn.setText(string);
		}
	}
	public void setRightBtnBackground(Drawable drawable) {
		if (drawable != null) {
			mRightBtn.setBackgroundDrawable(drawable);
		}
	}
	public void setRightBtnBackground(int backgroundid) {
		mRightBtn.setBackgroundResource(backgroundid);
	}

	public void setRightBtnTextColor(int backgroundid) {
		mRightBtn.setTextColor(backgroundid);
	}

	/**
	 * The listener is kept in the button's tag, read back on click and called with index 0.
	 * Calling this replaces the default handler from initUI, so the OnDiaogClickListener is no
	 * longer told and the dialog is not dismissed unless the new listener does it.
	 */
	public void setLeftBtnListener(final DialogInterface.OnClickListener listener) {
		mLeftBtn.setTag(listener);
		mLeftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((DialogInterface.OnClickListener)mLeftBtn.getTag()).onClick(MsgDialog.this, 0);
			}
		});
	}

	/**
	 * Works like the left button but reports index 1; replacing the handler here also drops the
	 * automatic dismiss and the OnDiaogClickListener call.
	 */
	public void setRightBtnListener(final DialogInterface.OnClickListener listener) {
		mRightBtn.setTag(listener);
		mRightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((DialogInterface.OnClickListener)mRightBtn.getTag()).onClick(MsgDialog.this, 1);
			}
		});
	}
	private void initUI() {
		View dlgView = LayoutInflater.from(mContext).inflate(R.layout.dialog_msg, null);
		mTitle = (TextView) dlgView.findViewById(R.id.dlg_title);
		mContent = (TextView) dlgView.findViewById(R.id.dlg_content);
		ll_doa_top = (LinearLayout) dlgView.findViewById(R.id.ll_doa_top);
		dlg_title_layout = (LinearLayout) dlgView.findViewById(R.id.dlg_title_layout);
		mLeftBtn = (ImageView) dlgView.findViewById(R.id.dlg_left_btn);
		mRightBtn = (TextView) dlgView.findViewById(R.id.dlg_right_btn);
		mDialogIcon = (ImageView) dlgView.findViewById(R.id.dlg_icon);
		dlg_2btn_layout = (LinearLayout) dlgView.findViewById(R.id.dlg_2btn_layout);
		bottom_line = (TextView) dlgView.findViewById(R.id.bottom_line);

		OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int button) {
				if (mListener != null) {
					mListener.onClick(button);
				}
				dlg.dismiss();
			}
		};

		setLeftBtnListener(listener);
		setRightBtnListener(listener);
		setContentView(dlgView);
		setCanceledOnTouchOutside(true);
	}

	public void setDialogIcon(int drawableID) {
		mDialogIcon.setImageResource(drawableID);
	}

	public void setContentGravity(int gravity) {
		mContent.setGravity(gravity);
	}

	public void setSureButtonText(String str){
		if (str != null) {
			mRightBtn.setText(str);
		}
	}

	public void setOnClickListener(OnDiaogClickListener listener) {
		mListener = listener;
	}

	/**
	 * Only hides the button; passing true leaves its visibility as it is, so this method cannot
	 * show it again.
	 */
	public void setLeftBtnVisibility(boolean visibility) {
		if (!visibility) {
			mLeftBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding the right button also hides the divider view; passing true changes nothing.
	 */
	public void setRightBtnVisibility(boolean visibility) {
		if (!visibility) {
			mRightBtn.setVisibility(View.GONE);
			// The lookup goes through the content view set in initUI, so dialog_msg has to contain
			// dg_divider_view.
			View view = findViewById(R.id.dg_divider_view);
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * Casts the button's layout params to LinearLayout.LayoutParams, so the button's parent must
	 * be a LinearLayout; the float sizes are cut to whole pixels, so 120.7 becomes 120.
	 */
	public void setRightBtnParam(float width, float height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRightBtn.getLayoutParams();
		params.height = (int)height;
		params.width = (int)width;
		mRightBtn.setLayoutParams(params);
	}


	/**
	 * When true, removes the top background, the right button and the title, then loads imgUrl
	 * into the icon; when false, nothing changes.
	 */
	public void setDialogIconVisibility(boolean visibility, final String imgUrl) {
		if(visibility){
			ll_doa_top.setBackground(null);
			mRightBtn.setVisibility(View.GONE);
			dlg_title_layout.setVisibility(View.GONE);

			final ViewGroup.LayoutParams params = mDialogIcon.getLayoutParams();
			Glide.with(mContext).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
				// Each bitmap side is halved and then passed through AppUtils.dpToPx, so a 300 by
				// 200 bitmap gives dpToPx(150) by dpToPx(100); odd sizes round down, so 301 gives
				// 150.
				@Override
				public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
					//设置参数
					params.width= AppUtils.dpToPx(mContext,bitmap.getWidth()/2);
					params.height=AppUtils.dpToPx(mContext,bitmap.getHeight()/2);
					LogcatUtils.i("params width  :"+params.width);
					LogcatUtils.i("params height :"+params.height);
					mDialogIcon.setLayoutParams(params);
					// The bitmap from this request only sets the icon size; the URL and the view
					// are then handed to GlideUtils.CreateImageRound.
					GlideUtils.CreateImageRound(imgUrl, mDialogIcon);

				}
			});

		}
	}

	public void setDialog2btn_layoutVisibility(boolean visibility) {
		if (visibility) {
			dlg_2btn_layout.setVisibility(View.VISIBLE);
		}
		else {
			dlg_2btn_layout.setVisibility(View.GONE);
		}
	}

	public void setDialogmTitleVisibility(boolean visibility) {
		if (visibility) {
			mTitle.setVisibility(View.VISIBLE);
		}
		else {
			mTitle.setVisibility(View.GONE);
		}
	}

	public void setDialogbottom_lineisibility(boolean visibility) {
		if (visibility) {
			bottom_line.setVisibility(View.VISIBLE);
		}
		else {
			bottom_line.setVisibility(View.GONE);
		}
	}

	public void setCanceledOnTouch(boolean b) {
		this.setCanceledOnTouchOutside(b);
	}

}
