/*
 * Logging helpers that prefix each message with the calling class and method, taken from element 1
 * of a fresh stack trace, and send it to Logcat under TAG or a given tag. Because STATUS_CUR and
 * STATUS_TEST are both 2, every logged message is also appended to log_.txt through
 * writeLogToFile. The String overloads skip null or empty messages, and an empty tag falls back to
 * the untagged variant.
 */
package com.branevex.frame.commons.utils;

import android.util.Log;

import com.branevex.frame.commons.data.DataServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    public static final int STATUS_DEV = 1;
    public static final int STATUS_TEST = 2;
    /**
     * Compared with STATUS_TEST before each file write; any other value would stop file logging.
     */
    public static final int STATUS_CUR = 2;
    public static final int STATUS_USER = 3;
    public final static String TAG = "Branevex";
    private final static String LOGFILENAME = "log_.txt";

    public static boolean isUserMode() {
        // Returns false in every case.
        return false;
    }

    /**
     * 获取错误打印
     */
    public static void log(Object obj) {
        String msg;
        // A Throwable is logged as its full stack trace text; other objects go through
        // String.valueOf, so null becomes "null".
        if (obj instanceof Throwable) {
            StringWriter sw = new StringWriter();
            ((Throwable) obj).printStackTrace(new PrintWriter(sw));
            msg = sw.toString();
        } else {
            msg = String.valueOf(obj);
        }
        // Element 0 is this method and element 1 the code that called it.
        String callclassname = new Exception().getStackTrace()[1].getClassName();
        String callmethodname = new Exception().getStackTrace()[1].getMethodName();
        msg = callclassname + " -> " + callmethodname + ": " + msg;
        Log.d(TAG, msg);
        // 测试模式写入文件中
        if (STATUS_CUR == STATUS_TEST) {
            writeLogToFile(msg);
        }
    }

    /**
     * 格式化错误信息打印
     *
     * @param format
     * @param args
     */
    public static void log4format(String format, Object... args) {
        // String.format throws when the format and the arguments do not match.
        String msg = String.format(format, args);
        String callclassname = new Exception().getStackTrace()[1].getClassName();
        String callmethodname = new Exception().getStackTrace()[1].getMethodName();
        msg = callclassname + " -> " + callmethodname + ": " + msg;
        Log.d(TAG, msg);
        // 测试模式写入文件中
        if (STATUS_CUR == STATUS_TEST) {
            writeLogToFile(msg);
        }
    }

    /**
     * debug模式输出日志
     *
     * @param msg 日志内容
     */
    public static void log(String msg) {
        if (!(msg == null || "".equals(msg))) {
            String callclassname = new Exception().getStackTrace()[1].getClassName();
            String callmethodname = new Exception().getStackTrace()[1].getMethodName();
            msg = callclassname + " -> " + callmethodname + ": " + msg;
            Log.d(TAG, msg);
            // 测试模式写入文件中
            if (STATUS_CUR == STATUS_TEST) {
                writeLogToFile(msg);
            }
        }
    }

    /**
     * debug模式输出日志
     *
     * @param msg 日志内容
     */
    public static void log(String tag, String msg) {
        if (!(msg == null || "".equals(msg))) {
            if (tag == null || "".equals(tag)) {
                // The delegated call takes its own stack trace, so the prefix then names LogUtils
                // instead of the original caller.
                log(msg);
            } else {
                String callclassname = new Exception().getStackTrace()[1].getClassName();
                String callmethodname = new Exception().getStackTrace()[1]
                        .getMethodName();
                msg = callclassname + " -> " + callmethodname + ": " + msg;
                Log.d(tag, msg);
                // 测试模式写入文件中
                if (STATUS_CUR == STATUS_TEST) {
                    writeLogToFile(msg);
                }
            }
        }
    }


    /**
     * 打印错误信息
     *
     * @param msg
     */
    public static void error(String msg) {
        if (!(msg == null || "".equals(msg))) {
            String callclassname = new Exception().getStackTrace()[1].getClassName();
            String callmethodname = new Exception().getStackTrace()[1].getMethodName();
            msg = callclassname + " -> " + callmethodname + ": " + msg;
            Log.e(TAG, msg);
            // 测试模式写入文件中
            if (STATUS_CUR == STATUS_TEST) {
                writeLogToFile(msg);
            }
        }
    }

    /**
     * 打印错误信息
     *
     * @param msg
     */
    public static void error(String tag, String msg) {
        if (!(msg == null || "".equals(msg))) {
            if (tag == null || "".equals(tag)) {
                // As in log, the delegated call reports LogUtils as the caller in the prefix.
                error(msg);
            } else {
                String callclassname = new Exception().getStackTrace()[1].getClassName();
                String callmethodname = new Exception().getStackTrace()[1]
                        .getMethodName();
                msg = callclassname + " -> " + callmethodname + ": " + msg;
                Log.e(tag, msg);
                // 测试模式写入文件中
                if (STATUS_CUR == STATUS_TEST) {
                    writeLogToFile(msg);
                }
            }
        }
    }

    /**
     * 把日志信息写入文件中
     *
     * @param msg
     */
    private static void writeLogToFile(String msg) {
        // 消息不为空才保存
        if (msg == null || "".equals(msg)) {
            Log.e(TAG, "消息为空");
        } else {
            String mPath;
            // Uses a branevex folder on the storage PhoneFs reports when that directory exists,
            // otherwise one in the app's private data directory.
            if (PhoneFs.getExternalStorageDirectory().exists()) {
                mPath = PhoneFs.getExternalStorageDirectory().getAbsolutePath
                        () + "/branevex/";
            } else {
                // 如果没有内存卡存储在本地
                mPath = DataServer.getLFApplication().getApplicationInfo().dataDir + "/branevex/";
            }
            File path = new File(mPath);
            // Created on first use; if creation fails, opening the writer throws and the exception
            // is only printed, so the message reaches Logcat but not the file.
            if (!path.exists())
                path.mkdirs();
            File logfile = new File(mPath, LOGFILENAME);
            if (logfile != null) {
                try {
                    // Opens in append mode and closes per message, so the file grows across runs
                    // and nothing stays open between calls.
                    FileWriter fw = new FileWriter(logfile, true);
                    fw.append(msg + "\n");
                    fw.flush();
                    fw.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
