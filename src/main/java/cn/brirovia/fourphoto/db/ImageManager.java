package cn.brirovia.fourphoto.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

/**
 * Stores pictures in the phone's image store and finds their neighbours.
 */
public class ImageManager {
	/** Returned by addImage when external storage is not mounted. */
	public static final Uri ERROR_SDCARD = Uri.parse("error:sdcard");

	/** Stores the bitmap as a JPEG file and returns its new content URI. */
	public static Uri addImage(Context context, Bitmap bitmap) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return ERROR_SDCARD;
		}
		try {
			File file = File.createTempFile("fourphoto", ".jpg",
					Environment.getExternalStorageDirectory());
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			ContentValues values = new ContentValues();
			values.put(Media.DATA, file.getPath());
			values.put(Media.MIME_TYPE, "image/jpeg");
			return context.getContentResolver().insert(
					Media.EXTERNAL_CONTENT_URI, values);
		} catch (IOException e) {
			e.printStackTrace();
			return ERROR_SDCARD;
		}
	}

	/** The _IDs of stored images below id, the nearest first. */
	public static Cursor getPreviousImage(Context context, int id) {
		return query(context, Media._ID + "<?", id, " DESC");
	}

	/** The _IDs of stored images above id, the nearest first. */
	public static Cursor getNextImage(Context context, int id) {
		return query(context, Media._ID + ">?", id, " ASC");
	}

	private static Cursor query(Context context, String selection, int id,
			String order) {
		return context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID }, selection,
				new String[] { String.valueOf(id) }, Media._ID + order);
	}
}
