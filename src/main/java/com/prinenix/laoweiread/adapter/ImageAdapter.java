/*
 * Supplies the pages of a share-poster gallery, one for each background picture in the loaded
 * ShareHaiBao data. Each page loads its background with Glide and shows a QR code built from the
 * data's url, plus the cached nickname. The page at selectItem uses the larger selected size and
 * shows the name and QR code. The other pages use the smaller size and hide both. setData must run
 * before the gallery asks for views, because getCount and getView read that data.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.CacheUtils;
import com.king.zxing.util.CodeUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ShareHaiBao;
import com.prinenix.laoweiread.utils.ImgHelper;
import com.prinenix.laoweiread.utils.PixelUtil;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private int selectItem;
	/**
	 * Stays null until setData gets a non-null value, and while it is null the count is 0.
	 */
	private ShareHaiBao.Data shareHaiBaos;
	public ViewHolder viewHolder;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null argument keeps the previous data and only redraws.
	 */
	public void setData(ShareHaiBao.Data data){
		if (data == null){
			notifyDataSetChanged();
			return;
		}
		shareHaiBaos = data;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so the caller must refresh for the selected size to change.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public int getCount() {
		if (shareHaiBaos != null){
			// Requires background_pic to be non-null whenever data has been set.
			return shareHaiBaos.background_pic.size();
		}
		return 0;

	}

	public Object getItem(int position) {
		// The item is the position itself, so callers read the picture from the data, not from
		// getItem.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Pages are filled only when a new view is inflated. A view passed back in as convertView is
	 * returned as it is, and keeps the content and size it was first given.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item_image, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ll_item_share_all_layout =  convertView.findViewById(R.id.ll_item_share_all_layout);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_gallery);
			viewHolder.tv_share_name = convertView.findViewById(R.id.tv_share_name);
			viewHolder.img_share_erweima = convertView.findViewById(R.id.img_share_erweima);
			// Encodes the data's url as a 512-pixel QR code, passing in a bitmap made from
			// icon_bg_erweima.
			viewHolder.img_share_erweima.setImageBitmap(CodeUtils.createQRCode(shareHaiBaos.url,512,ImgHelper.getBitmapFormResources(mContext,R.drawable.icon_bg_erweima)));
			viewHolder.tv_share_name.setText(CacheUtils.getString("nickname"));

			Glide.with(mContext).load(shareHaiBaos.background_pic.get(position)).dontAnimate().into(viewHolder.imageView);
			if (selectItem == position) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						PixelUtil.getInstance().getIntDime(R.dimen.game_select_width), PixelUtil.getInstance().getIntDime(R.dimen.game_select_heigth ))
				;
				viewHolder.imageView.setLayoutParams(params);

				viewHolder.tv_share_name.setVisibility(View.VISIBLE);
				viewHolder.img_share_erweima.setVisibility(View.VISIBLE);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						PixelUtil.getInstance().getIntDime(R.dimen.game_noselect_width), PixelUtil.getInstance().getIntDime(R.dimen.game_noselect_heigth))
				;
				viewHolder.imageView.setLayoutParams(params);
				viewHolder.tv_share_name.setVisibility(View.GONE);
				viewHolder.img_share_erweima.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public RelativeLayout ll_item_share_all_layout;
		private TextView tv_share_name;
		private ImageView img_share_erweima;
	}




}
