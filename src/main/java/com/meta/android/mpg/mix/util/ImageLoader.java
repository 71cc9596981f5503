/*
 * Shows a placeholder, downloads the image off the main thread, then posts the bitmap back and
 * applies it only if the view still wants the same URL. The view's tag carries that URL between
 * the two steps, so recycled rows drop stale results.
 */
package com.meta.android.mpg.mix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载: 后台下载, 主线程设置到 ImageView
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * @param placeholderResId 加载前显示的图片资源, 0 表示无
     * @param placeholder      加载前显示的图片 (无资源 id 时)
     * @param error            加载失败显示的图片
     * @param onLoaded         加载成功后回调 (主线程)
     */
    public static void loadImage(final ImageView view, final String url, int placeholderResId,
                                 Drawable placeholder, final Drawable error, final Runnable onLoaded) {
        // A nonzero resource id wins; the placeholder drawable is used only when the id is 0.
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        } else if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        // 记录最后请求的 url, 复用的 View 只显示最新的图片
        view.setTag(url);
        // A null or empty URL starts no download: the error drawable, if given, replaces the
        // placeholder, and onLoaded is not called.
        if (TextUtils.isEmpty(url)) {
            if (error != null) {
                view.setImageDrawable(error);
            }
            return;
        }
        // The view has already been changed by this point, so loadImage must be called on the main
        // thread.
        TaskExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                TaskExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A newer call has retagged the view, so neither the bitmap nor the error
                        // drawable is applied.
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            // Runs only after a bitmap has been set, never on failure.
                            if (onLoaded != null) {
                                onLoaded.run();
                            }
                        } else if (error != null) {
                            view.setImageDrawable(error);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts, shorter than RequestClient's.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // Returns null when the bytes are not a decodable image, which leads to the error
                // drawable being shown.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Status codes of 400 and above throw from getInputStream and end up here too,
            // returning null.
            Logger.debug("loadImage fail", url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
