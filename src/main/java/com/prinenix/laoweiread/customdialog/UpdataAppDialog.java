/*
 * Builds an app-update dialog from the dialog_updateapp layout with a title, content text, a
 * progress area and one right button. The content view, progress container, progress bar and
 * progress text are public, so callers update them directly. A right-button click reaches the
 * OnDiaogClickListener with index 1. Unlike MsgDialog, the default handler does not dismiss the
 * dialog, and outside-touch cancelling is not set here.
 */
package com.prinenix.laoweiread.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinenix.laoweiread.R;

public class UpdataAppDialog extends Dialog {

	public interface OnDiaogClickListener {
		public void onClick(int button);
	}
	private TextView mTitle;
	public TextView mContent;
	private TextView mRightBtn;
	private LinearLayout dlg_2btn_layout;

	public RelativeLayout rl_pb;
	public ProgressBar mProgressBar;
	public TextView text_change;

	private OnDiaogClickListener mListener;
	private Context mContext;

	public UpdataAppDialog(Context context) {
		super(context, R.style.bt_dialog);
		mContext = context.getApplicationContext();
		initUI();
	}

	public void setContent(String content) {
			mContent.setText(content);
	}
	/**
	 * The listener is kept in the button's tag and called with index 1. Calling this again
	 * replaces the default handler, so the OnDiaogClickListener is skipped.
	 */
	public void setRightBtnListener(final DialogInterface.OnClickListener listener) {
		mRightBtn.setTag(listener);
		mRightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((DialogInterface.OnClickListener)mRightBtn.getTag()).onClick(UpdataAppDialog.this, 1);
			}
		});
	}
	private void initUI() {
		View dlgView = LayoutInflater.from(mContext).inflate(R.layout.dialog_updateapp, null);
		mTitle = (TextView) dlgView.findViewById(R.id.dlg_title);
		mContent = (TextView) dlgView.findViewById(R.id.dlg_content);
		rl_pb = (RelativeLayout) dlgView.findViewById(R.id.rl_pb);
		mProgressBar = (ProgressBar) dlgView.findViewById(R.id.mProgressBar);
		text_change = (TextView) dlgView.findViewById(R.id.text_change);
		mRightBtn = (TextView) dlgView.findViewById(R.id.dlg_right_btn);
		dlg_2btn_layout = (LinearLayout) dlgView.findViewById(R.id.dlg_2btn_layout);


		OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int button) {
				if (mListener != null) {
					mListener.onClick(button);
				}
			}
		};

		setRightBtnListener(listener);
		setContentView(dlgView);
	}



	/**
	 * Can be set any time after construction, because the default handler reads this field on each
	 * click.
	 */
	public void setOnClickListener(OnDiaogClickListener listener) {
		mListener = listener;
	}

}
