/*
 * Turns an image URI into a file path, decodes that file downsampled toward the requested bounds,
 * rotates it upright from its EXIF orientation, then JPEG-compresses it toward a size limit in KB.
 * uriToCompressedBytesWithQuality runs getFilePathFromUri, decodeSampledBitmap and
 * compressToMaxSize in that order, and decodeSampledBitmap itself calls readExifRotation and
 * rotateBitmap. Base64 text can also be decoded to a bitmap.
 */
package com.fendavik.support.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Returns a path only for file and content URIs, and for a bare path without a scheme (as the
     * album picker keeps its selection); any other scheme gives null. For content URIs the
     * MediaStore DATA column of the first row is used.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String uriScheme = uri.getScheme();
            if(uriScheme == null || uriScheme.equals("file")) {
                path = uri.getPath();
            } else if (uriScheme.equals("content")) {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // The projection holds only DATA, so column 0 is that value. The finally block
                // closes the cursor even when reading fails.
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    public static byte[] uriToCompressedBytes(Context context, Uri uri, int maxWidth, int maxHeight) {
        // The 100 is a size limit in KB, not a JPEG quality. Because of integer division, any
        // output below 101 × 1024 = 103424 bytes passes.
        return uriToCompressedBytesWithQuality(context, uri, maxWidth, maxHeight, 100);
    }

    /**
     * Returns null when the URI gives no path or the file can't be decoded.
     */
    public static byte[] uriToCompressedBytesWithQuality(Context context, Uri uri, int maxWidth, int maxHeight, int maxSizeKb) {
        byte[] bytes = null;
        String path = getFilePathFromUri(context, uri);
        if (path != null) {
            Bitmap bmp = decodeSampledBitmap(path, maxWidth, maxHeight);
            if (bmp != null) {
                bytes = compressToMaxSize(bmp,maxSizeKb);
            }
        }
        return bytes;
    }

    /**
     * 将图片的bitmap压缩至maxSize(KB)以内的byte数组
     * @param bmp bitmap
     * @param maxSize maxSize(KB)
     * @return 压缩在maxSize(KB)以内byte数组
     */
    public static byte[] compressToMaxSize(Bitmap bmp, int maxSize){
        // The image is first encoded at quality 100. While it is over the limit, it is re-encoded
        // at 80, 70, … down to 10, which is at most eight retries. The last attempt is returned
        // even if it is still over the limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 80;
        while (baos.toByteArray().length / 1024 > maxSize && quality>0) {
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }

    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        // The orientation is read from the file before decoding, because rotateBitmap needs the
        // angle after the bitmap is built.
        int degree = readExifRotation(path);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        final int picHeight = options.outHeight;
        final int picWidth = options.outWidth;
//        如果大于需求的宽高 需要压缩
        int maxScaleheight = picHeight / maxHeight;
        int maxScaleWidth = picWidth / maxWidth;
        int maxScale = maxScaleheight > maxScaleWidth ? maxScaleWidth : maxScaleheight;
        options.inSampleSize = maxScale > 0 ? maxScale : 1;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile yields null for a file it can't decode, and rotateBitmap passes that null
        // through.
        return rotateBitmap(bitmap, degree);
    }

    /**
     * Returns 0 for normal orientation, a missing tag, flip values not matched below, and a file
     * that can't be read, because the IOException is caught here.
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转Bitmap
     *
     * @param b 原图，旋转后被回收
     * @param rotateDegree 旋转角度
     * @return 旋转后的Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap b, int rotateDegree) {
        // The bitmap is rotated around its centre with filtering, and the input bitmap is
        // recycled. Callers must not use b after a non-zero rotation, while a zero angle or null
        // returns b as it is.
        if (rotateDegree != 0 && b != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotateDegree, b.getWidth() / 2, b.getHeight() / 2);
            Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            if (b != null) {
                b.recycle();
            }
            return rotaBitmap;
        } else {
            return b;
        }

    }

    public static Bitmap decodeBase64Bitmap(String encoded) {
        // Null or empty input gives null. Otherwise the text is decoded as Base64 without line
        // wrapping, and decodeByteArray gives null if the bytes are not an image.
        if (TextUtils.isEmpty(encoded)) return null;
        byte[] asBytes = Base64.decode(encoded, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(asBytes, 0, asBytes.length);
    }
}
