/*
 * Extracts the zip archive named by the "ZipPath" intent extra into a fixed folder on external
 * storage, then installs the .apk files found directly inside that folder's preinstall/app
 * subdirectory. onCreate calls UnzipFile, which starts zip4j extraction in background mode while a
 * polling thread posts START, HANDLING and then COMPLETED or ERROR messages to mUnzipHandler. On
 * COMPLETED, mUnzipHandler sends message 1 to mHandler, which fills mPathList and then sends
 * itself message 2 to install each listed APK. Both handlers are created with the activity on the
 * UI thread, so the views and mPathList are only touched there.
 */
package cn.selrezo.home_init;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selrezo.home_init.apk.ApkManage;
import cn.selrezo.home_init.permission.TestPermission;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipDataActivity extends Activity {
    private Context mContext;
    private TextView mTvUnzip;
    private TextView mTvInstall;
    private ProgressBar mPbUnzip;
    private ProgressBar mPbInstall;
    private List<String> mPathList;
    private int mProgressCount;
    private int mInstallCount;

    /**
     * 解压缩后的文件位置
     */
    private String mDestPath;
    private final String DEST_DIR_NAME = "教学软件";

    /**
     * APK 安装包路径
     */
    private String mAppPath;
    private final String APP_DIR_NAME = "preinstall/app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_data);
        mContext = this;
        String zipPath = getIntent().getStringExtra("ZipPath");
        // Both paths are derived from the external storage root, so an archive is expected to hold
        // its APKs at preinstall/app relative to its own root.
        mDestPath = Environment.getExternalStorageDirectory().getPath() + "/" + DEST_DIR_NAME;
        mAppPath = mDestPath + "/" + APP_DIR_NAME;
        Log.i("test", "mDestPath = " + mDestPath);
        mTvUnzip = (TextView) findViewById(R.id.zip_data_tv_unzip);
        mTvInstall = (TextView) findViewById(R.id.zip_data_tv_install);
        mPbUnzip = (ProgressBar) findViewById(R.id.zip_data_unzip);
        mPbInstall = (ProgressBar) findViewById(R.id.zip_data_install);

        // If the extra is absent, zipPath is null and the File constructor throws
        // NullPointerException.
        File dataPath = new File(zipPath);
        try {
            // Empty password and charset make UnzipFile fall back to UTF-8 and keep the archive.
            // Only errors raised before background extraction starts reach this catch; later
            // failures arrive as ERROR messages.
            UnzipFile(dataPath, mDestPath, "",
                    "", mUnzipHandler, false);
        } catch (ZipException e) {
            e.printStackTrace();
            mTvUnzip.setText("解压失败");
        }
    }

    /**
     * Rebuilds mPathList from scratch with the absolute paths of the direct children whose text
     * after the last dot equals .apk, ignoring case. The filter is used for this side effect and
     * the returned array is discarded; subfolders are not searched.
     */
    private void getLocalFiles(File file) {
        mPathList = new ArrayList<>();
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                // For "a.b.APK" the last dot gives ".APK", which matches; a name with no dot gives
                // -1 and is never added.
                int point = fileName.lastIndexOf('.');
                if (point != -1) {
                    String ext = fileName.substring(point);
                    if (ext.equalsIgnoreCase(".apk")) {
                        mPathList.add(file.getAbsolutePath());
                        return true;
                    }
                } else {
                    if (file.isDirectory()) {
                    }
                }
                return false;
            }
        });
    }

    /**
     * Values carried in msg.what to mUnzipHandler, in the order START, repeated HANDLING, then one
     * COMPLETED or ERROR.
     */
    public class CompressStatus {
        public static final int START = 0;
        public static final int HANDLING = 1;
        public static final int COMPLETED = 2;
        public static final int ERROR = 3;
    }

    /**
     * Bundle keys: PERCENT holds an int from 0 to 100, ERROR holds the text shown in mTvUnzip.
     */
    public class CompressKeys {
        public static final String PERCENT = "PERCENT";
        public static final String ERROR = "ERROR";

    }

    private Handler mUnzipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CompressStatus.START:
                    mTvUnzip.setText("正在解压");
                    // The maximum matches the 0 to 100 range of the percentages sent with
                    // HANDLING.
                    mPbUnzip.setMax(100);
                    break;
                case CompressStatus.ERROR:
                    Bundle errorBundle = msg.getData();
                    String error = errorBundle.getString(CompressKeys.ERROR);
                    mTvUnzip.setText(error);
                    break;
                case CompressStatus.HANDLING:
                    Bundle handlingBundle = msg.getData();
                    int percent = handlingBundle.getInt(CompressKeys.PERCENT);
                    mPbUnzip.setProgress(percent);
                    break;
                case CompressStatus.COMPLETED:
                    mTvUnzip.setText("解压完成");
                    mPbUnzip.setProgress(100);
                    // Starts the install stage only after a successful extraction; an ERROR
                    // message stops the flow here.
                    mHandler.sendEmptyMessage(1);
                    break;
            }
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    File file = new File(mAppPath);
                    if (file.exists()) {
                        Log.i("test", "file.list().length = " + file.list().length);
                        mTvInstall.setText("准备安装APK");
                        getLocalFiles(file);
                        // Case 2 reads mPathList, so it must run after getLocalFiles; queuing it
                        // on the same handler keeps that order.
                        mHandler.sendEmptyMessage(2);
                    } else {
                        // With no app folder in the archive there is nothing to install, so the
                        // install views are hidden and the flow ends.
                        mTvInstall.setVisibility(View.GONE);
                        mPbInstall.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    TestPermission permission = new TestPermission(mContext);
                    boolean granted = permission.getInstallPermission();
                    if (granted) {
                        mTvInstall.setText("正在安装");
                        // The bar counts APKs: with three files the maximum is 3 and each finished
                        // call advances it by one. With an empty list the loop is skipped and the
                        // label still reads complete.
                        mPbInstall.setMax(mPathList.size());

                        for (int i = 0; i < mPathList.size(); i++) {
                            ApkManage.installSlient(mContext, mPathList.get(i));
                            mPbInstall.setProgress(i+1);
                        }
                        mTvInstall.setText("安装完成");
                    } else {
                        // Without the permission each APK is handed to ApkManage.installApk one
                        // after another, and the label keeps asking for manual installation.
                        mTvInstall.setText("需要手动完成安装APK");
                        mPbInstall.setMax(mPathList.size());
                        for (int i = 0; i < mPathList.size(); i++) {
                            ApkManage.installApk(mContext, mPathList.get(i));
                            mPbInstall.setProgress(i+1);
                        }
                    }
                    break;
            }
        }
    };

    /***
     * 解压缩一个文件
     *
     * @param zipFile         压缩文件
     * @param dest            解压计算 目标目录
     * @param passwd          密码
     * @param charset         编码
     * @param handler         异步处理程序用来更新界面
     * @param isDeleteZipFile 解压结束后是否删除压缩文件
     * @throws ZipException
     */
    public static void UnzipFile(final File zipFile, final String dest, final String passwd, String charset,
                                 final Handler handler, final boolean isDeleteZipFile) throws ZipException {
        // Opens the archive, prepares the target, then starts a polling thread before zip4j's own
        // extraction thread so progress is reported throughout.
        ZipFile zFile = new ZipFile(zipFile);
        // TextUtils.isEmpty is true for null as well as "", so either falls back to UTF-8.
        zFile.setFileNameCharset(TextUtils.isEmpty(charset) ? "UTF-8" : charset);

        if (!zFile.isValidZipFile()) {
            throw new ZipException("Compressed files are not illegal, may be damaged.");
        }

        File destDir = new File(dest);
        if (!destDir.exists()) {
            // mkdir creates only the last path level, so the parent directory must already exist.
            destDir.mkdir();
        }

        if (zFile.isEncrypted()) {
            // passwd must be non-null for encrypted archives; onCreate passes "", which is used as
            // the password.
            zFile.setPassword(passwd.toCharArray());
        }

        // The monitor is shared: zip4j's extraction thread updates it and the polling thread only
        // reads it.
        final ProgressMonitor progressMonitor = zFile.getProgressMonitor();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no handler there is no one to report to, but extraction below still
                    // runs.
                    if (handler == null) {
                        return;
                    }
                    handler.sendEmptyMessage(CompressStatus.START);
                    while (true) {
                        // The thread sleeps before each check, so a finished extraction is noticed
                        // up to about one second late, after one more HANDLING message.
                        Thread.sleep(1000);
                        int percent = progressMonitor.getPercentDone();
                        Bundle bundle = new Bundle();
                        bundle.putInt(CompressKeys.PERCENT, percent);
                        Message msg = new Message();
                        msg.what = CompressStatus.HANDLING;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        if (progressMonitor.getState() == ProgressMonitor.STATE_READY) {
                            if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS) {
                                handler.sendEmptyMessage(CompressStatus.COMPLETED);
                            } else {
                                // obtainMessage sets the target handler, and getData creates the
                                // bundle on first access.
                                Message error = handler.obtainMessage(CompressStatus.ERROR);
                                error.getData().putString(CompressKeys.ERROR, "解压失败");
                                handler.sendMessage(error);
                            }
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString(CompressKeys.ERROR, e.getMessage());
                    Message msg = new Message();
                    msg.what = CompressStatus.ERROR;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } finally {
                    // deleteOnExit removes the file only when the Java VM terminates, not when
                    // this thread ends.
                    if (isDeleteZipFile) {
                        //delete the zip file
                        zipFile.deleteOnExit();
                    }
                }
            }
        });

        thread.start();
        // In thread mode zip4j's extractAll returns at once and extracts on its own thread, so
        // UnzipFile does not block the caller.
        zFile.setRunInThread(true);
        zFile.extractAll(dest);
    }

}
