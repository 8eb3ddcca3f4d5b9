/*
 * Test screen with two buttons that start InitOtherService: the first passes TypeService 1 for the
 * Wi-Fi job, the second 2 for the ZIP search.
 */
package cn.selrezo.home_init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TestActivity extends Activity {
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		mContext = this;
		
        Button btn01 = (Button) findViewById(R.id.test_btn_01);
		btn01.setOnClickListener(mBtnClickListener);
		
		Button btn02 = (Button) findViewById(R.id.test_btn_02);
		btn02.setOnClickListener(mBtnClickListener);
    }
	
	/**
	 * One listener serves both buttons and branches on the view id; any other id does nothing.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		  public void onClick(View v) {
		    if (v.getId() == R.id.test_btn_01) {
		    	Intent intentService =new Intent(mContext, InitOtherService.class);
		    	// These values must match the service's AUTO_CONNECT_WIFI and AUTO_UNZIP_DATA
		    	// constants, or the service ignores the request.
		    	intentService.putExtra("TypeService", 1);
				startService(intentService);
		        
		    }
		    else if (v.getId() == R.id.test_btn_02) {
		    	Intent intentService =new Intent(mContext, InitOtherService.class);
		    	intentService.putExtra("TypeService", 2);
				startService(intentService);
            	
            }
		  }
		};
}
