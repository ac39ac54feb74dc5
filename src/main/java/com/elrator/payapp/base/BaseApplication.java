/*
 * Application base that checks, while the base context is being attached, whether it runs in the
 * app's main process by comparing the process name read from /proc with the package name. Only in
 * the main process does it keep the base context and start ARouter in onCreate. The instance is
 * published through a static field set in onCreate in every process, and it holds a login user id
 * that starts empty.
 */
package com.elrator.payapp.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.crashreport.CrashReport;
import com.elrator.payapp.BuildConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BaseApplication extends MultiDexApplication {
    public static final boolean IS_DEBUG = BuildConfig.DEBUG;
    protected boolean isMainProcess = false;
    protected Context mAppContext;
    private String mUserId = "";

    private static BaseApplication mApplication;
    /**
     * Returns null until onCreate has run in this process.
     */
    public static BaseApplication getInstanceApp() {
        return mApplication;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Computed here because getPackageName needs the base context attached by the super call
        // above; onCreate then reads the stored flag.
        isMainProcess = isMainProcess();
        if (isMainProcess) {
            mAppContext = base;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        if (isMainProcess) {
            init();
        }
    }

    private void init(){
        initARouter();
    }

    private void initARouter() {
        // Log output and debug mode are switched on only in debug builds, before init is called.
        if (IS_DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(mApplication);
    }

    public void initBugly(){
        // 这里实现SDK初始化，appId替换成你的在Bugly平台申请的appId
        MultiDex.install(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }


    /**
     * 设置登录id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId_2() {
        return mUserId;
    }


    /**
     * 判断当前进程是否是主进程
     */
    private boolean isMainProcess() {
        //得到当前App的包名
        String packageName = getPackageName();
        //得到当前进程ID对应的进程名
        String processName = getProcessName(android.os.Process.myPid());
        // A null name (cmdline unreadable or empty) counts as the main process; a secondary
        // process named as the package plus a ':' suffix does not equal the package and gives
        // false.
        return null == processName || processName.equals(packageName);
    }

    /**
     * 根据指定进程id，获取进程名称
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // For pid 1234 this reads /proc/1234/cmdline, whose arguments are NUL-separated; trim
            // removes the trailing NULs because it strips every char up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
