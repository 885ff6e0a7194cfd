/*
 * Keeps one shared loader with a fixed pool of three threads that download and decode images.
 * Every ImageView change happens on the main thread, through a handler bound to the main looper.
 * DisplayImage records each view's latest URL in imageViews, and a finished download checks that
 * record again before it sets its bitmap.
 */
package com.solvirel.thehiphop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads logos from their URLs on a background thread and shows them in their ImageViews. Loaded
 * images are kept in memory by URL. A recycled ImageView shows only the last URL asked for it.
 */
public class ImageLoader {
	private static String tagAppClass = "ImageLoader";
	private static ImageLoader instance = null;

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys, so recording a view here does not keep a discarded view alive.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any return, so an older download still in flight for this view fails its
		// URL check.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.isEmpty()) {
			imageView.setImageDrawable(null);
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Cleared first so a reused view does not show its previous image while this one
		// downloads.
		imageView.setImageDrawable(null);
		executor.submit(new PhotoLoader(url, imageView));
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap;
			try (InputStream is = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				Log.e(tagAppClass, "PhotoLoader():: Could not load " + url + " " + e);
				return;
			}
			// A stream that does not decode gives null and nothing is cached, so a later
			// DisplayImage for the URL tries again; the same holds after an exception.
			if (bitmap == null) {
				return;
			}
			cache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked on the main thread at the moment of setting, because the view may
					// have been given another URL after this download began.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
