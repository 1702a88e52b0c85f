/*
 * Builds absolute paths under the app's files directory, creating folders as needed, and deletes
 * single files.
 */
package com.elridex.util;

import android.content.Context;

import java.io.File;

/**
 * 本地文件路径：应用的外部文件目录(不可用时为内部文件目录)下的SmartHome/...
 */
public class FileUtil {
    private static final String DIR_HEAD = "SmartHome/Image/Head/";
    private static final String DIR_MONITOR_COVER = "SmartHome/Video/Ys/Cover/";

    /**
     * 目录dir(以/结尾)下的文件路径，fileName为null时返回目录本身；目录不存在时创建
     * 例：getFilePath("SmartHome/temp/", "a.jpg") → ".../SmartHome/temp/a.jpg"
     */
    public static String getFilePath(String dir, String fileName) {
        Context context = JYApplication.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage isn't available, so internal
        // storage is used instead.
        if (root == null) root = context.getFilesDir();
        File folder = new File(root, dir);
        if (!folder.exists()) folder.mkdirs();
        // The path always ends in a separator, since File drops a trailing slash. For example,
        // root /x and dir "SmartHome/Image/Head/" give "/x/SmartHome/Image/Head/".
        String path = folder.getAbsolutePath() + File.separator;
        return fileName == null ? path : path + fileName;
    }

    /** 用户头像文件：手机号.png */
    public static String getHeadFilePath(String phone) {
        return getFilePath(DIR_HEAD, phone + ".png");
    }

    /** 监控封面文件：封面id.png */
    public static String getMonitorCoverFilePath(String coverId) {
        return getFilePath(DIR_MONITOR_COVER, coverId + ".png");
    }

    /** 创建文件所在的目录 */
    public static void createFilePath(String filePath) {
        // A bare file name has no parent, so nothing is created.
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
    }

    /** 删除文件，文件不存在也返回false */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // isFile is false for folders too, so a directory is never deleted here.
        return file.isFile() && file.delete();
    }
}
