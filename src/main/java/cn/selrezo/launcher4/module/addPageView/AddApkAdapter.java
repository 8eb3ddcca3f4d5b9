/*
 * Adapter that shows AddApkAdapterBean items as tiles. Each tile shows the item's bitmap and name
 * on a background colour picked at random from a given palette of colour resources. Tile size
 * comes from the screen's display metrics when a row view is inflated. A ViewHolder stored in the
 * view tag lets recycled views skip the lookups.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrezo.launcher4.R;

import java.util.ArrayList;

public class AddApkAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Holds its own copy of the caller's items, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	private ArrayList<AddApkAdapterBean> myarray = new ArrayList<AddApkAdapterBean>();
	/**
	 * Colour resource ids; must be non-empty because getView indexes into it.
	 */
	private int[] backgroundColor;

	public AddApkAdapter(Context context, ArrayList<AddApkAdapterBean> array, int[] bgColor) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		myarray.addAll(array);
		this.backgroundColor = bgColor;
	}

	/**
	 * Replaces the items but does not notify observers; the caller must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<AddApkAdapterBean> myarray2) {
		myarray.clear();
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
		// Sizing runs only for newly inflated views; recycled views keep the size they were first
		// given.
		if (convertView == null) {
			myHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_apk, null);
			myHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_textview);
			myHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_imagview);
			myHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.ll_background);
			DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// Example: on a 1920x1080 screen high = 1080*648/698 = 1002, so the tile is
			// (1002-31)/3 = 323 px tall and 1920/4 = 480 px wide.
			int high = dm.heightPixels * 648 / 698;
			RelativeLayout.LayoutParams Linearparams = (RelativeLayout.LayoutParams) myHolder.mRelativeLayout.getLayoutParams();
			Linearparams.height = (high-31) / 3;
			Linearparams.width = width/4;
			myHolder.mRelativeLayout.setLayoutParams(Linearparams);
			myHolder.mRelativeLayout.setPadding(5, 5, 5, 5);
			myHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}
		// The index is drawn again on every bind in the range 0 to length-1, so a tile can change
		// colour each time it is redrawn.
		int i = (int) (Math.random() * backgroundColor.length);
		myHolder.mRelativeLayout.setBackgroundColor(mContext.getResources().getColor(backgroundColor[i]));
		myHolder.mImageView.setImageBitmap(myarray.get(position).getmBitmap());
		myHolder.mTextView.setTextAppearance(mContext, R.style.MyText);
		myHolder.mTextView.setText(myarray.get(position).getmApkName());
		myHolder.mTextView.setLines(1);
		return convertView;
	}

	class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
		public RelativeLayout mRelativeLayout;
	}

}
