/*
 * Renders the Activity's decor view into a bitmap, writes it as a PNG to an eltator folder under
 * the public Pictures directory and asks the media scanner to index the file. Failures reach the
 * caller as IOException.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取当前界面并存入相册
 */
public class ScreenshotUtils {

    private static final String DIR_NAME = "eltator";

    public static void copytocustompicturelib(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Before layout the view size is 0 and createBitmap would throw, so a window that is not
        // yet shown is reported as an IOException.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new IOException("截图失败：界面未显示");
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("截图失败：无法创建目录 " + dir.getAbsolutePath());
        }
        // The millisecond timestamp gives shots taken at different milliseconds different file
        // names.
        File file = new File(dir, "eltator_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closing and recycling in finally frees the stream and the bitmap memory even if
            // compress throws.
            out.close();
            bitmap.recycle();
        }
        // 通知相册刷新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
