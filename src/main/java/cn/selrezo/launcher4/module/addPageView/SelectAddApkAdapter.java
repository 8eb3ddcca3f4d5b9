/*
 * Binds a list of AddApkAdapterBean entries to rows that show name, size, time, version and icon,
 * and colors each row's background to mark selection. The constructor copies the given list.
 * getView inflates or reuses a row through a ViewHolder, fills its fields, then chooses the color.
 * The color starts from selectItem, which setSelectItem sets. The static add and remove position
 * lists of an add-app fragment then override it; the fragment is picked by the AppUpdateSign
 * string and BasicLauncher.isPri, so those lists must hold current positions whenever the list
 * redraws.
 */
package cn.selrezo.launcher4.module.addPageView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selrezo.launcher4.R;
import cn.selrezo.launcher4.module.basic.BasicLauncher;

import com.jalleza.bean.LauncherBean;

import java.util.ArrayList;

public class SelectAddApkAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null; 
    private ArrayList<AddApkAdapterBean> myarray = new ArrayList<AddApkAdapterBean>();
    private Context mContext;
    //选择项 
	private int selectItem = -1; 
	
	/**
	 * 初始化组件适配器
	 * @param context 上下文
	 * @param data 数据源
	 */
	public SelectAddApkAdapter(Context context, ArrayList<AddApkAdapterBean> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		// Items are copied into the adapter's own list, so later changes to the caller's list are
		// not seen by this adapter.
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
		// The id is just the row index, so an item's id changes if the data order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myHolder;
		
		// A null convertView means no recycled row is available. A new row is inflated and its
		// child views are cached in a ViewHolder tag, so recycled rows skip findViewById.
		if(convertView == null) {
			myHolder = new ViewHolder();
			
			//获取一个View视图对象
			convertView = mInflater.inflate(R.layout.selectaddapk, null);
			myHolder.mTextViewName = (TextView)convertView.findViewById(R.id.tv_textviewname);
			myHolder.mTextViewSize = (TextView)convertView.findViewById(R.id.tv_textviewsize);
			myHolder.mTextViewVersion = (TextView)convertView.findViewById(R.id.tv_textviewversion);
			myHolder.mTextViewDate = (TextView)convertView.findViewById(R.id.tv_textviewdate);
			myHolder.mImageView = (ImageView)convertView.findViewById(R.id.iv_imageview);
			
			convertView.setTag(myHolder);
		}else
			myHolder = (ViewHolder)convertView.getTag();
		
		myHolder.mTextViewName.setText("名  称："+myarray.get(position).getmApkName());
		myHolder.mTextViewSize.setText("大  小："+myarray.get(position).getmSize());
		myHolder.mTextViewDate.setText("时  间："+myarray.get(position).getmApkCreatedData());
		myHolder.mTextViewVersion.setText("版  本："+myarray.get(position).getmVersion());
		myHolder.mImageView.setImageBitmap(myarray.get(position).getmBitmap());
		// Reset to transparent first because a recycled row may still carry the blue of the
		// position it showed before.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		if(position == selectItem){  
			convertView.setBackgroundColor(Color.BLUE); 
        } 
		// This resource string picks which fragment's static position lists are checked below.
		String dev_sign=mContext.getResources().getString(R.string.AppUpdateSign);

		if (dev_sign.equals(LauncherBean.BABY5)) {
			// Each list entry is a position as a decimal string; parseInt throws
			// NumberFormatException on anything else. Add entries turn the row blue, then remove
			// entries turn it transparent, so a position in both lists ends transparent, and
			// either list overrides selectItem.
			for (int i = 0; i < baby_AddAppFragment.getItemId_add.size(); i++) {

				String positionStr = baby_AddAppFragment.getItemId_add.get(i);
				if (position == Integer.parseInt(positionStr)) {
					convertView.setBackgroundColor(Color.BLUE);
				}
			}
			for (int i = 0; i < baby_AddAppFragment.getItemId_remove.size(); i++) {

				String positionStr = baby_AddAppFragment.getItemId_remove.get(i);
				if (position == Integer.parseInt(positionStr)) {
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else if (dev_sign.equals(LauncherBean.GLOBAL)&& BasicLauncher.isPri) {
			
			for (int i = 0; i < AddAppFragment_globalPri.getItemId_add.size(); i++) {
				String positionStr = AddAppFragment_globalPri.getItemId_add.get(i);
				if (position == Integer.parseInt(positionStr)) {
					convertView.setBackgroundColor(Color.BLUE);
				}
			}
			for (int i = 0; i < AddAppFragment_globalPri.getItemId_remove.size(); i++) {
				String positionStr = AddAppFragment_globalPri.getItemId_remove.get(i);
				if (position == Integer.parseInt(positionStr)) {
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else {
			// AddAppFragment's lists are used when its add list is non-null. Otherwise
			// AddAppFragment_globalPri's lists are used if its add list is non-null. If both add
			// lists are null, only selectItem colors the row.
			if (AddAppFragment.getItemId_add != null) {

				for (int i = 0; i < AddAppFragment.getItemId_add.size(); i++) {
					String positionStr = AddAppFragment.getItemId_add.get(i);
					if (position == Integer.parseInt(positionStr)) {
						convertView.setBackgroundColor(Color.BLUE);
					}
				}
				for (int i = 0; i < AddAppFragment.getItemId_remove.size(); i++) {
					String positionStr = AddAppFragment.getItemId_remove.get(i);
					if (position == Integer.parseInt(positionStr)) {
						convertView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			} else if (AddAppFragment_globalPri.getItemId_add != null) {
				for (int i = 0; i < AddAppFragment_globalPri.getItemId_add
						.size(); i++) {
					String positionStr = AddAppFragment_globalPri.getItemId_add.get(i);
					if (position == Integer.parseInt(positionStr)) {
						convertView.setBackgroundColor(Color.BLUE);
					}
				}
				for (int i = 0; i < AddAppFragment_globalPri.getItemId_remove
						.size(); i++) {
					String positionStr = AddAppFragment_globalPri.getItemId_remove.get(i);
					if (position == Integer.parseInt(positionStr)) {
						convertView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}
		return convertView;
	}
	//自定义一个内部类，预加载所有的组件  
		class ViewHolder{
			public TextView mTextViewName;
			public TextView mTextViewSize;
			public TextView mTextViewVersion;
			public TextView mTextViewDate;
			public ImageView mImageView;
		}
		// 设置选择项 
		public void setSelectItem(int selectItem) { 
		       // Takes effect only when rows are next bound, so the caller must refresh the list
		       // afterwards. The initial -1 matches no row because positions start at 0.
		       this.selectItem = selectItem; 
		 } 
}
