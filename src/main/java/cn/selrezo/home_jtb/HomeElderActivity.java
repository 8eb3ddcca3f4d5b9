/*
 * Builds a full-screen home page of image tiles, sized at runtime from the display size rather
 * than fixed layout dimensions. onCreate inflates the layout, fills the shared screen size in
 * HomeData if it is still unset, tags ten tiles with string resources and gives one tile a click
 * handler that opens icox_home_game. It then sets the height of a top banner and a grid of tile
 * sizes from the same two numbers. It also attaches the focus listener inherited from
 * TableActivity and focuses the first tile. onKeyDown closes the page on Back.
 */
package cn.selrezo.home_jtb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.selrezo.home_jtb.other_activity.icox_home_game;
import cn.selrezo.launcher4.module.basic.TableActivity;

//老人
public class HomeElderActivity extends TableActivity {
	
	/**
	 * Padding in pixels applied to every tile; copied from HomeData when the class loads.
	 */
	private static int mBtnPadding = HomeData.mBtnPadding;
	/**
	 * Keeps the activity so the anonymous click listener below can build its Intent.
	 */
	private Context mContext;
	
	/**
	 * Steps must run in this order: the layout must be inflated before findViewById, and the
	 * screen size must be filled before any sizes are derived from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home_elder);
		mContext = this;
		
		// The size is measured only while either value is still zero. Whichever home activity runs
		// first fills it for both, and later activities reuse the cached values.
		if (HomeData.mScreenWidth == 0 || HomeData.mScreenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			HomeData.mScreenWidth = dm.widthPixels;  
			HomeData.mScreenHeight = dm.heightPixels; 
		}
		
		ImageView imageButtonTop = (ImageView)findViewById(R.id.home_elder_top);
		
		ImageButton imageButton01 = (ImageButton)findViewById(R.id.home_elder_iBtn_01);
		ImageButton imageButton02 = (ImageButton)findViewById(R.id.home_elder_iBtn_02);
		ImageButton imageButton03 = (ImageButton)findViewById(R.id.home_elder_iBtn_03);
		ImageButton imageButton04 = (ImageButton)findViewById(R.id.home_elder_iBtn_04);
		ImageButton imageButton05 = (ImageButton)findViewById(R.id.home_elder_iBtn_05);
		ImageButton imageButton06 = (ImageButton)findViewById(R.id.home_elder_iBtn_06);
		ImageButton imageButton06_01 = (ImageButton)findViewById(R.id.home_elder_iBtn_06_01);
		ImageButton imageButton07 = (ImageButton)findViewById(R.id.home_elder_iBtn_07);
		ImageButton imageButton08 = (ImageButton)findViewById(R.id.home_elder_iBtn_08);
		ImageButton imageButton09 = (ImageButton)findViewById(R.id.home_elder_iBtn_09);
		ImageButton imageButton10 = (ImageButton)findViewById(R.id.home_elder_iBtn_10);
		
		// Each tag holds a string resource value; tiles with a tag get no click listener here.
		imageButton01.setTag(this.getResources().getString(R.string.gcw_video_icox));
		imageButton02.setTag(this.getResources().getString(R.string.ysjt_video_icox));
		imageButton03.setTag(this.getResources().getString(R.string.xp_video_icox));
		imageButton04.setTag(this.getResources().getString(R.string.xq_video_icox));
		imageButton05.setTag(this.getResources().getString(R.string.xs_video_icox));
		// Tile 06 is the only tile without a tag; a click opens icox_home_game instead.
		imageButton06.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(mContext, icox_home_game.class);
				startActivity(toIntent);
			}	
		});
		imageButton06_01.setTag(this.getResources().getString(R.string.yq_video_icox));
		imageButton07.setTag(this.getResources().getString(R.string.other_audio_syj));
		imageButton08.setTag(this.getResources().getString(R.string.zxts_book_other));
		imageButton09.setTag(this.getResources().getString(R.string.gkjl_video_icox));
		imageButton10.setTag(this.getResources().getString(R.string.wzdh_internet_icox));
		
		
		int btnScreenWidth = HomeData.mScreenWidth;
		// The grid gets the share of the screen height that the background image leaves below its
		// top strip, that is height*(800-49)/800. Multiplication comes first so integer division
		// loses little. Example: on 1920x1080, 1080*751/800 = 1013.
		int btnScreenHeight = HomeData.mScreenHeight*(HomeData.mBgImageHeight-HomeData.mTopImageHeight)/HomeData.mBgImageHeight;
		
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageButtonTop.getLayoutParams();
		// The banner takes the rest of the height, so banner plus grid equals the screen height
		// exactly. Example: 1080-1013 = 67.
		linearParams.height = HomeData.mScreenHeight - btnScreenHeight;
		imageButtonTop.setLayoutParams(linearParams);
		
		// Tiles 01 to 05 are a third of the screen wide. Example on 1920x1080: 640 pixels wide,
		// 1013/3 = 337 high.
		linearParams = (RelativeLayout.LayoutParams) imageButton01.getLayoutParams();
		linearParams.width = btnScreenWidth/3;
		linearParams.height = btnScreenHeight/3;
		imageButton01.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton02.getLayoutParams();
		linearParams.width = btnScreenWidth/3;
		linearParams.height = btnScreenHeight/3;
		imageButton02.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton03.getLayoutParams();
		linearParams.width = btnScreenWidth/3;
		linearParams.height = btnScreenHeight/3;
		imageButton03.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton04.getLayoutParams();
		linearParams.width = btnScreenWidth/3;
		// Tile 04 spans two rows. The expression evaluates left to right, so 1013/3*2 gives 337*2
		// = 674 rather than 675, which keeps it equal to two single-row tiles.
		linearParams.height = btnScreenHeight/3*2;
		imageButton04.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton05.getLayoutParams();
		linearParams.width = btnScreenWidth/3;
		linearParams.height = btnScreenHeight/3;
		imageButton05.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton06.getLayoutParams();
		// Tiles 06 to 10 (including 06_01) are a sixth of the width, so two fit in one third-width
		// column. Example: 1920/6 = 320.
		linearParams.width = btnScreenWidth/6;
		linearParams.height = btnScreenHeight/3;
		imageButton06.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton06_01.getLayoutParams();
		linearParams.width = btnScreenWidth/6;
		linearParams.height = btnScreenHeight/3;
		imageButton06_01.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton07.getLayoutParams();
		linearParams.width = btnScreenWidth/6;
		linearParams.height = btnScreenHeight/3;
		imageButton07.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton08.getLayoutParams();
		linearParams.width = btnScreenWidth/6;
		linearParams.height = btnScreenHeight/3;
		imageButton08.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton09.getLayoutParams();
		linearParams.width = btnScreenWidth/6;
		linearParams.height = btnScreenHeight/3;
		imageButton09.setLayoutParams(linearParams);
		linearParams = (RelativeLayout.LayoutParams) imageButton10.getLayoutParams();
		linearParams.width = btnScreenWidth/6;
		linearParams.height = btnScreenHeight/3;
		imageButton10.setLayoutParams(linearParams);
		
		// The same padding on all four sides insets each image inside its tile.
		imageButton01.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton02.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton03.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton04.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton05.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton06.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton06_01.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton07.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton08.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton09.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		imageButton10.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
		
		// mFocusChangeListener is not declared here; it is inherited from TableActivity, and one
		// shared instance serves every tile.
		imageButton01.setOnFocusChangeListener(mFocusChangeListener);
		imageButton02.setOnFocusChangeListener(mFocusChangeListener);
		imageButton03.setOnFocusChangeListener(mFocusChangeListener);
		imageButton04.setOnFocusChangeListener(mFocusChangeListener);
		imageButton05.setOnFocusChangeListener(mFocusChangeListener);
		imageButton06.setOnFocusChangeListener(mFocusChangeListener);
		imageButton06_01.setOnFocusChangeListener(mFocusChangeListener);
		imageButton07.setOnFocusChangeListener(mFocusChangeListener);
		imageButton08.setOnFocusChangeListener(mFocusChangeListener);
		imageButton09.setOnFocusChangeListener(mFocusChangeListener);
		imageButton10.setOnFocusChangeListener(mFocusChangeListener);
		
		// The first tile starts focused so key navigation has a starting point.
		imageButton01.requestFocus();
	}

	/**
	 * Back finishes the activity and reports the key as handled. Every other key returns false
	 * without calling super.onKeyDown, so it is reported as unhandled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				return true;
				
			default:
				break;
		}
		
		return false;
	}
	
}
