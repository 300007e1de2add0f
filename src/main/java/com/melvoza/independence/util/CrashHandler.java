/*
 * Installed as an uncaught-exception handler, it first writes a crash report to the log and to a
 * file in the app's external "crash" files directory, then decides how the process ends. The
 * report holds two timestamps, fixed app identity fields, device build fields, the exception
 * message and the full stack trace. The handler it can pass crashes to is whatever default handler
 * was in place when the constructor ran. A crash is handed to that earlier handler only while
 * activities are counted as open and that handler exists; otherwise the process is killed
 * directly.
 */
package com.melvoza.independence.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.duliday.dlrbase.ActivityLifecycleCallbackImp;
import com.duliday.dlrbase.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context mContext;

    private Thread.UncaughtExceptionHandler mExceptionHandler;

    public CrashHandler(Context context) {
        // The application context is kept rather than the one passed in, so a handler that may
        // live for the whole process holds no Activity.
        this.mContext = context.getApplicationContext();
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        saveToLocal(e);
        // A count of zero means no activity is counted as open, and the code then goes straight to
        // killing the process even if an earlier handler exists.
        boolean handleException = ActivityLifecycleCallbackImp.activityCount == 0;
        // With no earlier handler captured, the else branch runs whatever the activity count is.
        if (!handleException && mExceptionHandler != null) {
            //交给原来的默认异常处理器
            mExceptionHandler.uncaughtException(t, e);
        } else {

            android.os.Process.killProcess(android.os.Process.myPid());
            // Runs only if killProcess has not already ended the process, and exits with status 0.
            System.exit(0);
        }

    }

    //保存异常到文件
    private void saveToLocal(Throwable e) {
        //判断 外部存储卡挂载状态
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return;
        // The pattern yyyyMMdd_HHmmss gives a name of "crash_", eight date digits, an underscore
        // and six time digits. Two crashes in the same second share a name, and the later report
        // replaces the earlier because the stream below opens without append.
        String allFileName = "crash_" + parseTime("yyyyMMdd_HHmmss");
        StringBuilder sb = new StringBuilder();
        //写入日期
        sb.append("Date:").append(parseTime("yyyy-MM-dd HH:mm:ss")).append("\n");
        sb.append("--------------------System Infomation--------------------").append("\n");

        // Package name, version code, version name and debug flag are literals written into every
        // report, not values read from the running app.
        sb.append("AppPkgName:")
                .append("com.zhaoyebai.dlrzhaogongzuo").append("\n");
        sb.append("VersionCode:")
                .append(2030808).append("\n");
        sb.append("VersionName:")
                .append("3.8.9").append("\n");
        sb.append("Debug:").append(false).append("\n");

        // String.valueOf turns a null build field into the text "null" instead of failing.
        sb.append("Brand:").append(String.valueOf(Build.BRAND)).append("\n");
        sb.append("Model:").append(String.valueOf(Build.MODEL)).append("\n");
        sb.append("Product:").append(String.valueOf(Build.PRODUCT)).append("\n");
        sb.append("VersionRelease:")
                .append(String.valueOf(Build.VERSION.RELEASE))
                .append("\n");
        sb.append("VersionSdk:")
                .append(String.valueOf(Build.VERSION.SDK_INT))
                .append("\n");
        sb.append("\n");
        sb.append("--------------------Exception--------------------")
                .append("\n");
        sb.append("Exception message:").append(e.getMessage()).append("\n");
        sb.append("\n");
        sb.append("Exception StackTrace:")
                .append(obtainExceptionInfo(e)).append("\n");
        // The report is logged before any file work, so it still reaches the log if creating or
        // writing the file fails.
        LogUtil.e("xxx", sb.toString());
        File file = new File(mContext.getExternalFilesDir("crash").getPath(), allFileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // A failure in createNewFile is ignored; opening the FileOutputStream below creates the
        // file anyway when it can.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
            }
        }
        BufferedWriter writer = null;
        try {
            // Passing false truncates any existing file, and OutputStreamWriter uses the platform
            // default charset.
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file, false)));
            writer.write(sb.toString());
        } catch (Exception e2) {

        } finally {
            try {
                if (writer != null) {
                    // Flushing before closing pushes the buffered text to the file; a failure here
                    // is swallowed so it cannot replace the original crash.
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e2) {
            }
        }

    }


    // 使用Java中的文本格式化类来把毫秒转化为我们或者用户看得懂的时间格式
    private String parseTime(String pattern) {
        // A new formatter is built on each call, and the patterns used here are all numeric, so
        // the locale only fixes how digits are written.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);

        return sdf.format(new Date(System.currentTimeMillis()));
    }

    // 获取异常的堆栈信息
    private String obtainExceptionInfo(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace writes the whole chain, including "Caused by" sections, into the
        // in-memory writer that is then returned as one string.
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }
}
