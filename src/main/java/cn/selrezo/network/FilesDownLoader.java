/*
 * An Activity whose onCreate only calls the base method and sets no content view.
 */
package cn.selrezo.network;

import android.app.Activity;
import android.os.Bundle;

public class FilesDownLoader extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
