/*
 * Builds a fixed screen of eleven image buttons under a top banner. Each button is sized from the
 * screen size cached in HomeData and the ratio of the background and top image heights. The screen
 * size is measured only if the cache is still zero. Each button gets a string-resource tag, the
 * shared padding and the inherited focus listener; the first button takes focus, and Back closes
 * the activity.
 */
package cn.selrezo.home_jtb;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.selrezo.launcher4.module.basic.TableActivity;

public class HomeChildrenActivity extends TableActivity {
    /**
     * Read from HomeData once, at class initialisation, so later changes to HomeData.mBtnPadding
     * are not seen.
     */
    private static int mBtnPadding = HomeData.mBtnPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_children);

        // This cache is shared with the other activities that read HomeData, so whichever runs
        // first fills it.
        if(HomeData.mScreenWidth == 0 || HomeData.mScreenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            HomeData.mScreenWidth = dm.widthPixels;
            HomeData.mScreenHeight = dm.heightPixels;
        }

        ImageView imageButtonTop = (ImageView)findViewById(R.id.home_children_top);
        ImageButton imageButton01 = (ImageButton)findViewById(R.id.home_children_iBtn_01);
        ImageButton imageButton02 = (ImageButton)findViewById(R.id.home_children_iBtn_02);
        ImageButton imageButton03 = (ImageButton)findViewById(R.id.home_children_iBtn_03);
        ImageButton imageButton04 = (ImageButton)findViewById(R.id.home_children_iBtn_04);
        ImageButton imageButton05 = (ImageButton)findViewById(R.id.home_children_iBtn_05);
        ImageButton imageButton06 = (ImageButton)findViewById(R.id.home_children_iBtn_06);
        ImageButton imageButton07 = (ImageButton)findViewById(R.id.home_children_iBtn_07);
        ImageButton imageButton08 = (ImageButton)findViewById(R.id.home_children_iBtn_08);
        ImageButton imageButton09 = (ImageButton)findViewById(R.id.home_children_iBtn_09);
        ImageButton imageButton10 = (ImageButton)findViewById(R.id.home_children_iBtn_10);
        ImageButton imageButton11 = (ImageButton)findViewById(R.id.home_children_iBtn_11);

        // Each button carries its own string resource as its tag; nothing in this class reads the
        // tags back.
        imageButton01.setTag(getResources().getString(R.string.dhp_video_icox));
        imageButton02.setTag(getResources().getString(R.string.kxtd_video_icox));
        imageButton03.setTag(getResources().getString(R.string.yetd_video_icox));
        imageButton04.setTag(getResources().getString(R.string.gstd_video_icox));
        imageButton05.setTag(getResources().getString(R.string.ysly_video_icox));
        imageButton06.setTag(getResources().getString(R.string.yywx_video_icox));
        imageButton07.setTag(getResources().getString(R.string.gxqm_video_icox));
        imageButton08.setTag(getResources().getString(R.string.jkzs_video_icox));
        imageButton09.setTag(getResources().getString(R.string.dmeg_video_icox));
        imageButton10.setTag(getResources().getString(R.string.qwyy_video_icox));
        imageButton11.setTag(getResources().getString(R.string.wdxy_video_icox));

        int btnScreenWidth = HomeData.mScreenWidth;
        // Same split as the apps screen: for example, 1080 × (720−120)/720 = 900 pixels for the
        // buttons, and the banner gets the other 180.
        int btnScreenHeight = HomeData.mScreenHeight*(HomeData.mBgImageHeight-HomeData.mTopImageHeight)/HomeData.mBgImageHeight;

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)imageButtonTop.getLayoutParams();
        linearParams.height = HomeData.mScreenHeight - btnScreenHeight;
        imageButtonTop.setLayoutParams(linearParams);

        // Buttons 03, 04, 08 and 09 are a sixth of the width and the other seven are a third.
        // Seven thirds plus four sixths add up to three screen widths, which matches three rows of
        // height btnScreenHeight/3. A width of 1920 gives 640 and 320.
        linearParams = (RelativeLayout.LayoutParams)imageButton01.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton01.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton02.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton02.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton03.getLayoutParams();
        linearParams.width = btnScreenWidth/6;
        linearParams.height = btnScreenHeight/3;
        imageButton03.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton04.getLayoutParams();
        linearParams.width = btnScreenWidth/6;
        linearParams.height = btnScreenHeight/3;
        imageButton04.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton05.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton05.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton06.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton06.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton07.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton07.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton08.getLayoutParams();
        linearParams.width = btnScreenWidth/6;
        linearParams.height = btnScreenHeight/3;
        imageButton08.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton09.getLayoutParams();
        linearParams.width = btnScreenWidth/6;
        linearParams.height = btnScreenHeight/3;
        imageButton09.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton10.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton10.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)imageButton11.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        imageButton11.setLayoutParams(linearParams);

        // Every button uses the same padding value, copied from HomeData when the class was
        // loaded.
        imageButton01.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton02.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton03.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton04.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton05.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton06.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton07.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton08.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton09.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton10.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton11.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);

        // mFocusChangeListener is not declared here, so it comes from TableActivity; one instance
        // is shared by all eleven buttons.
        imageButton01.setOnFocusChangeListener(mFocusChangeListener);
        imageButton02.setOnFocusChangeListener(mFocusChangeListener);
        imageButton03.setOnFocusChangeListener(mFocusChangeListener);
        imageButton04.setOnFocusChangeListener(mFocusChangeListener);
        imageButton05.setOnFocusChangeListener(mFocusChangeListener);
        imageButton06.setOnFocusChangeListener(mFocusChangeListener);
        imageButton07.setOnFocusChangeListener(mFocusChangeListener);
        imageButton08.setOnFocusChangeListener(mFocusChangeListener);
        imageButton09.setOnFocusChangeListener(mFocusChangeListener);
        imageButton10.setOnFocusChangeListener(mFocusChangeListener);
        imageButton11.setOnFocusChangeListener(mFocusChangeListener);

        // The first button takes focus so that key navigation has a starting point.
        imageButton01.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Only Back is handled, by finishing the activity. Other keys return false and do not
            // reach the superclass handler.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                ret = true;
                break;
        }
        return ret;
    }
}
