/*
 * Opens the APK at the given path with the system installer, through an ACTION_VIEW intent started
 * from the application context.
 */
package com.miletra.sdk.command;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.miletra.sdk.GameApp;
import com.miletra.sdk.utils.CodeU2A;
import com.miletra.sdk.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class CmdInstallAPK implements ICommand
{
    @Override
    public void process(JSONObject msg)
    {
        try
        {
            String pathOfApk = msg.getString("path");
            File file = new File(pathOfApk);
            // A missing file only logs and shows a short toast; nothing is launched.
            if (!file.exists())
            {
                LogUtil.w("InstallApp", "文件不存在");
                Toast.makeText(GameApp.I, "找不安装文件", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type picks the installer as the handler for the file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GameApp.I.startActivity(intent);
        }
        catch (Exception e)
        {
            // Any exception, such as a missing path key or a failed launch, is logged and not
            // rethrown.
            LogUtil.e("CmdInstallAPK", e);
        }
    }

    @Override
    public int getCode()
    {
        return CodeU2A.InstallAPK;
    }
}
