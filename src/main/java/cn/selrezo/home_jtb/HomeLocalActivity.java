/*
 * Builds a launcher screen of eight image buttons under a top image, sizing every view at runtime
 * from screen dimensions kept in the shared static HomeData. onCreate fills in the screen size if
 * HomeData still holds zero and splits the height between the top image and the button area. It
 * then gives the buttons their string tags, padding and the inherited focus listener, and focuses
 * button 01. Button 01 opens CenterStartActivity directly, and the Back key closes the screen.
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

import cn.selrezo.home_jtb.other_activity.CenterStartActivity;
import cn.selrezo.launcher4.module.basic.TableActivity;

public class HomeLocalActivity extends TableActivity {

    /**
     * Copied once when the class is initialized, so a later change to HomeData.mBtnPadding is not
     * seen by this activity.
     */
    private static int mBtnPadding = HomeData.mBtnPadding; // 按钮与边缘保留的空隙

    /**
     * Set to this activity in onCreate so the anonymous click listener can build its Intent from
     * it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_local);

        mContext = this;
        /**
         * 屏幕数据未设置时，取当前屏幕尺寸作为默认值
         */
        if (HomeData.mScreenWidth == 0 || HomeData.mScreenHeight == 0) {
            // Either dimension being zero counts as unset, and both are then overwritten with the
            // default display's pixel size. Because HomeData is static, other screens that read it
            // later get the same values.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            HomeData.mScreenWidth = dm.widthPixels;
            HomeData.mScreenHeight = dm.heightPixels;
        }

        ImageView imageButtonTop = (ImageView) findViewById(R.id.home_local_top);

        ImageButton imageButton01 = (ImageButton) findViewById(R.id.home_local_iBtn_01);
        ImageButton imageButton02 = (ImageButton) findViewById(R.id.home_local_iBtn_02);
        ImageButton imageButton03 = (ImageButton) findViewById(R.id.home_local_iBtn_03);
        ImageButton imageButton04 = (ImageButton) findViewById(R.id.home_local_iBtn_04);
        ImageButton imageButton05 = (ImageButton) findViewById(R.id.home_local_iBtn_05);
        ImageButton imageButton06 = (ImageButton) findViewById(R.id.home_local_iBtn_06);
        ImageButton imageButton07 = (ImageButton) findViewById(R.id.home_local_iBtn_07);
        ImageButton imageButton08 = (ImageButton) findViewById(R.id.home_local_iBtn_08);

        imageButton01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Button 01 gets no tag here; its click is handled by this explicit intent to
                // CenterStartActivity.
                Intent intent = new Intent(mContext, CenterStartActivity.class);
                startActivity(intent);
            }
        });

        /**
         * AXB 包名使用单独的短信入口
         */
        if (getPackageName().equals("cn.selrezo.home_axb_jtb"))
            imageButton02.setTag(getResources().getString(R.string.icox_intent_sms_jax));
        else
            imageButton02.setTag(getResources().getString(R.string.icox_intent_sms_jdz));

        // Each of these tags holds the text of a string resource; this class stores the tags but
        // never reads them back itself.
        imageButton03.setTag(getResources().getString(R.string.icox_intent_bdxc));
        imageButton04.setTag(getResources().getString(R.string.icox_intent_bdsp));
        imageButton05.setTag(getResources().getString(R.string.icox_intent_bdyy));
        imageButton06.setTag(getResources().getString(R.string.android_xj));
        imageButton07.setTag(getResources().getString(R.string.android_jsq));
        imageButton08.setTag(getResources().getString(R.string.icox_intent_wjgl));

        int btnScreenWidth = HomeData.mScreenWidth;
        // The button area is the screen height scaled by the share of the background image that
        // lies below the top image. Multiplying before dividing keeps integer precision: with
        // screen height 1080, mBgImageHeight 720 and mTopImageHeight 120, it gives 1080*600/720 =
        // 900. mBgImageHeight must not be 0, or this line throws ArithmeticException.
        int btnScreenHeight = HomeData.mScreenHeight*(HomeData.mBgImageHeight-HomeData.mTopImageHeight)/HomeData.mBgImageHeight;

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) imageButtonTop.getLayoutParams();
        // The top image takes the remaining height, 1080 - 900 = 180 in the example, so the top
        // image and the button area together cover the whole screen height.
        topLayoutParams.height = HomeData.mScreenHeight - btnScreenHeight;
        imageButtonTop.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams layoutParams01 = (RelativeLayout.LayoutParams) imageButton01.getLayoutParams();
        // Buttons 01 and 02 are a third of the width and half the button area high, which is 640
        // by 450 on a 1920-wide screen with a 900-pixel area. Integer division drops remainders,
        // so three such widths can fall up to two pixels short of the screen width.
        layoutParams01.width = btnScreenWidth / 3;
        layoutParams01.height = btnScreenHeight / 2;
        imageButton01.setLayoutParams(layoutParams01);

        RelativeLayout.LayoutParams layoutParams02 = (RelativeLayout.LayoutParams) imageButton02.getLayoutParams();
        layoutParams02.width = btnScreenWidth / 3;
        layoutParams02.height = btnScreenHeight / 2;
        imageButton02.setLayoutParams(layoutParams02);

        RelativeLayout.LayoutParams layoutParams03 = (RelativeLayout.LayoutParams) imageButton03.getLayoutParams();
        layoutParams03.width = btnScreenWidth / 3;
        // Buttons 03 to 08 are a third of the button area high, which is 300 in the example.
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
        layoutParams06.width = btnScreenWidth / 3;
        layoutParams06.height = btnScreenHeight / 3;
        imageButton06.setLayoutParams(layoutParams06);

        RelativeLayout.LayoutParams layoutParams07 = (RelativeLayout.LayoutParams) imageButton07.getLayoutParams();
        layoutParams07.width = btnScreenWidth / 3;
        layoutParams07.height = btnScreenHeight / 3;
        imageButton07.setLayoutParams(layoutParams07);

        RelativeLayout.LayoutParams layoutParams08 = (RelativeLayout.LayoutParams) imageButton08.getLayoutParams();
        layoutParams08.width = btnScreenWidth / 3;
        layoutParams08.height = btnScreenHeight / 3;
        imageButton08.setLayoutParams(layoutParams08);

        // Padding is the same on all four sides. Because the width and height are already fixed,
        // it shrinks the drawn image inside each button rather than enlarging the button.
        imageButton01.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton02.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton03.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton04.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton05.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton06.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton07.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton08.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);

        // The listener comes from TableActivity. It is attached before the focus request below, so
        // the first focus change passes through it.
        imageButton01.setOnFocusChangeListener(mFocusChangeListener);
        imageButton02.setOnFocusChangeListener(mFocusChangeListener);
        imageButton03.setOnFocusChangeListener(mFocusChangeListener);
        imageButton04.setOnFocusChangeListener(mFocusChangeListener);
        imageButton05.setOnFocusChangeListener(mFocusChangeListener);
        imageButton06.setOnFocusChangeListener(mFocusChangeListener);
        imageButton07.setOnFocusChangeListener(mFocusChangeListener);
        imageButton08.setOnFocusChangeListener(mFocusChangeListener);

        // Starts with focus on button 01 so that key navigation has a starting point.
        imageButton01.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled. Any other key returns false,
        // and super.onKeyDown is not called for it.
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
