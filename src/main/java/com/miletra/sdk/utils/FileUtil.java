/*
 * Copies the bundled assets under the "android" asset folder into the app's external files
 * directory. copyAssets skips the work when SPUtils holds the current DeviceUtil.getVersionCode.
 * Otherwise it passes each top-level entry to the recursive copy and then records the version; on
 * both paths it finishes by sending CodeA2U.AssetCopyFinished to Unity. copyOneAsset copies a
 * single named asset, and the last two methods split file names at their final dot.
 */
package com.miletra.sdk.utils;

import android.content.res.AssetManager;

import com.miletra.sdk.GameApp;
import com.miletra.sdk.UnityMsgHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
    /**
     * 拷贝asset目录下面内容到External Data目录
     */
    public static void copyAssets()
    {
        long currVer = DeviceUtil.getVersionCode();
        long installVer = SPUtils.get().getLong(SPUtils.LAST_COPY_VERSION, 0);

        // Equal versions mean this build's assets were already copied, so only the finish message
        // is sent. If getVersionCode returned 0, it matches the default 0 and the copy is skipped.
        if (installVer == currVer)
        {
            LogUtil.i("copyAssets", "已拷贝过，" + "installVer:" + installVer + "；currentVer:" + currVer);
            UnityMsgHandler.sendMessageToUnity(CodeA2U.AssetCopyFinished);
            return;
        }

        //目标目录
        String dir = GameApp.I.getExternalFilesDir("").getAbsolutePath();

        AssetManager am = GameApp.I.getAssets();
        try
        {
            // Entry names are relative to the "android" folder and are copied to the same relative
            // path under dir.
            String[] files = am.list("android");

            if (files != null)
            {
                for (String file : files)
                {
                    String sourcePath = "android" + File.separator + file;
                    String targetPath = dir + File.separator + file;

                    copy(sourcePath, targetPath);
                }
            }

            LogUtil.i("copyAssets", "全部拷贝完成" + ",currentVer:" + currVer);
            // If listing or copying a file throws, no version is stored and no finish message is
            // sent, so the next call copies again.
            SPUtils.get().edit().putLong(SPUtils.LAST_COPY_VERSION, currVer).apply();
            UnityMsgHandler.sendMessageToUnity(CodeA2U.AssetCopyFinished);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝单个文件
     */
    public static void copyOneAsset(String fileName)
    {
        //源
        String sourcePath = "android" + File.separator + fileName;
        //目标路径
        String targetPath = GameApp.I.getExternalFilesDir("").getAbsolutePath() + File.separator + fileName;
        //是否存在多级目录
        String folder = targetPath.substring(0, targetPath.lastIndexOf('/') + 1);

        //确保文件夹存在
        File folderFile = new File(folder);
        // The folder is everything up to and including the last '/', so "a/b.txt" creates ".../a/"
        // before the file is written.
        if (!folderFile.exists())
        {
            folderFile.mkdirs();
        }

        try (InputStream is = GameApp.I.getAssets().open(sourcePath);
             FileOutputStream fos = new FileOutputStream(new File(targetPath)))
        {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1)
            {
                fos.write(buffer, 0, length);
            }
            fos.flush();
        }
        catch (Exception e)
        {
            // Errors are only printed; unlike copyAssets, no message is sent to Unity.
            e.printStackTrace();
        }
    }

    public static void copy(String source, String dest) throws IOException
    {
        try
        {
            String[] files = GameApp.I.getAssets().list(source);
            // AssetManager lists a file as having no children, so a non-empty listing marks a
            // folder. An empty folder is treated as a file, and opening it throws.
            if (files.length > 0)
            {
                //如果是一个目录，则遍历里面文件并拷贝
                File file = new File(dest);

                // The result of mkdir is only logged; a folder that already exists reports
                // failure, but copying continues.
                LogUtil.i("copyAssets", "[" +
                        source +
                        "] 是一个文件夹, 创建文件夹: [" +
                        dest +
                        "] " +
                        (file.mkdir() ? "成功" : "失败"));

                for (String fileName : files)
                {
                    copy(source + File.separator + fileName, dest + File.separator + fileName);
                }
            }
            else
            {
                try (InputStream is = GameApp.I.getAssets().open(source);
                     FileOutputStream fos = new FileOutputStream(new File(dest)))
                {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                }
                LogUtil.i("copyAssets", "文件: " + source + " 已拷贝至: " + dest);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Rethrowing lets a failure anywhere in the tree abort copyAssets before it records
            // the version.
            throw e;
        }
    }

    public static String getFileNameWithoutExtension(String fileNameWithExtension)
    {
        int dotIndex = fileNameWithExtension.lastIndexOf(".");
        // The name must contain a dot: "a.tar.gz" gives "a.tar", while a name without one makes
        // lastIndexOf return -1 and substring throw.
        return fileNameWithExtension.substring(0, dotIndex);
    }

    public static String getSuffixName(File file)
    {
        // 获取 file 的名字
        String fileName = file.getName();
        // 比如 fileName=1282283993_1673242_1256523042362714415_0.mp4

        // 找到 后缀名 的位置
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1) return "";

        // Returns the text after the final dot, so "a.tar.gz" gives "gz".
        return fileName.substring(dotIndex + 1);
    }
}
