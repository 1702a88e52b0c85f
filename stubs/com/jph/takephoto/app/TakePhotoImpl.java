package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the camera/gallery picking library (com.jph.takephoto): picks through the system's
 * gallery (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE) screens started for a result, crops with
 * the system crop screen or, when there is none or own crop is asked, itself, then compresses.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQ_PICK = 0x7101;
    private static final int REQ_CAPTURE = 0x7102;
    private static final int REQ_CROP = 0x7103;

    private final Activity mActivity;
    private final TakeResultListener mListener;
    private CropOptions mCropOptions;
    private Uri mOutUri;
    private File mCaptureFile;
    private CompressConfig mCompressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onPickFromGallery() {
        mCropOptions = null;
        pick();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outUri, CropOptions options) {
        mOutUri = outUri;
        mCropOptions = options;
        pick();
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outUri, CropOptions options) {
        mOutUri = outUri;
        mCropOptions = options;
        mCaptureFile = new File(mActivity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // SDK 24 起不能把 file:// 交给相机：经 App 的 FileProvider 授权写入
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mCaptureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_CAPTURE);
    }

    /** The compression runs right after the take; no progress dialog is needed for it. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // The library, asked with showCompressDialog true, shows a progress dialog while it
        // compresses; this stub ignores that flag and never shows one.
        mCompressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_PICK && requestCode != REQ_CAPTURE && requestCode != REQ_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeFail(null, "结果码错误：" + resultCode);
            return;
        }
        try {
            File image;
            if (requestCode == REQ_PICK) {
                if (data == null || data.getData() == null) {
                    mListener.takeFail(null, "没有选中图片");
                    return;
                }
                image = toFile(data.getData());
            } else if (requestCode == REQ_CAPTURE) {
                image = mCaptureFile;
            } else {
                image = new File(mOutUri.getPath());
            }
            if (requestCode != REQ_CROP && mCropOptions != null) {
                crop(image);
            } else {
                deliver(image);
            }
        } catch (IOException e) {
            mListener.takeFail(null, e.getMessage());
        }
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_PICK);
    }

    /** A file Uri is the file itself; content is copied into the cache. */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("无法读取图片：" + uri);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    private void crop(File image) throws IOException {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(image), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", mCropOptions.getAspectX());
        intent.putExtra("aspectY", mCropOptions.getAspectY());
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        if (!mCropOptions.isWithOwnCrop() && intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, REQ_CROP);
            return;
        }
        // 自己裁剪：居中截取所要求的宽高比
        Bitmap src = BitmapFactory.decodeFile(image.getPath());
        if (src == null) {
            throw new IOException("无法解码图片：" + image);
        }
        // The library opens its own crop screen so the user can choose the area. This stub instead
        // cuts the largest centred area of the asked ratio, with no screen. For example, 4000×3000
        // at 1:1 gives w = 3000, cut from x = 500.
        int w = src.getWidth();
        int h = src.getHeight();
        int ax = Math.max(1, mCropOptions.getAspectX());
        int ay = Math.max(1, mCropOptions.getAspectY());
        if ((long) w * ay > (long) h * ax) {
            w = h * ax / ay;
        } else {
            h = w * ay / ax;
        }
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        File out = new File(mOutUri.getPath());
        write(cropped, 90, out);
        deliver(out);
    }

    private void deliver(File image) throws IOException {
        String compressPath = null;
        if (mCompressConfig != null) {
            compressPath = compress(image, mCompressConfig.getLubanOptions()).getPath();
            if (!mCompressConfig.isReserveRaw()) {
                image.delete();
            }
        }
        mListener.takeSuccess(new TResult(new TImage(image.getPath(), compressPath)));
    }

    /** Scales into maxWidth × maxHeight, then lowers the JPEG quality until it fits maxSize bytes. */
    private File compress(File image, LubanOptions options) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        if (bitmap == null) {
            throw new IOException("无法解码图片：" + image);
        }
        float scale = 1f;
        if (options.getMaxWidth() > 0 && options.getMaxHeight() > 0) {
            scale = Math.min(1f, Math.min((float) options.getMaxWidth() / bitmap.getWidth(),
                    (float) options.getMaxHeight() / bitmap.getHeight()));
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        File out = new File(mActivity.getCacheDir(), "compress_" + image.getName());
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (options.getMaxSize() > 0 && bytes.size() > options.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out;
    }

    private static void write(Bitmap bitmap, int quality, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir);
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
    }
}
