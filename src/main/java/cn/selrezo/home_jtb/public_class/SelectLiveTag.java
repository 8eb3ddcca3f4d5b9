/*
 * Stores and reads which live-TV entry the user chose. getLiveTag reads the "tag_live" string from
 * the private "base_data" preferences and falls back to the dszb_video_other resource string when
 * nothing is saved. LiveLongClickListener opens a three-item dialog on long press and maps the
 * chosen row to a resource string. It saves that string under the same key, so later getLiveTag
 * calls return it.
 */
package cn.selrezo.home_jtb.public_class;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import cn.selrezo.home_jtb.R;

/** 第三方电视直播源选择 */
public class SelectLiveTag {
	public final static String BASE_DATA = "base_data";
	public final static String TAG_LIVE = "tag_live";

	public static String getLiveTag(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BASE_DATA,
				Context.MODE_PRIVATE);
		return sp.getString(TAG_LIVE, context.getResources().getString(R.string.dszb_video_other));
	}

	public static class LiveLongClickListener implements View.OnLongClickListener {

		private Context mContext;

		public LiveLongClickListener(Context context) {
			this.mContext = context;
		}

		@Override
		public boolean onLongClick(final View v) {

			String[] mItemArray = {"小鹰直播", "VST直播", "电视家直播"};
			AlertDialog.Builder builder = new AlertDialog.Builder(
					mContext);
			builder.setTitle("请选择默认直播入口：");
			builder.setItems(mItemArray,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							// Starts as the fallback string, so the VST row (index 1) and any
							// unmatched index save the same value that getLiveTag returns by
							// default.
							String tagStr = mContext.getResources().getString(R.string.dszb_video_other);
							if (which == 0) {
								tagStr = mContext.getResources().getString(R.string.dszb_eagletv);
							} else if (which == 1) {
								//VST
							} else if (which == 2) {
								tagStr = mContext.getResources().getString(R.string.dszb_elinkway);
							}
							// The pressed view's tag is updated as well as the preference, so the
							// view carries the new choice at once.
							v.setTag(tagStr);
							SharedPreferences sp = mContext.getSharedPreferences(BASE_DATA,
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString(TAG_LIVE, tagStr);
							// commit writes synchronously, so a getLiveTag call right after the
							// click already sees the new value.
							editor.commit();
						}
					});
			builder.show();

			// Returning true consumes the long press, so the view's normal click does not also
			// fire.
			return true;
		}

	}
}
