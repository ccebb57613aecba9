/*
 * displayImage tags the view and starts an AsyncTask whose background step calls getBitmap.
 * getBitmap downloads the url into cacheDir when no file is there yet, then decodes the file,
 * shrinking it by powers of two when maxSize is set. On success, onPostExecute checks the tag and
 * notifies the optional listener; on failure, the not-available callback fires from the background
 * thread. clearCache empties the folder.
 */
package com.brisatix.lazyloading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brisatix.hotels.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images off the UI thread. Each download is kept as a file in the cache folder and used
 * again next time. The view is tagged with its url and gets the bitmap only while the tag still
 * names that url, so a recycled row never shows another row's image.
 */
public class ImageLoader {

	public interface OnImageDownloadedLIstener {
		void onImageDisplayed();
	}

	/**
	 * Called on the loading thread when the url gives no image.
	 */
	public interface OnImageNotAvailable {
		void onImageNotAvailable(String url, ImageView imageView);
	}

	private final File cacheDir;

	/**
	 * Widest bitmap decoded, in pixels; 0 means the image's own size.
	 */
	private int maxSize = 0;

	private OnImageNotAvailable onImageNotAvailable;

	public ImageLoader(Activity activity, File cacheDir) {
		this.cacheDir = cacheDir;
		// Creates the cache folder up front, so later FileOutputStream calls have a parent
		// directory.
		cacheDir.mkdirs();
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setOnImageNotAvailable(OnImageNotAvailable onImageNotAvailable) {
		this.onImageNotAvailable = onImageNotAvailable;
	}

	public void displayImage(String url, Activity activity, ImageView imageView) {
		displayImage(url, activity, imageView, null);
	}

	public void displayImage(final String url, Activity activity, final ImageView imageView,
			final OnImageDownloadedLIstener listener) {
		imageView.setTag(url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = getBitmap(url);
				// Runs on the background thread, so a callback that touches the view must post to
				// the UI thread itself.
				if (bitmap == null && onImageNotAvailable != null) {
					onImageNotAvailable.onImageNotAvailable(url, imageView);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// The listener fires only when the bitmap actually reaches the view.
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
					if (listener != null) {
						listener.onImageDisplayed();
					}
				}
			}
		}.execute();
	}

	private Bitmap getBitmap(String url) {
		// The file is named after the url's String.hashCode, which is the same on every run, so a
		// later call for the same url reads the file instead of downloading it again.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// The server has no such image
					connection.disconnect();
					return null;
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				Common.CopyStream(in, out);
				out.close();
				in.close();
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size, halving the decoded size, until the width fits. Example:
			// maxSize 300 and a 1000 px wide image give sample sizes 2 and then 4, decoding about
			// 250 px wide.
			while (maxSize > 0 && bounds.outWidth / options.inSampleSize > maxSize) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				// Not an image, such as a server's error page: not kept
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			// Drops a partly written file, so the next call downloads again.
			file.delete();
			return null;
		}
	}

	public void clearCache() {
		// listFiles returns null when the folder is missing or cannot be read.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
