package com.lanvedor.util.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.lanvedor.util.Log;
import com.teltavel.errorlog.ProblemActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The process-wide handler that failures are reported to. Installed at start as the default
 * handler of uncaught exceptions, it opens the crash screen with the error log and ends the
 * process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void install(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter log = new StringWriter();
        throwable.printStackTrace(new PrintWriter(log));
        Log.e("crash/uncaught in " + thread.getName(), throwable);
        context.startActivity(new Intent(context, ProblemActivity.class)
                .putExtra("Error_Log", log.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Process.killProcess(Process.myPid());
    }
}
