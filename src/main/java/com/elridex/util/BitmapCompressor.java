/*
 * Converts bitmaps to JPEG bytes and back, and writes or reads PNG files on disk. The byte
 * conversions return null for null or empty input instead of throwing.
 */
package com.elridex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片与字节、文件之间的转换
 */
public class BitmapCompressor {
    private static final String TAG = BitmapCompressor.class.getSimpleName();

    /** JPEG压缩为字节，quality 0~100 */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** 字节解码为图片，不能解码返回null */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 以PNG保存到filePath，dirPath不存在时先创建 */
    public static void saveBitmap(Bitmap bitmap, String filePath, String dirPath) {
        File dir = new File(dirPath);
        // The folder is created before the stream opens because FileOutputStream can't create
        // missing parents, so dirPath should be filePath's folder.
        if (!dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // PNG is lossless, so the quality value 100 is ignored; a write failure is only
            // logged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e);
        }
    }

    /** 读取本地图片，不存在返回null */
    public static Bitmap getDiskBitmap(String filePath) {
        return new File(filePath).exists() ? BitmapFactory.decodeFile(filePath) : null;
    }
}
