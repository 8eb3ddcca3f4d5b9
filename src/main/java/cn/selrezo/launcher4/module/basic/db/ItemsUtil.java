/*
 * Looks up one app entry in a bundled SQLite database. Each call first copies the raw
 * launcheritems resource to databases/launcheritems.db, then queries that file with xUtils by
 * package and class.
 */
package cn.selrezo.launcher4.module.basic.db;

import android.content.Context;

import cn.selrezo.launcher4.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ItemsUtil {
	
	/**
	 * Returns the first row whose app_package and app_class both match, or null when none matches
	 * or the query throws.
	 */
	public static ItemsBean GetItemInfo(Context mContext,String app_package,String app_class) {
		ItemsBean SearchItem = null;
		String DB_NAME = "launcheritems.db";
		String dir = mContext.getFilesDir().getParent() + File.separator + "databases";
		File dest = new File(dir, DB_NAME);
		// The copy overwrites the existing file on every call, so the lookup always reads the
		// bundled content. A failed copy is only logged, and the query still runs on whatever file
		// is on disk.
		try {
			dest.getParentFile().mkdirs();
			dest.createNewFile();

			InputStream is = mContext.getResources().openRawResource(
					R.raw.launcheritems);
			byte[] buf = new byte[1024];
			FileOutputStream out = new FileOutputStream(dest);
			int count = 0;
			while ((count = is.read(buf)) > 0){
				out.write(buf, 0, count);
			}
			is.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			DbUtils db = DbUtils.create(mContext, dir, DB_NAME);
			db.configAllowTransaction(true);
			db.configDebug(false);
			SearchItem = db.findFirst(Selector.from(ItemsBean.class).where("app_package", "=", app_package).and("app_class", "=", app_class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return SearchItem;
	}

}
