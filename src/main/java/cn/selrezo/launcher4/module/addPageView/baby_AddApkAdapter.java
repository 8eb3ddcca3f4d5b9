/*
 * Binds AddApkAdapterBean entries to tiles that show only an icon and a one-line name, with the
 * icon size derived from the screen width. getView inflates a tile once, then sizes, pads and
 * backs its ImageView and caches the views in a ViewHolder tag. On every call, for fresh or
 * recycled tiles alike, it sets the bitmap, text style and name.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selrezo.launcher4.R;

import java.util.ArrayList;

public class baby_AddApkAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null; 
    private ArrayList<AddApkAdapterBean> myarray = new ArrayList<AddApkAdapterBean>();
    private Context mContext;
    
	
	/**
	 * 初始化组件适配器
	 * @param context 上下文
	 * @param data 数据源
	 */
	public baby_AddApkAdapter(Context context, ArrayList<AddApkAdapterBean> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		// The caller's list is copied, so later changes to it are not reflected here.
		myarray.addAll(data);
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
		ViewHolder myHolder;
		
		if(convertView == null) {
			myHolder = new ViewHolder();
			
			//获取一个View视图对象
			convertView = mInflater.inflate(R.layout.baby_adapter_apk, null);
			myHolder.mTextView = (TextView)convertView.findViewById(R.id.tv_textview);
			myHolder.mImageView = (ImageView)convertView.findViewById(R.id.iv_imagview);			

			myHolder.mImageView.setScaleType(ScaleType.CENTER_INSIDE);

			//按屏幕宽度计算图标大小
			int widthPixels=115;
			try {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				widthPixels = dm.widthPixels/114*100/55*10;
			} catch (Exception e) {
			}
			LinearLayout.LayoutParams galleryPm = new LinearLayout.LayoutParams(widthPixels, widthPixels);
			
			myHolder.mImageView.setLayoutParams(galleryPm);
			// Padding is in raw pixels, not scaled for density; it keeps the bitmap inset from the
			// icon_pi_add background.
			int padding= 13;
			myHolder.mImageView.setBackgroundResource(R.drawable.icon_pi_add);			
			myHolder.mImageView.setPadding(padding, padding, padding, padding);
			
			
			convertView.setTag(myHolder);
		}else
			myHolder = (ViewHolder)convertView.getTag();
		
		myHolder.mImageView.setImageBitmap(myarray.get(position).getmBitmap());
		// The style is reapplied on every bind, including for recycled tiles.
		myHolder.mTextView.setTextAppearance(mContext, R.style.MyText);
		
		myHolder.mTextView.setText(myarray.get(position).getmApkName());
		myHolder.mTextView.setLines(1);
		return convertView;
	}
	//自定义一个内部类，预加载所有的组件  
		class ViewHolder{
			public TextView mTextView;
			public ImageView mImageView;
		}
}
