/*
 * Static helpers that take their context from DataServer.getLFApplication, except delShortcut,
 * which receives one. They read the version name from the package manager and locate an external
 * cache folder, building the path by hand on old API levels. They also check for, add or remove a
 * home-screen shortcut named after the app label, through launcher broadcasts and the launcher's
 * settings provider.
 */
package com.branevex.frame.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;

import com.branevex.frame.commons.data.DataServer;

import fxl.mobile.branevex.com.R;

import java.io.File;

/**
 * APP工具类
 *
 */
public class AppUtils {
    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionNameInManifest() {
        // Stays empty when the lookup fails or the manifest has no version name, so callers always
        // get a non-null string.
        String version = "";
        try {
            PackageManager manager = DataServer.getLFApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(DataServer.getLFApplication().getPackageName(), 0);
            String verName = info.versionName;
            if (verName != null && verName.length() > 0) {
                version = verName;
            }
        } catch (Exception e) {
            LogUtils.error("获取版本号失败");
        }
        return version;
    }

    public static File getExternalCacheDir() {
        // Above ECLAIR_MR1 means API 8 and later, where the platform supplies the folder; earlier
        // levels get the same layout built from the storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            return DataServer.getLFApplication().getExternalCacheDir();
        }

        // before froyo
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            return new File(externalStorageDirectory, "/Android/data/" + DataServer.getLFApplication().getPackageName() + "/cache");
        }

        // Returned only when no external storage directory is available on the older path.
        return null;
    }

    /**
     * 判断是否已经创建快捷方式
     */
    public static boolean hasShortcut() {
        boolean result = false;
        // Stays null if the label lookup throws, and that null is then passed as the query
        // argument.
        String title = null;
        try {
            final PackageManager pm = DataServer.getLFApplication().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(DataServer.getLFApplication().getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
        }
        String url = "";
        // The launcher settings authority differs before and after Froyo; only these two launcher
        // providers are queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            url = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            url = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        final Uri CONTENT_URI = Uri.parse(url);
        final Cursor c = DataServer.getLFApplication().getContentResolver().query(CONTENT_URI, null, "title=?", new String[]{title}, null);
        // Any row whose title equals the app label counts as a shortcut.
        if (c != null && c.getCount() > 0) {
            result = true;
        }
        if (c != null)
            c.close();
        return result;
    }

    /**
     * 创建当前的快捷方式
     */
    public static void addShortcut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // The shortcut starts the package's own launch activity.
        Intent shortcutIntent = DataServer.getLFApplication().getPackageManager()
                .getLaunchIntentForPackage(DataServer.getLFApplication().getPackageName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        String title = null;
        try {
            final PackageManager pm = DataServer.getLFApplication().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(DataServer.getLFApplication().getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);// 不允许重复创建

        // 设置图标
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(DataServer.getLFApplication(), R.drawable.home_btn_wodewenjian_selector);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        DataServer.getLFApplication().sendBroadcast(shortcut);
    }

    /**
     * 删除快捷方式
     */
    public static void delShortcut(Context cx) {
        // The launcher matches the shortcut by name and launch intent, so both must equal what
        // addShortcut sent.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String title = null;
        try {
            final PackageManager pm = cx.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 指定当前的Activity为快捷方式启动的对象
        Intent shortcutIntent = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 发送广播
        cx.sendBroadcast(shortcut);
    }
}
