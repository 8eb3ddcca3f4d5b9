/*
 * Builds a screen of nine image buttons under a top image, sized from screen dimensions held in
 * the shared static HomeData. onCreate fills in the screen size when HomeData still holds zero and
 * splits the height between the top image and the button area. It then tags each button, sets
 * padding and the inherited focus listener, and focuses button 01. Button 01 takes its tag and a
 * long-press listener from SelectLiveTag, while the other buttons get fixed string resources, and
 * the Back key closes the screen.
 */
package cn.selrezo.home_jtb;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.selrezo.home_jtb.public_class.SelectLiveTag;
import cn.selrezo.launcher4.module.basic.TableActivity;

/**
 * 视讯界面
 */
public class HomeVideoActivity extends TableActivity {

    /**
     * Read once at class initialization, so later changes to HomeData.mBtnPadding do not reach
     * this activity.
     */
    private static int mBtnPadding = HomeData.mBtnPadding; // 按钮与边缘保留的空隙

    /**
     * Holds this activity so that SelectLiveTag can be given a Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_video);

        mContext = this;
        /**
         * 屏幕数据未设置时，取当前屏幕尺寸作为默认值
         */
        if (HomeData.mScreenWidth == 0 || HomeData.mScreenHeight == 0) {
            // A zero in either dimension means unset, and both values are replaced with the
            // default display's pixel size. The values are static, so any screen that runs later
            // reuses them.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            HomeData.mScreenWidth = dm.widthPixels;
            HomeData.mScreenHeight = dm.heightPixels;
        }

        ImageView imageButtonTop = (ImageView) findViewById(R.id.home_video_top);

        ImageButton imageButton01 = (ImageButton) findViewById(R.id.home_video_iBtn_01);
        ImageButton imageButton02 = (ImageButton) findViewById(R.id.home_video_iBtn_02);
        ImageButton imageButton03 = (ImageButton) findViewById(R.id.home_video_iBtn_03);
        ImageButton imageButton04 = (ImageButton) findViewById(R.id.home_video_iBtn_04);
        ImageButton imageButton05 = (ImageButton) findViewById(R.id.home_video_iBtn_05);
        ImageButton imageButton06 = (ImageButton) findViewById(R.id.home_video_iBtn_06);
        ImageButton imageButton07 = (ImageButton) findViewById(R.id.home_video_iBtn_07);
        ImageButton imageButton08 = (ImageButton) findViewById(R.id.home_video_iBtn_08);
        ImageButton imageButton09 = (ImageButton) findViewById(R.id.home_video_iBtn_09);

        // Button 01's tag is computed by SelectLiveTag from this context rather than read from a
        // fixed resource. Its long-press listener is built with the same context.
        imageButton01.setTag(SelectLiveTag.getLiveTag(mContext));
        imageButton01.setOnLongClickListener(new SelectLiveTag.LiveLongClickListener(mContext));

        // The remaining eight tags are plain string resource texts that this class sets but never
        // reads.
        imageButton02.setTag(getResources().getString(R.string.other_video_dsj));
        imageButton03.setTag(getResources().getString(R.string.yy_music_other));
        imageButton04.setTag(getResources().getString(R.string.other_video_se));
        imageButton05.setTag(getResources().getString(R.string.other_video_dy));
        imageButton06.setTag(getResources().getString(R.string.gkls_video_togicr));
        imageButton07.setTag(getResources().getString(R.string.dbsz_video_togic));
        imageButton08.setTag(getResources().getString(R.string.xw_video_other));
        imageButton09.setTag(getResources().getString(R.string.other_video_zy));

        int btnScreenWidth = HomeData.mScreenWidth;
        // The height left for buttons is the screen height times the part of the background image
        // below the top image, divided by the full image height. For example, 1080*(720-120)/720 =
        // 900. A zero mBgImageHeight would throw ArithmeticException here.
        int btnScreenHeight = HomeData.mScreenHeight*(HomeData.mBgImageHeight-HomeData.mTopImageHeight)/HomeData.mBgImageHeight;

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) imageButtonTop.getLayoutParams();
        // The top image gets the rest of the height, 180 in the example, so the two parts sum to
        // the screen height.
        topLayoutParams.height = HomeData.mScreenHeight - btnScreenHeight;
        imageButtonTop.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams layoutParams01 = (RelativeLayout.LayoutParams) imageButton01.getLayoutParams();
        layoutParams01.width = btnScreenWidth / 3;
        // Button 01 is two thirds of the area high. Dividing first keeps it equal to twice a
        // one-third button: 902 gives 300*2 = 600, where 902*2/3 would give 601.
        layoutParams01.height = btnScreenHeight / 3 * 2;
        imageButton01.setLayoutParams(layoutParams01);

        RelativeLayout.LayoutParams layoutParams02 = (RelativeLayout.LayoutParams) imageButton02.getLayoutParams();
        layoutParams02.width = btnScreenWidth / 3;
        layoutParams02.height = btnScreenHeight / 3;
        imageButton02.setLayoutParams(layoutParams02);

        RelativeLayout.LayoutParams layoutParams03 = (RelativeLayout.LayoutParams) imageButton03.getLayoutParams();
        layoutParams03.width = btnScreenWidth / 3;
        layoutParams03.height = btnScreenHeight / 3;
        imageButton03.setLayoutParams(layoutParams03);

        RelativeLayout.LayoutParams layoutParams04 = (RelativeLayout.LayoutParams) imageButton04.getLayoutParams();
        layoutParams04.width = btnScreenWidth / 3;
        layoutParams04.height = btnScreenHeight / 3;
        imageButton04.setLayoutParams(layoutParams04);

        RelativeLayout.LayoutParams layoutParams05 = (RelativeLayout.LayoutParams) imageButton05.getLayoutParams();
        layoutParams05.width = btnScreenWidth / 3;
        layoutParams05.height = btnScreenHeight / 3;
        imageButton05.setLayoutParams(layoutParams05);

        RelativeLayout.LayoutParams layoutParams06 = (RelativeLayout.LayoutParams) imageButton06.getLayoutParams();
        // Buttons 06 and 07 are half of a third of the width, 1920/3/2 = 320, so together they
        // equal one 640-pixel third.
        layoutParams06.width = btnScreenWidth / 3 / 2;
        layoutParams06.height = btnScreenHeight / 3;
        imageButton06.setLayoutParams(layoutParams06);

        RelativeLayout.LayoutParams layoutParams07 = (RelativeLayout.LayoutParams) imageButton07.getLayoutParams();
        layoutParams07.width = btnScreenWidth / 3 / 2;
        layoutParams07.height = btnScreenHeight / 3;
        imageButton07.setLayoutParams(layoutParams07);

        RelativeLayout.LayoutParams layoutParams08 = (RelativeLayout.LayoutParams) imageButton08.getLayoutParams();
        // Buttons 08 and 09 return to a full third of the width and a third of the button area in
        // height.
        layoutParams08.width = btnScreenWidth / 3;
        layoutParams08.height = btnScreenHeight / 3;
        imageButton08.setLayoutParams(layoutParams08);

        RelativeLayout.LayoutParams layoutParams09 = (RelativeLayout.LayoutParams) imageButton09.getLayoutParams();
        layoutParams09.width = btnScreenWidth / 3;
        layoutParams09.height = btnScreenHeight / 3;
        imageButton09.setLayoutParams(layoutParams09);

        // Uniform padding inside the fixed sizes set above insets each image without changing the
        // button's size.
        imageButton01.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton02.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton03.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton04.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton05.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton06.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton07.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton08.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton09.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);

        // The inherited listener is attached before requestFocus so that the initial focus on
        // button 01 also reaches it.
        imageButton01.setOnFocusChangeListener(mFocusChangeListener);
        imageButton02.setOnFocusChangeListener(mFocusChangeListener);
        imageButton03.setOnFocusChangeListener(mFocusChangeListener);
        imageButton04.setOnFocusChangeListener(mFocusChangeListener);
        imageButton05.setOnFocusChangeListener(mFocusChangeListener);
        imageButton06.setOnFocusChangeListener(mFocusChangeListener);
        imageButton07.setOnFocusChangeListener(mFocusChangeListener);
        imageButton08.setOnFocusChangeListener(mFocusChangeListener);
        imageButton09.setOnFocusChangeListener(mFocusChangeListener);

        // Button 01 is the larger tile and receives the initial focus.
        imageButton01.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed, and it closes this screen. Other keys return false without
        // calling super.onKeyDown.
        boolean processed = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                processed = false;
        }
        return processed;
    }

}
