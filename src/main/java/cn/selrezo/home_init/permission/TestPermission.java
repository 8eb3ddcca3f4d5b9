/*
 * Scans every public constant of Manifest.permission by reflection, checks each string value with
 * checkCallingOrSelfPermission, and logs each one that is not granted under the "robin" tag. run()
 * does this on the new thread and also prints every field. getInstallPermission() runs the same
 * scan on the caller's thread and returns true as soon as a granted permission containing
 * "INSTALL_PACKAGES" is found.
 */
package cn.selrezo.home_init.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Field;

public class TestPermission extends Thread {

    static final String TAG = "robin";
    final Context context;

    public TestPermission(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        Class<Manifest.permission> classType = Manifest.permission.class;

        //获得所有的字段
        Field[] fields = classType.getFields();
        for (Field f : fields) {

            Object o = null;
            try {
                // The fields are static, so the object argument is ignored and any value, here an
                // empty string, works.
                o = f.get("");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Non-string constants are skipped; if get failed, o stays null and the field is
            // skipped too.
            if (o != null && o instanceof String) {
                String permission = (String) o;

                boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    Log.w(TAG, permission);
                }
            }

            //字段最前面的修饰符
            System.out.println(f);
        }
    }

    public boolean getInstallPermission() {


        Class<Manifest.permission> classType = Manifest.permission.class;

        //获得所有的字段
        Field[] fields = classType.getFields();
        for (Field f : fields) {

            Object o = null;
            try {
                o = f.get("");
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (o != null && o instanceof String) {
                String permission = (String) o;
                boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    Log.w(TAG, permission);
                }
                if (granted) {
                    // This is a substring match, so any granted permission whose name contains
                    // this text counts. Permissions scanned before the match are still logged if
                    // they are not granted.
                    if (permission.contains("INSTALL_PACKAGES")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
