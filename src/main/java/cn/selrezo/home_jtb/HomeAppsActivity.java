/*
 * Shows a 3×3 grid of configurable app shortcut cells below a top banner. onCreate sizes the
 * banner and cells from the screen size cached in HomeData, then addAppCheckListener restores each
 * cell from the "add_app" preferences and attaches click, long-click and focus listeners. A cell
 * button's tag is the state these listeners share: "add_app" marks an empty cell, and any other
 * value is the package name shown there. Clicking an empty cell opens one shared add dialog,
 * clicking a filled cell launches its app, and long-pressing a filled cell offers to remove it
 * along with its saved entries.
 */
package cn.selrezo.home_jtb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calnevex.dialog.AddAppsDialog;
import cn.calnevex.launcher.tvhome.utils.LauncherUtil;
import cn.selrezo.launcher4.module.basic.TableActivity;

public class HomeAppsActivity extends TableActivity {
    private Context mContext = null;
    /**
     * Copied from HomeData once, when the class is initialised, so later changes to
     * HomeData.mBtnPadding are not seen here.
     */
    private static int mBtnPadding = HomeData.mBtnPadding;
    /**
     * Created on the first click on an empty cell, then reused for every cell.
     */
    private AddAppsDialog mAddAppsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_apps);
        mContext = HomeAppsActivity.this;

        // The screen size is cached in static HomeData fields, so only the first activity to run
        // with a zero value measures the display.
        if(HomeData.mScreenWidth == 0 || HomeData.mScreenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            HomeData.mScreenWidth = dm.widthPixels;
            HomeData.mScreenHeight = dm.heightPixels;
        }

        ImageView imageButtonTop = (ImageView)findViewById(R.id.home_apps_top);
        RelativeLayout relativeLayout01 = (RelativeLayout) findViewById(R.id.home_apps_rl_01);
        RelativeLayout relativeLayout02 = (RelativeLayout) findViewById(R.id.home_apps_rl_02);
        RelativeLayout relativeLayout03 = (RelativeLayout) findViewById(R.id.home_apps_rl_03);
        RelativeLayout relativeLayout04 = (RelativeLayout) findViewById(R.id.home_apps_rl_04);
        RelativeLayout relativeLayout05 = (RelativeLayout) findViewById(R.id.home_apps_rl_05);
        RelativeLayout relativeLayout06 = (RelativeLayout) findViewById(R.id.home_apps_rl_06);
        RelativeLayout relativeLayout07 = (RelativeLayout) findViewById(R.id.home_apps_rl_07);
        RelativeLayout relativeLayout08 = (RelativeLayout) findViewById(R.id.home_apps_rl_08);
        RelativeLayout relativeLayout09 = (RelativeLayout) findViewById(R.id.home_apps_rl_09);

        ImageButton imageButton01 = (ImageButton)findViewById(R.id.home_apps_iBtn_01);
        ImageButton imageButton02 = (ImageButton)findViewById(R.id.home_apps_iBtn_02);
        ImageButton imageButton03 = (ImageButton)findViewById(R.id.home_apps_iBtn_03);
        ImageButton imageButton04 = (ImageButton)findViewById(R.id.home_apps_iBtn_04);
        ImageButton imageButton05 = (ImageButton)findViewById(R.id.home_apps_iBtn_05);
        ImageButton imageButton06 = (ImageButton)findViewById(R.id.home_apps_iBtn_06);
        ImageButton imageButton07 = (ImageButton)findViewById(R.id.home_apps_iBtn_07);
        ImageButton imageButton08 = (ImageButton)findViewById(R.id.home_apps_iBtn_08);
        ImageButton imageButton09 = (ImageButton)findViewById(R.id.home_apps_iBtn_09);

        int btnScreenWidth = HomeData.mScreenWidth;
        // This is the part of the screen height left below the banner, scaled by the background
        // image's proportions. For example, a height of 1080 with a background height of 720 and a
        // top height of 120 gives 1080*600/720 = 900. Multiplying before dividing keeps the
        // integer result exact in that case.
        int btnScreenHeight = HomeData.mScreenHeight*(HomeData.mBgImageHeight-HomeData.mTopImageHeight)/HomeData.mBgImageHeight;

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)imageButtonTop.getLayoutParams();
        // The banner gets the remainder (180 in the example above), so the banner and the grid
        // together fill the screen height exactly.
        linearParams.height = HomeData.mScreenHeight - btnScreenHeight;
        imageButtonTop.setLayoutParams(linearParams);

        linearParams = (RelativeLayout.LayoutParams)relativeLayout01.getLayoutParams();
        // Each cell is a third of the width and a third of the grid height. Integer division drops
        // any remainder, so 1000/3 gives 333 and leaves one pixel unused.
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout01.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout02.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout02.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout03.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout03.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout04.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout04.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout05.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout05.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout06.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout06.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout07.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout07.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout08.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout08.setLayoutParams(linearParams);
        linearParams = (RelativeLayout.LayoutParams)relativeLayout09.getLayoutParams();
        linearParams.width = btnScreenWidth/3;
        linearParams.height = btnScreenHeight/3;
        relativeLayout09.setLayoutParams(linearParams);

        imageButton01.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton02.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton03.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton04.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton05.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton06.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton07.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton08.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);
        imageButton09.setPadding(mBtnPadding, mBtnPadding, mBtnPadding, mBtnPadding);

        imageButton01.requestFocus();

        // The cell size is passed on so that each icon can be sized relative to it.
        addAppCheckListener(btnScreenWidth/3, btnScreenHeight/3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only Back is handled; it closes the activity. Every other key returns false without
        // reaching the superclass handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Restores the nine cells from the "add_app" preferences. Key "0".."8" holds
     * "label/packageName" for that slot, and a key equal to the package name holds the icon's URI
     * string.
     */
    private void addAppCheckListener(int btnWidth, int btnHeight) {
        SharedPreferences sp = mContext.getSharedPreferences("add_app", MODE_PRIVATE);
        for (int i = 0; i < 9; i++) {
            // Each cell has four consecutive ids: button, icon, label, ...
            ImageButton appView = (ImageButton) findViewById(R.id.home_apps_iBtn_01 + 4 * i);
            // The casts throw ClassCastException if the ids for a cell are not laid out as button,
            // icon, label in that order.
            ImageView imageView = (ImageView) findViewById(R.id.home_apps_iBtn_01 + 4 * i + 1);
            TextView textView = (TextView) findViewById(R.id.home_apps_iBtn_01 + 4 * i + 2);

            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            // The icon is square, with a side of 3/5 of the cell height; a cell 300 high gives a
            // 180×180 icon.
            linearParams.height = btnHeight * 3 / 5;
            linearParams.width = linearParams.height;
            imageView.setLayoutParams(linearParams);

            // The empty tag is set first, so a slot with no entry, a malformed entry or no saved
            // icon stays an add button.
            appView.setTag("add_app");
            String appInfo = sp.getString(String.valueOf(i), null);
            if (null != appInfo && appInfo.length() != 0) {
                // For example, "Video/com.example.video" gives the label "Video" and the package
                // "com.example.video".
                String[] appArr = appInfo.split("/");
                if (appArr.length < 2)
                    appView.setTag("add_app");
                else {
                    String packageName = appArr[1];
                    String bmpStr = sp.getString(packageName, null);
                    // A slot with an entry but no icon URI is left showing as empty.
                    if (null != bmpStr) {
                        imageView.setImageURI(Uri.parse(bmpStr));
                        textView.setText(appArr[0]);
                        appView.setTag(packageName);
                    }
                }
            }

            // The click listener gets the same icon side as the layout above, so the dialog can
            // size a newly chosen icon to match.
            appView.setOnClickListener(new AddAppClickListener(i, imageView, btnHeight * 3 / 5,
                    textView));
            appView.setOnLongClickListener(new AddAppLongClickListener(i, imageView, textView));
            // linearParams here is the icon's layout params, so the focus listener receives the
            // icon's side length.
            appView.setOnFocusChangeListener(new OtherFocusChangeListener(imageView, linearParams.width));
        }
    }

    /**
     * Holds one slot's index and views, so removing the app clears that exact slot and its
     * preference keys.
     */
    private class AddAppLongClickListener implements View.OnLongClickListener {
        private int aPosition;
        private TextView aTextView;
        private ImageView aImageView;

        AddAppLongClickListener(int position, ImageView imageView, TextView textView) {
            aPosition = position;
            aTextView = textView;
            aImageView = imageView;
        }

        @Override
        public boolean onLongClick(final View v) {
            final String appTag = (String) v.getTag();
            // The tag is never null here, because addAppCheckListener sets it before attaching
            // this listener. Returning false for an empty cell leaves the long press unconsumed.
            if (appTag.equalsIgnoreCase("add_app"))
                return false;
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("移除应用图标").setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("确定要移除该图标？(此操作不会卸载应用程序)").setNegativeButton("取消", null);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting the tag first makes the next click on this cell open the add
                        // dialog instead of launching the removed app.
                        v.setTag("add_app");

                        aImageView.setImageResource(R.mipmap.new_home_apps_add_default);
                        aTextView.setText("添加应用");

                        SharedPreferences sp = mContext.getSharedPreferences("add_app",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Putting null removes the key, which clears both the slot entry and the
                        // icon entry for the package. commit writes them synchronously.
                        editor.putString(String.valueOf(aPosition), null);
                        editor.putString(appTag, null);
                        editor.commit();

                    }
                });
                builder.show();
            }
            return true;
        }
    }

    private class AddAppClickListener implements View.OnClickListener {
        private int aPosition;
        private TextView aTextView;
        private ImageView aImageView;
        private int aImageWidth;

        AddAppClickListener(int position, ImageView imageView, int ImageWidth, TextView textView) {
            aPosition = position;
            aTextView = textView;
            aImageView = imageView;
            aImageWidth = ImageWidth;
        }

        @Override
        public void onClick(final View v) {
            final String appTag = (String) v.getTag();
            if (!appTag.equalsIgnoreCase("add_app")) {
                // The tag holds the package name; a false result only shows a toast.
                boolean ret = LauncherUtil.openApp(mContext, appTag);
                if (!ret) {
                    Toast.makeText(mContext, "启动应用失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (null == mAddAppsDialog)
                {
                    mAddAppsDialog = new AddAppsDialog(mContext, R.style.add_apps_dialog);
                }
                // The shared dialog must be bound to this cell's views and position before show,
                // or it would act on the cell that was clicked before.
                mAddAppsDialog.setPreClickData(v, aImageView, aImageWidth, aTextView, aPosition);
                mAddAppsDialog.show();
            }
        }
    }
}
