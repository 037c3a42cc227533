/*
 * Loads local images into ImageViews through one shared loader: a cache hit is set at once,
 * otherwise a fixed-size thread pool decodes a downsampled bitmap, caches it by path and posts it
 * to the main thread. The view's tag carries the path it asked for last, and the posted Runnable
 * compares it before setting the bitmap. createInstance() has to be called first, and its
 * arguments only count on the first call.
 */
package com.lanbenex.susong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片加载：在后台线程按控件大小缩小解码本地图片，缓存后显示到控件上。
 * 同一控件被复用时，只显示它最后一次请求的图片。
 */
public class LocalImageLoader {

	/** 排队的加载任务先执行最早的（FIFO）还是最新的（LIFO） */
	public enum LoadType {
		FIFO, LIFO
	}

	private static LocalImageLoader instance;

	private final ThreadPoolExecutor executor;
	private final LruCache<String, Bitmap> cache;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private LocalImageLoader(int threadCount, final LoadType type) {
		// ThreadPoolExecutor calls offer() to queue a task when every thread is busy, so
		// overriding it puts LIFO tasks at the head, where the workers take them next.
		LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable r) {
				return type == LoadType.LIFO ? offerFirst(r) : offerLast(r);
			}
		};
		executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
		// Capped at an eighth of the heap the VM may use; sizeOf measures each bitmap in bytes so
		// the cap is in bytes too.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** 第一次调用时按参数创建加载器，以后返回同一个 */
	public static synchronized LocalImageLoader createInstance(int threadCount, LoadType type) {
		if (instance == null) {
			instance = new LocalImageLoader(threadCount, type);
		}
		return instance;
	}

	public void loadImageFromSdCard(final String path, final ImageView imageView) {
		// The tag is set before the cache check, so a decode still pending for an earlier path
		// sees the mismatch.
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Before layout the view reports 0, so 200 pixels is assumed for each side.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : 200;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : 200;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the result would still cover the target both ways; e.g.
		// 4000x3000 for 200x200 stops at 8, giving 500x375.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
