/*
 * Supplies rows for the add-apps dialog from maps holding "apkIcon", "apkName" and "packageName",
 * and tracks one selected row. A row click or the dialog's item listener calls selectEvent, which
 * stores the position and package name and triggers a redraw. getView then shades the row with the
 * matching package light gray and all others white. The dialog reads the stored position through
 * getClickData.
 */
package cn.calnevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selrezo.launcher4.R;

import java.util.List;
import java.util.Map;

public class AddAppsDialogAdapter extends BaseAdapter {

	/**
	 * -1 means no row is selected.
	 */
	private int clickPosition = -1;
	private String clickPackageName = "icox";
	private Context mContext;
	private List<Map<String, Object>> mData;
	private LayoutInflater mLayoutInflater;

	public AddAppsDialogAdapter(Context context,
			List<Map<String, Object>> listmapData) {

		mContext = context;
		mData = listmapData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the reference and clears the chosen position; callers must call
	 * notifyDataSetChanged themselves for the list to redraw.
	 */
	public void setmData(List<Map<String, Object>> listData) {
		mData = listData;
		clickPosition = -1;
	}

	/**
	 * Kept in each row's tag so the two child views are looked up only when a row is first
	 * inflated.
	 */
	private class ClassWidget {
		public ImageView wMsgImage01;
		public TextView wMsgText01;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassWidget classWidget;
		if (convertView == null) {
			classWidget = new ClassWidget();
			convertView = mLayoutInflater.inflate(
					R.layout.dialog_add_apps_listview, null);
			classWidget.wMsgImage01 = (ImageView) convertView
					.findViewById(R.id.add_apps_lv_iv);
			classWidget.wMsgText01 = (TextView) convertView
					.findViewById(R.id.add_apps_lv_tv);
			convertView.setTag(classWidget);
		} else {
			classWidget = (ClassWidget) convertView.getTag();
		}

		Drawable apkIcon = (Drawable) mData.get(position).get("apkIcon");
		String apkName = (String) mData.get(position).get("apkName");
		String packageName = (String) mData.get(position).get("packageName");
		classWidget.wMsgImage01.setImageDrawable(apkIcon);
		classWidget.wMsgText01.setText(apkName);
		// The match ignores case; both branches set a color so a recycled row never keeps an old
		// highlight.
		if (packageName.equalsIgnoreCase(clickPackageName)) {
			convertView.setBackgroundColor(Color.LTGRAY);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		// A new listener with this row's position is attached on every bind, so a recycled row
		// selects its current item, not the one it showed before.
		convertView.setOnClickListener(new ItemClickListener(packageName,
				position));
		return convertView;
	}

	private class ItemClickListener implements View.OnClickListener {

		public ItemClickListener(String packageName, int position) {
			iPackageName = packageName;
			iPosition = position;

		}

		private String iPackageName;
		private int iPosition;

		@Override
		public void onClick(View v) {
			selectEvent(iPosition);
		}
	}

	/**
	 * Records both the package, which drives the highlight, and the position, which getClickData
	 * returns.
	 */
	public void selectEvent(int position) {
		String packageName = (String) mData.get(position).get("packageName");
		clickPackageName = packageName;
		clickPosition = position;
		notifyDataSetChanged();
	}

	public int getClickData() {
		return clickPosition;
	}
}
