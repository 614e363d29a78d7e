/*
 * Handles uncaught exceptions for the whole process once init has installed the singleton as the
 * default handler. Each throwable is written as JSON, holding device info and the stack trace, to
 * a file named by the current time under S_CRASH_LOG_PATH. The handler then does one of three
 * things. It kills the process outright, or starts LoadingActivity and kills the process when the
 * app is in the foreground, or asks UIPublisher to exit. init must run before any crash, since
 * both methods use the stored context.
 */
package com.jalvemex.callshow.ui.modules.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.jalvemex.callshow.model.CrashInfoModel;
import com.jalvemex.callshow.model.DeviceInfo;
import com.jalvemex.callshow.ui.modules.index.LoadingActivity;
import com.jalvemex.callshow.utils.FileLogger;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.SystemUtils;
import com.jalvemex.callshow.utils.TimeConvert;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler, Definition { //实现Thread.UncaughtExceptionHandler接口

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one instance.
     */
    private static CrashHandler INSTANCE;    //单例模式

    private Context mContext;   //全局Context

    private CrashHandler() {   //私有类构造方法，用于单例模式

    }

    public static synchronized CrashHandler getInstance() {   //获取实例对象
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context ctx) {  //初始化Context并设为默认异常处理
        // Keeps the application context rather than the caller's, so the handler holds no
        // activity. The default handler set before this one is replaced and is not kept or called.
        mContext = ctx.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {  //实现Thread.UncaughtExceptionHandler接口的方法
        File file = new File(S_CRASH_LOG_PATH);
        // mkdirs also creates missing parent directories, so the file below can be opened in this
        // folder.
        if (!file.exists()) {
            file.mkdirs();
        }
        CrashInfoModel crashModel = new CrashInfoModel();
        crashModel.setmDeviceInfo(deviceInfoCollection());
        crashModel.setmCrashInfo(Log.getStackTraceString(ex));
        String logString = JSON.toJSONString(crashModel);
        LogUtils.d("logString", logString);
        try {
            // Each crash gets its own file: S_CRASH_LOG_PATH, then the formatted current time,
            // then ".txt". A write error is printed and handling goes on to the exit step.
            FileLogger mLogger = new FileLogger(new File(S_CRASH_LOG_PATH + TimeConvert.convert2String(System.currentTimeMillis()) + ".txt"), true);
            mLogger.doLog(logString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ex != null) {
            try {
                // OutOfMemoryError and BadTokenException end the process here once the log is
                // written, with no restart: the crashed thread is gone either way.
                if (ex instanceof OutOfMemoryError) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ex != null) {
            try {
                if (ex instanceof WindowManager.BadTokenException) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ex.printStackTrace();
        // In the foreground, LoadingActivity is started before the kill; NEW_TASK is needed
        // because the application context is not an activity.
        if (SystemUtils.isAppOnForeground(mContext)) {
            //重启应用
            Intent intent = new Intent();
            intent.setClass(mContext, LoadingActivity.class);       //跳转到LoadingActivity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            //退出程序
            UIPublisher.getInstance().exit();
        }
    }


    /**
     * Gathers the app's own version name and code together with the device model, SDK level and
     * release string.
     */
    private DeviceInfo deviceInfoCollection() {//收集发生异常时的设备信息
        DeviceInfo deviceInfo = new DeviceInfo();//创建存放设备信息的对象
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // GET_ACTIVITIES also asks for the activity list, though only the two version fields
            // are read.
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES); //获得包信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceInfo.setVersionName(packageInfo.versionName);
        deviceInfo.setVersionCode(packageInfo.versionCode);
        deviceInfo.setDeviceModel(Build.MODEL);
        deviceInfo.setDeviceSDK(Build.VERSION.SDK_INT);
        deviceInfo.setDeviceRelease(Build.VERSION.RELEASE);
        return deviceInfo;
    }
}
