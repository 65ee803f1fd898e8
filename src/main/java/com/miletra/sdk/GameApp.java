package com.miletra.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.miletra.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

/**
 * 具体游戏继承写
 */
public abstract class GameApp extends Application {

    public String appId = "";
    public static GameApp I;

    protected boolean isDemo = false;

    @Override
    public void onCreate() {
        super.onCreate();
        newInstance();
        initPlatformDiff();

        LogUtil.Init(this);

        UnityMsgHandler.initCommandMap();
        registerProxy();

        initSdk();
    }

    protected void newInstance() {
        I = this;
    }

    protected void registerProxy() {
    }

    protected void initSdk() {
    }

    protected abstract void initPlatformDiff();


    /**
     * 退出游戏操作
     */
    public void appExit() {
        // 需在游戏调用结束方法后延迟一定时间后再执行结束进程代码（退出UI流程）
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1000);
        if (UnityPlayer.currentActivity != null)
            UnityPlayer.currentActivity.finish();
    }


    /**
     * 重启游戏
     */
    public void restartApp() {
        // 需在游戏调用结束方法后延迟一定时间后再执行结束进程代码（退出UI流程）
        new Handler().postDelayed(() -> {
            Intent intent = I.getPackageManager().
                    getLaunchIntentForPackage(I.getPackageName());
            // 清除栈中位于其上的activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            I.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }, 1000);
        if (UnityPlayer.currentActivity != null)
            UnityPlayer.currentActivity.finish();
    }

    /**
     * When true, UnityMsgHandler only logs outgoing messages instead of sending them to Unity.
     */
    public boolean isDemo() {
        return isDemo;
    }
}
