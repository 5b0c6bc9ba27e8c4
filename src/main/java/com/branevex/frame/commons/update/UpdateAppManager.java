/*
 * Checks for and installs app updates, driven entirely by broadcasts this receiver handles. A
 * check broadcast starts CheckUpdateThread, which fetches an UpdateAppResponse through DataServer
 * off the receiver's thread. It turns the first item's result into handler messages for a toast, a
 * download prompt or an install prompt. Download progress lives in PreferUtils: "updatedownid"
 * holds the current DownloadManager id (0 for none), "interruptdownload" marks a download that
 * failed or was cut short, and "updatetipdate" records the day a prompt was last shown. When a
 * download-complete broadcast matches the stored id and reports success, the temporary file is
 * copied to the final name and handed to Tools.install.
 */
package com.branevex.frame.commons.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.utils.PreferUtils;
import com.branevex.frame.commons.utils.Tools;

import fxl.mobile.branevex.com.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpdateAppManager extends BroadcastReceiver {
    // 是否需要Toast消息
    private boolean needToastMsg;
    /**
     * Recreated on every onReceive; until the first broadcast arrives it is null and sendMessage
     * drops every message.
     */
    private Handler mHandler;
    /**
     * Context of the latest broadcast, used to resolve toast strings and to start the install.
     */
    private Context context;

    /**
     * 发起检测更新请求
     *
     * @param cnt          : 上下文环境
     * @param needToastMsg : 是否需要显示Toast消息，true需要显示，false不需要显示
     */
    public static void checkUpdate(Context cnt, boolean needToastMsg) {
        // The flag travels as an extra so the receiving instance knows whether the user asked for
        // feedback or the check is automatic.
        Intent intent = new Intent(UpdateAppConstant.CHECK_UPDATE_ACTION);
        intent.putExtra(UpdateAppConstant.NEED_SHOWTOASTMSG, needToastMsg);
        cnt.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fields are reset from each broadcast, and CheckUpdateThread reads needToastMsg after
        // onReceive has returned.
        this.context = context;
        mHandler = new UpdateAppHandler(context);
        needToastMsg = intent.getBooleanExtra(UpdateAppConstant.NEED_SHOWTOASTMSG, false);
        if (intent.getAction()
                .equals(UpdateAppConstant.CHECK_UPDATE_ACTION)) {
            File tempFile = new File(Environment.getExternalStoragePublicDirectory(UpdateAppConstant.DOWNLOAD_FILE_PATH),
                    UpdateAppConstant.DOWNLOAD_FILE_TEMPNAME);
            // A nonzero stored id plus an existing temporary file means a download is still under
            // way, so no new check starts; the "updating" toast appears only when the user asked.
            if (PreferUtils.getLong("updatedownid", 0) != 0 && tempFile.exists()) {
                if (needToastMsg)
                    showToast(R.string.updateing);
            } else {
                // The thread reports back only through mHandler messages, never by touching UI
                // directly.
                new CheckUpdateThread().start();
            }
        } else if (intent.getAction()
                .equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // 中断不需要向下执行
            if (!PreferUtils.getBoolean("interruptdownload", false)) {
                // The -1 fallback can never equal a stored id, so an intent without an id falls
                // through to the reset below.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // 检测是否是当前下载器
                if (downId == PreferUtils.getLong("updatedownid", 0)) {
                    DownloadManager dMng = (DownloadManager) context
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    // Only the status of the single row for this id is read; an empty cursor
                    // yields -1, which takes the default branch.
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
                    Cursor cursor = dMng.query(query);
                    int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
                    cursor.close();
                    // Success installs; failure removes the partial file, flags the download as
                    // interrupted and returns before the reset below; any other status only clears
                    // the bookkeeping.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloadCompleteInstall();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            File tempfile = new File(Environment.getExternalStoragePublicDirectory
                                    (UpdateAppConstant.DOWNLOAD_FILE_PATH), UpdateAppConstant.DOWNLOAD_FILE_TEMPNAME);
                            if (tempfile.exists()) {
                                tempfile.delete();
                            }
                            // With this flag set, the next check prompts again even if a prompt
                            // was already shown today.
                            PreferUtils.putBoolean("interruptdownload", true);
                            PreferUtils.putLong("updatedownid", 0);
                            return;
                        default:
                            break;
                    }
                }
                // Also reached when the completed id does not match the stored one, so any
                // finished download clears the stored id.
                PreferUtils.putLong("updatedownid", 0);
                PreferUtils.putBoolean("interruptdownload", false);
            }
        } else if (intent.getAction().equals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
            // 点击下载通知
            sendMessage(UpdateAppConstant.FXDOWNLOAD_REMOVE_DOWNLOAD_MSGID);
        } else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
            // 关机广播不带下载id，取正在下载的id
            long downId = PreferUtils.getLong("updatedownid", 0);
            // The shutdown broadcast carries no download id, so the stored one is removed and
            // marked interrupted, and the next check offers the download again.
            if (downId != 0) {
                DownloadManager dMng = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                dMng.remove(downId);
                PreferUtils.putBoolean("interruptdownload", true);
            }
        }
    }

    /**
     * Performs one update check per broadcast, using the needToastMsg value onReceive set before
     * starting it.
     */
    class CheckUpdateThread extends Thread {

        /**
         * 处理不需要强制升级的提示
         *
         * @param updateItem
         */
        private void handleDownLoadFile(UpdateAppItem updateItem, String updatetipdate) {
            // An already finished package is offered for local install with only the item's prompt
            // text, instead of being downloaded again.
            File file = openDownLoadFile(UpdateAppConstant.DOWNLOAD_FILE_NAME);
            if (file.exists()) {
                // 安装包已存在
                sendMessage(UpdateAppConstant.FXDOWNLOAD_LOCALINSTALL_MSGID, updateItem.prompt);
            } else if (needToastMsg || PreferUtils.getBoolean("interruptdownload", false) ||
                    !PreferUtils.getString("updatetipdate").equals(updatetipdate)) {
                // Clearing the flag and storing today's date means a later automatic check on the
                // same day shows no prompt unless the user asks or a download is interrupted.
                PreferUtils.putBoolean("interruptdownload", false);
                PreferUtils.putString("updatetipdate", updatetipdate);
                // 提示下载安装包
                sendMessage(UpdateAppConstant.FXDOWNLOAD_DOWNLOAD_MSGID, updateItem);
            }
        }

        /**
         * 处理强制更新
         *
         * @param updateItem
         */
        private void handleForceDownLoadFile(UpdateAppItem updateItem, String updatetipdate) {
            // Same steps as handleDownLoadFile, but both messages carry the whole item and use the
            // force-update ids.
            File file = new File(Environment.getExternalStoragePublicDirectory(UpdateAppConstant.DOWNLOAD_FILE_PATH),
                    UpdateAppConstant.DOWNLOAD_FILE_NAME);
            if (file.exists()) {
                // 显示强制更新对话框
                sendMessage(UpdateAppConstant.FXDOWNLOAD_FORCE_LOCALINSTALL_MSGID, updateItem);
            } else if (needToastMsg || PreferUtils.getBoolean("interruptdownload", false) ||
                    !PreferUtils.getString("updatetipdate").equals(updatetipdate)) {
                PreferUtils.putBoolean("interruptdownload", false);
                PreferUtils.putString("updatetipdate", updatetipdate);
                // 强制下载安装包
                sendMessage(UpdateAppConstant.FXDOWNLOAD_FORCE_DOWNLOAD_MSGID, updateItem);
            }
        }

        private void handleCheckUpdate(UpdateAppResponse updateData) {
            List<UpdateAppItem> items = updateData.data;
            // Day-granular string; comparing it with the stored one limits automatic prompts to
            // one per calendar day.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            String updatetipdate = dateformat.format(new Date());
            if (items != null && items.size() > 0) {
                // Only the first item is considered; a null or empty list is treated as already up
                // to date.
                UpdateAppItem updateItem = items.get(0);
                // 0 means up to date and removes any kept package, 1 an optional update, 2 a
                // forced one; other values do nothing, and a non-numeric value makes parseInt
                // throw out of run.
                int result = Integer.parseInt(updateItem.result);
                if (result == 0) {
                    showToast(R.string.newestversion, needToastMsg);
                    // 删除更新apk文件
                    File file = openDownLoadFile(UpdateAppConstant.DOWNLOAD_FILE_NAME);
                    if (file != null) {
                        file.delete();
                    }
                } else if (result == 1) {
                    handleDownLoadFile(updateItem, updatetipdate);
                } else if (result == 2) {
                    handleForceDownLoadFile(updateItem, updatetipdate);
                }
            } else {
                showToast(R.string.newestversion, needToastMsg);
            }
        }

        @Override
        public void run() {
            super.run();

            UpdateAppRequest request = new UpdateAppRequest();
            UpdateAppResponse updateData = DataServer.getData(request, UpdateAppResponse.class);
            // A null reply is also reported as up to date, and only when the user asked.
            if (updateData != null) {
                handleCheckUpdate(updateData);
            } else {
                showToast(R.string.newestversion, needToastMsg);
            }
        }
    }

    /**
     * 复制文件
     *
     * @param source 源文件
     * @param target 目标文件
     * @throws IOException
     */
    private void copyFile(File source, File target) throws IOException {
        // Streams the temporary download into the final file.
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(source));
            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(target));
            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len = 0;
            // Copies in 5 KB chunks until read returns -1 at end of stream.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
            // Runs in finally, so the source is removed whether the copy succeeded or threw.
            source.delete();
        }
    }

    public void sendMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    public void sendMessage(int what, Object data) {
        sendMessage(what, 0, 0, data);
    }

    public void sendMessage(int what, int arg1, int arg2, Object data) {
        // Messages are dropped when no handler exists yet.
        if (mHandler != null) {
            final Message message = mHandler.obtainMessage(what, arg1, arg2);
            message.obj = data;
            mHandler.sendMessage(message);
        }
    }

    private final void showToast(int resId) {
        showToast(resId, true);
    }

    private final void showToast(int resId, boolean need) {
        // Automatic checks pass false and stay silent; the text is resolved here with the
        // broadcast's context before being queued.
        if (need)
            // 显示Toast消息
            this.sendMessage(UpdateAppConstant.FXDOWNLOAD_SHOW_TOAST_MSGID, context.getString(resId));
    }

    // 获取下载文件
    private final File openDownLoadFile(String filename) {
        // Builds a path under the public download folder; the file need not exist.
        return new File(Environment.getExternalStoragePublicDirectory(UpdateAppConstant.DOWNLOAD_FILE_PATH),
                filename);
    }

    /**
     * 下载完成后安装
     */
    private void downloadCompleteInstall() {
        // The download is stored under the temporary name; copying to the final name lets a later
        // check find the package and offer a local install.
        File srcFile = openDownLoadFile(UpdateAppConstant.DOWNLOAD_FILE_TEMPNAME);
        File targetFile = openDownLoadFile(UpdateAppConstant.DOWNLOAD_FILE_NAME);
        try {
            if (srcFile != null) {
                copyFile(srcFile, targetFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy both files are removed, so the next check starts a fresh
            // download.
            if (srcFile != null) {
                srcFile.delete();
            }
            if (targetFile != null)
                targetFile.delete();
        } finally {
            // Install runs from finally only when the final file exists, which after a failed copy
            // it no longer does.
            if (targetFile != null && targetFile.exists())
                Tools.install(targetFile, context);
        }
    }
}
