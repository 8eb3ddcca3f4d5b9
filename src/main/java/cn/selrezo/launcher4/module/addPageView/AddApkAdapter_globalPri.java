/*
 * Adapter for the private add-app page that shows AddApkAdapterBean items as square icons with a
 * one-line name. Icon size comes from the screen width when a view is inflated, and a ViewHolder
 * kept in the view tag serves recycled views. setData swaps the item copy without notifying
 * observers.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selrezo.launcher4.R;

import java.util.ArrayList;

public class AddApkAdapter_globalPri extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<AddApkAdapterBean> myarray = new ArrayList<AddApkAdapterBean>();

	public AddApkAdapter_globalPri(Context context, ArrayList<AddApkAdapterBean> array) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		myarray.addAll(array);
	}

	public void setData(ArrayList<AddApkAdapterBean> myarray2) {
		myarray.clear();
		// The caller must call notifyDataSetChanged after replacing the items.
		myarray.addAll(myarray2);
	}

	@Override
	public int getCount() {
		return myarray.size();
	}

	@Override
	public Object getItem(int position) {
		return myarray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myHolder = null;
		if (convertView == null) {
			myHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_apk_global_pri, null);
			myHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_textview);
			myHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_imagview);
			myHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Fallback size in pixels, used if reading the display metrics throws.
			int imageWidth = 115;
			try {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				// Example: a 1920 px wide screen gives 1920*5/44 - 10 = 208 px per side.
				imageWidth = (dm.widthPixels*5/44 -10);
			} catch (Exception e) {
			}
			// Width and height are equal, so every icon is square.
			LinearLayout.LayoutParams galleryPm = new LinearLayout.LayoutParams(imageWidth, imageWidth);
			myHolder.mImageView.setLayoutParams(galleryPm);
			int pad = 22;
			myHolder.mImageView.setBackgroundResource(R.drawable.icon_pi_add);
			// The 22 px padding insets the bitmap inside the icon_pi_add background, so the
			// background shows around it.
			myHolder.mImageView.setPadding(pad, pad, pad, pad);
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}
		myHolder.mImageView.setImageBitmap(myarray.get(position).getmBitmap());
		myHolder.mTextView.setTextAppearance(mContext, R.style.MyText);
		myHolder.mTextView.setText(myarray.get(position).getmApkName());
		myHolder.mTextView.setLines(1);

		return convertView;
	}

	class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
	}

}
