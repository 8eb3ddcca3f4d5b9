/*
 * Shows a custom centered toast built from the toast_show layout, with an optional image and a
 * long or short duration. Each showMsg overload stores its options in two static fields and then
 * calls ToastMessager. Those fields are reset after every toast, so an option applies to one call
 * only.
 */
package cn.selrezo.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrezo.launcher4.R;

public class ToastMessage {
	/**
	 * 功能:自定义Toast
	 */
	private static boolean toast_smile =false;
	/**
	 * Only the sign matters: 0 or 3000 both give LENGTH_LONG, while the default -1 gives a short
	 * toast.
	 */
	private static int showLongMsg=-1;

	public static void showMsg(Context context, String messages) {

		ToastMessager( context,  messages);
	}

	public static void showMsg(Context context, String messages, boolean smile_flag) {
		toast_smile =smile_flag;
		ToastMessager( context,  messages);
	}

	public static void showMsg(Context context, String messages, int showTime) {
		showLongMsg=showTime;
		ToastMessager( context,  messages);
	}

	public static void showMsg(Context context, String messages, boolean smile_flag,
			int showTime) {
			
		toast_smile = smile_flag;
		showLongMsg = showTime;
		ToastMessager( context,  messages);
	}

	private static void ToastMessager(Context mContext, String msg) {
		/**
		 * 功能:初始化自定义Toast布局
		 */
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View showLayout = inflater.inflate(R.layout.toast_show, null);
		TextView showTV =  (TextView) showLayout
				.findViewById(R.id.toast_tv);
		ImageView showImg =  (ImageView) showLayout
				.findViewById(R.id.toast_img);
		/**
		 * 功能:修改自定义Toast布局
		 */
		if (toast_smile) {
			// Without the smile option, the image keeps whatever the layout itself defines.
			showImg.setImageResource(R.drawable.show_msg);
		}
		showTV.setText(msg);
		/**
		 * 功能:自定义Toast显示参数
		 */
		Toast toast = new Toast(mContext);
		if (showLongMsg >= 0) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(showLayout);
		toast.show();
		/**
		 * 功能:状态数据还原
		 */
		toast_smile = false;
		// Together with clearing the image option just above, this makes a later plain showMsg
		// call show the default image as a short toast.
		showLongMsg = -1;
		
	}

}
