package com.example.xiaohe.gooddirector.handler;

import android.content.Context;

import com.example.xiaohe.gooddirector.util.FileUtil;
import com.example.xiaohe.gooddirector.util.XhDateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 全局异常处理: writes each uncaught exception to a log in the crash folder, tells the listener
 * (the last created screen), then hands the exception to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface OnAppCrashLisener {
        void onAppCrash();
    }

    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private OnAppCrashLisener onAppCrashLisener;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Called again by every screen. The previous handler is kept only when the current one is not
     * this, so a crash never comes back to this handler.
     */
    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setOnAppCrashLisener(OnAppCrashLisener onAppCrashLisener) {
        this.onAppCrashLisener = onAppCrashLisener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex);
        if (onAppCrashLisener != null) {
            onAppCrashLisener.onAppCrash();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * One file per crash, named by the time, holding the time and the stack trace.
     */
    private void saveCrashLog(Throwable ex) {
        PrintWriter writer = null;
        try {
            Date now = new Date();
            File file = new File(FileUtil.getLocalFileCrashPath(),
                    "crash_" + XhDateUtil.formatTime("yyyyMMdd_HHmmss", now) + ".log");
            writer = new PrintWriter(new FileWriter(file));
            writer.println(XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", now));
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
