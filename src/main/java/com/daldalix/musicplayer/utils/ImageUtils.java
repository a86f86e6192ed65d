/*
 * Loads images from the player host into ImageViews with Picasso, showing a bundled disc drawable
 * while loading and on error. getImageUrl builds an http URL from the stored host, or the default
 * host, followed by the path. Every loader goes through getImageUrl.
 */
package com.daldalix.musicplayer.utils;

import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ImageUtils {

    public static String getImageUrl(String path) {
        return String.format("http://%s%s", SPUtils.getInstance().getString(Constants.KEYS.WS_HOST, Constants.DEFAULT_HOST), path);
    }

    /**
     * Returns false only when a resize is requested before the view has been measured (width 0),
     * so the caller can retry later. Otherwise the load starts and the method returns true.
     */
    public static boolean loadImage(String url, ImageView imageView, boolean resize) {
        LogUtils.e(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        if (!resize) {
            // Unresized loads skip Picasso's memory cache, both for reading and for storing.
            Picasso.get().load(getImageUrl(url))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .error(R.drawable.cd)
                    .placeholder(R.drawable.cd)
                    .into(imageView);
        } else {
            if (imageView.getMeasuredWidth() == 0) {
                return false;
            }
            Picasso.get().load(getImageUrl(url))
                    .error(R.drawable.cd)
                    .resize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight())
                    .placeholder(R.drawable.cd)
                    .into(imageView);
        }
        return true;
    }

    public static void loadImage(String url, ImageView imageView) {
        Picasso.get().load(getImageUrl(url))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .error(R.drawable.cd)
                .placeholder(R.drawable.cd)
                .into(imageView);
    }

    /**
     * Unlike the other loaders, this one crops to fill the given box and keeps Picasso's default
     * memory caching.
     */
    public static void loadImage(String url, ImageView imageView, int width, int height) {
        LogUtils.e(width, height);
        Picasso.get().load(getImageUrl(url))
                .resize(width, height)
                //fitCenter and centerCrop can be used with Picasso#resize(int, int) only.
                //Resize must have positive width and height.
                .centerCrop()
                .error(R.drawable.cd)
                .placeholder(R.drawable.cd)
                .into(imageView);
    }
}
