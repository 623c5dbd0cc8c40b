/*
 * Row holder for list adapters. The first call for a row inflates the layout and stores the holder
 * in the row's tag; later calls with the recycled view return that stored holder. Child views are
 * looked up once by id and cached in a SparseArray, and the setters return this so calls can be
 * chained. setImageUrl downloads on a new thread and posts the bitmap to the main thread, using
 * the ImageView's tag to drop results for a URL the row no longer shows.
 */
package com.eltator.gamesdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 列表行的ViewHolder，缓存行内的控件
 */
public class ViewHolder {
    /**
     * One main-looper handler shared by every holder for delivering downloaded bitmaps.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, parent only supplies layout params and the adapter adds the
        // view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A recycled view keeps its original layout because layoutId is ignored here. A null tag
     * returns null, and a tag of another type throws ClassCastException.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id missing from the row yields null, which the setters below then dereference.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast, so asking for the wrong view type fails with ClassCastException where
        // the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 在子线程下载网络图片，下载完成后在主线程显示；行被复用时只显示最后一次请求的图片
     */
    public ViewHolder setImageUrl(int viewId, final String url) {
        final ImageView view = getView(viewId);
        // The tag is set before the download starts. A row reused for another URL overwrites it,
        // so the earlier image fails the check on the main thread and is dropped.
        view.setTag(url);
        // Clears the old image at once so a recycled row does not show the previous item while
        // loading.
        view.setImageDrawable(null);
        // An empty or null url leaves the view blank, with its tag set to that value.
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        // One new thread per call and no cache, so showing the same row again downloads the image
        // again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // url is the non-null side of the comparison, so a null tag simply fails
                        // the match.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    private static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits for connecting and reading; a timeout goes to the catch, and the
            // view stays blank.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, which is handled like a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
