/*
 * Loads, orients, downsamples, rescales and saves bitmaps. Most loaders decode in two passes. The
 * first uses inJustDecodeBounds to read the dimensions without allocating pixels. The second does
 * a full decode with an inSampleSize derived from those dimensions. Orientation comes from the
 * media content provider, or else from EXIF, and is applied by rotating the decoded bitmap.
 * saveImage writes a bitmap as PNG into a temp folder under the app's files directory and returns
 * its path, which the save-scaled method passes on.
 */
package com.torrodex.sportmeeting.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torrodex.sportmeeting.App_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ImageHelper {
	/**
	 * Subfolder of the app's files directory where saveImage writes.
	 */
	private final static String TEMP_FOLDER = "temp";

	/**
	 * Returns the rotation in degrees: 0, 90, 180 or 270. Other EXIF values, or no data at all,
	 * give 0.
	 */
	public static int getOrientation(Context context, Uri photoUri) {

		int result = 0;

		// ask the content provider first, fall back to the EXIF data
		Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

		// The provider's value is used only when the query returns exactly one row. Otherwise the
		// URI path is read as a file for EXIF.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} else {
			try {
				ExifInterface exif = new ExifInterface(photoUri.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						result = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						result = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						result = 270;
						break;
				}
			} catch (IOException ioe) {
				// no orientation data
			}
		}

		// Closed after both branches, since the cursor may be non-null yet skipped for having the
		// wrong row count.
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * The stream is opened twice because the bounds-only decode consumes the first one.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int MAX_IMAGE_DIMENSION) throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dbo);
		is.close();

		int orientation = getOrientation(context, photoUri);

		int rotatedWidth, rotatedHeight;
		// For quarter turns, width and height are swapped so the size limit applies to the image
		// as it will be displayed.
		if (orientation == 90 || orientation == 270) {
			rotatedWidth = dbo.outHeight;
			rotatedHeight = dbo.outWidth;
		} else {
			rotatedWidth = dbo.outWidth;
			rotatedHeight = dbo.outHeight;
		}

		Bitmap srcBitmap;
		is = context.getContentResolver().openInputStream(photoUri);
		if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
			// Example: rotated 4000x3000 with a maximum of 1000 gives ratios 4.0 and 3.0, so
			// inSampleSize is 4. A ratio of 2.5 truncates to 2.
			float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
			float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
			float maxRatio = Math.max(widthRatio, heightRatio);

			// Create the bitmap from file
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (int) maxRatio;
			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		} else {
			srcBitmap = BitmapFactory.decodeStream(is);
		}
		is.close();

		/*
		 * if the orientation is not 0 (or -1, which means we don't know), we
		 * have to do a rotation.
		 */
		if (orientation > 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			// The rotation produces a new bitmap. Filtering is on to smooth the resampled pixels.
			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),
					matrix, true);
		}

		return srcBitmap;
	}

	/**
	 * Pixel-count threshold, not bytes, used by the scale loops.
	 */
	static final int IMAGE_MAX_SIZE = 1200000;

	/**
	 * Returns null if anything throws during decoding.
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		Bitmap bitmap = null;

		BitmapFactory.Options options;
		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int scale = 1;
			// Finds the smallest integer scale where width*height/scale² is at most
			// IMAGE_MAX_SIZE. For example, 4000x3000 (12M pixels) gives 12M, 3M, 1.33M and then
			// 0.75M, so scale is 4.
			for (; (double) (options.outWidth * options.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE; scale++);

			bitmap = readBitmapScaled(options, path, width, height, scale);
		} catch (Exception e) {

		}

		return bitmap;
	}

	/**
	 * The scale only decides whether to subsample at all. The actual sample size comes from
	 * calculateInSampleSize against the requested width and height. A scale of 1 decodes at full
	 * size.
	 */
	private static Bitmap readBitmapScaled(BitmapFactory.Options options, String path, int width,
										   int height, int scale) {

		Bitmap pic;
		if (scale > 1) {
			int reducedScale = scale - 1;

			calculateInSampleSize(options, width, height);

			BitmapFactory.Options newOptions = new BitmapFactory.Options();
			newOptions.inSampleSize = calculateInSampleSize(options, width, height);

			pic = BitmapFactory.decodeFile(path, newOptions);
			System.gc();
		} else {
			pic = BitmapFactory.decodeFile(path);
		}

		return pic;
	}

	/**
	 * Divides each dimension by its target and rounds, then takes the smaller ratio so neither
	 * side drops far below its target. For example, 3000 wide and 4000 high against 1000x1000
	 * gives 4 and 3, so the result is 3. If neither side exceeds its target, the result is 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * The caller owns the returned file. Each call writes a new UUID-named PNG, and nothing here
	 * deletes it. The quality argument has no effect for PNG, which is lossless.
	 */
	public static String saveImage(Bitmap sourceBitmap) throws IOException {
		// create image temporal path
		String tempPath = App_.getInstance().getFilesDir().getAbsolutePath();
		// Ensures exactly one separator before the folder name.
		if (!tempPath.endsWith("/"))
			tempPath += "/";
		tempPath += ImageHelper.TEMP_FOLDER;

		// create temporal image folder if not exists
		new File(tempPath).mkdirs();

		// create image file
		String randomImageName = UUID.randomUUID().toString();
		final String fullPath = tempPath + "/" + randomImageName + ".png";
		FileOutputStream fos = new FileOutputStream(fullPath);

		// compress
		sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

		fos.flush();
		fos.close();

		return fullPath;
	}

	/**
	 * The factor comes from the shorter side, so that side becomes maxSize and the longer one
	 * stays above it. For example, 2000x1000 with maxSize 500 gives a factor of 2, so the result
	 * is 1000x500. When no side reaches maxSize, the same bitmap is returned.
	 */
	public static Bitmap getScaledVersion(Bitmap sourceBitmap, int maxSize) {
		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();
		if (sourceWidth >= maxSize || sourceHeight >= maxSize) {
			float factor;
			if (sourceWidth < sourceHeight) {
				factor = (float) sourceWidth / maxSize;
			} else {
				factor = (float) sourceHeight / maxSize;
			}
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceWidth / factor), (int) (sourceHeight / factor), true);
		}

		return sourceBitmap;
	}

	public static Bitmap getScaledHeightVersion(Bitmap sourceBitmap, int maxHeight) {
		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();
		// For example, a height of 1600 with maxHeight 800 gives a factor of 2, halving both sides
		// and keeping the aspect ratio.
		if (sourceHeight >= maxHeight) {
			float factor = (float) sourceHeight / maxHeight;
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceWidth / factor), (int) (sourceHeight / factor), true);
		}

		return sourceBitmap;
	}

	/**
	 * Saves a copy whose height is at most maxHeight. First a subsampled decode limits memory,
	 * then createScaledBitmap sizes the result from the original dimensions. For example,
	 * 3000x4000 with maxHeight 800 gives a factor of 5, so the result is 600x800 whatever sample
	 * size was used.
	 */
	public static String saveScaledHeightVersion(String sourceFile, int maxHeight) throws IOException {
		// get bitmap dimensions
		int sourceHeight, sourceWidth;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourceFile, options);
		sourceHeight = options.outHeight;
		sourceWidth = options.outWidth;

		String savedPath;
		// if no-need to be scaled
		if (sourceHeight < maxHeight) {
			// load bitmap
			Bitmap resultBitmap = BitmapFactory.decodeFile(sourceFile);

			// save it on temporal path
			savedPath = saveImage(resultBitmap);
		} else {
			int scale = 1;
			BitmapFactory.decodeFile(sourceFile, options);
			for (; (double) (options.outWidth * options.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE; scale++);

			float factor = (float) sourceHeight / maxHeight;
			Bitmap sourceBitmap = readBitmapScaled(options, sourceFile,
					(int) (sourceWidth / factor), (int) (sourceWidth / factor), scale);

			int bitmapWidth = sourceBitmap.getWidth();
			int bitmapHeight = sourceBitmap.getHeight();

			// scale to the target height
			Bitmap resultBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceWidth / factor), (int) (sourceHeight / factor), true);

			bitmapWidth = resultBitmap.getWidth();
			bitmapHeight = resultBitmap.getHeight();

			// save it on temporal path
			savedPath = saveImage(resultBitmap);

			// release memory
			sourceBitmap.recycle();
			resultBitmap.recycle();
		}

		return savedPath;
	}

	/**
	 * Unlike the Bitmap overload, this one only subsamples. The result's size is the source
	 * divided by the sample size and is not resized to exactly maxSize.
	 */
	public static Bitmap getScaledVersion(String sourceFile, int maxSize) {
		// get bitmap dimensions
		int sourceHeight, sourceWidth;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourceFile, options);
		sourceHeight = options.outHeight;
		sourceWidth = options.outWidth;

		Bitmap scaledBitmap;
		// if no-need to be scaled
		if (sourceWidth < maxSize && sourceHeight < maxSize) {
			// only load the bitmap
			scaledBitmap = BitmapFactory.decodeFile(sourceFile);
		} else {
			int scale = 1;
			for (; (double) (options.outWidth * options.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE; scale++);

			float factor;
			if (sourceWidth < sourceHeight) {
				factor = (float) sourceWidth / maxSize;
			} else {
				factor = (float) sourceHeight / maxSize;
			}
			scaledBitmap = readBitmapScaled(options, sourceFile,
					(int) (sourceWidth / factor),
					(int) (sourceWidth / factor), scale);
		}

		return scaledBitmap;
	}

	/**
	 * createTempFile inserts a generated unique string between the prefix and ".jpg". It throws
	 * IOException if the file cannot be created in the public Pictures directory.
	 */
	public static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		return image;
	}
}
