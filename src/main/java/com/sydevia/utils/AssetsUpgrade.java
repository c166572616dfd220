/*
 * Picks an upgrade file bundled in the app's "software" assets folder that fits a device's
 * reported software version and is newer than its build time, and copies an asset out to a file
 * path. getAssetSoftware lists the folder and asks isNewSoftware about each name. That check trims
 * the version and build time, matches the name's first part against the version with '*' as a
 * wildcard, and compares the dates. Assets2Sd removes an existing file at the target, then
 * copyBigDataToSD streams the asset into it.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.lib.sdk.bean.SystemInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * software目录下放升级文件
 */
public class AssetsUpgrade {

    /**
     * Created lazily by getInstance without synchronization; the matching methods keep no state of
     * their own.
     */
    private static AssetsUpgrade mInstance = null;

    public static AssetsUpgrade getInstance() {
        if (null == mInstance)
            mInstance = new AssetsUpgrade();

        return mInstance;
    }

    //获取截取掉.前面字符串后软件版本号
    private String getTempSoftwareVersion(String sSoftWareVersion) {
        String tempSoftwareVersion = sSoftWareVersion;
        // Drops everything up to and including the first '.', at most three times, so
        // "a.b.c.d.rest" becomes "rest" and "a.b" becomes "b".
        for (int i = 0; i < 3; i++) {
            if (tempSoftwareVersion.contains(".")) {
                tempSoftwareVersion = tempSoftwareVersion.substring(
                        tempSoftwareVersion.indexOf(".") + 1,
                        tempSoftwareVersion.length()
                );
            }
        }
        return tempSoftwareVersion;
    }

    //获取去掉‘-’字符后的日期
    private String getTempReleaseDate(String sBuildTime) {
        String sReleaseDateTemp = sBuildTime;
        if (sReleaseDateTemp.contains(" ")) {
            // Keeps only the text before the first space and then removes every '-', so "12-34 56"
            // becomes "1234".
            sReleaseDateTemp = sReleaseDateTemp.substring(
                    0,
                    sReleaseDateTemp.indexOf(" ")
            );
        }

        //格式化日期 将'-'去掉
        sReleaseDateTemp = sReleaseDateTemp.replace("-", "");
        return sReleaseDateTemp;
    }

    //软件匹配
    private boolean matchSoftware(String assetsFileVersion, String tempSoftwareVersion) {
        char[] aFileVersion = assetsFileVersion.toCharArray();
        char[] aTempSoftwareVersion = tempSoftwareVersion.toCharArray();
        // Only the shorter length is compared, so a longer string's extra characters are ignored;
        // with "ab*" against "abXYZ", 'a' and 'b' match and '*' matches 'X', so the result is
        // true.
        int length = (aFileVersion.length < aTempSoftwareVersion.length) ?
                aFileVersion.length : aTempSoftwareVersion.length;

        for (int i = 0; i < length; ++i) {
            if (aFileVersion[i] != '*' && aTempSoftwareVersion[i] != '*' &&
                    aFileVersion[i] != aTempSoftwareVersion[i])
                return false;
        }
        return true;
    }

    //判断是否是新软件版本
    private boolean isNewSoftware(String sPath, String sSoftWareVersion, String sBuildTime) {
        // Any exception, such as a null version or a name without '_', ends the check and gives
        // false.
        try {
            String tempSoftwareVersion = getTempSoftwareVersion(sSoftWareVersion);
            String tempReleaseDate = getTempReleaseDate(sBuildTime);

            // A trimmed version under 24 characters never counts as a match.
            if (tempSoftwareVersion.length() < 24)
                return false;

            String[] arr = sPath.split(File.separator);

            String fileInfo = arr[arr.length - 1];
            // Asset names are read as "<pattern>_<date>[.ext]": arr[0] is matched against the
            // version and arr[1] holds the date.
            arr = fileInfo.split("_");

            //软件匹配
            if (!matchSoftware(arr[0], tempSoftwareVersion)) {
                return false;
            }

            //新旧匹配
            String fileReleaseDate = arr[1];
            if (fileReleaseDate.contains(".")) {
                fileReleaseDate = fileReleaseDate.substring(0, fileReleaseDate.indexOf("."));
            }
            // Plain string comparison that is true only when the file's date is strictly greater,
            // which orders digit strings correctly only when they are the same length.
            if (fileReleaseDate.compareTo(tempReleaseDate) > 0)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    public String getAssetSoftware(Context context, SystemInfoBean systemInfoBean) {
        try {
            String sSoftWareVersion = systemInfoBean.getSoftWareVersion();
            String sBuildTime = systemInfoBean.getBuildTime();
            AssetManager assetManager = context.getAssets();
            String[] list = assetManager.list("software");
            // Returns the first qualifying name in the order the listing gives; null means none
            // qualified or the listing failed.
            for (String s : list) {
                if (isNewSoftware(s, sSoftWareVersion, sBuildTime)) {
                    return "software/" + s;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void Assets2Sd(Context context, String strOutFileName, String tempPath) {
        File f = new File(tempPath);
        // Only an existing regular file is deleted; a directory is left in place, and the
        // FileOutputStream then fails, which is logged below.
        if (!f.exists() || f.isDirectory()) {

        } else {
            f.delete();
        }

        try {
            copyBigDataToSD(context, strOutFileName, tempPath);
            Log.d("test", "************拷贝成功");
        } catch (IOException e) {
            Log.d("test", "************拷贝失败");
            e.printStackTrace();
        }
    }

    public static void copyBigDataToSD(Context context, String sourceName, String tempPath) throws IOException {
        try (OutputStream myOutput = new FileOutputStream(tempPath);
             InputStream myInput = context.getAssets().open(sourceName)) {
            // Copies in 1024-byte chunks until read reports no more bytes (-1 at end of stream).
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } catch (IOException e) {
            // A copy that failed part way is not left behind.
            new File(tempPath).delete();
            throw e;
        }
    }
}
