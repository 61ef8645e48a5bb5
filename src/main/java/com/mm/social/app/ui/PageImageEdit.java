/*
 * Lets the user turn a picture in quarter steps and save the turns as EXIF orientation, returning
 * the target URI to the caller. onCreate reads the source and target URIs, and LoadImageTask
 * decodes an upright preview into bitmap. Each turn button runs EditImageTask in the background,
 * which swaps in a rotated bitmap and updates rotate. The ok button runs the same task with
 * SAVE_BITMAP: it copies the file if needed, writes the combined orientation and finishes with a
 * result. bitmap and rotate are shared between the tasks and the UI thread.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilBitmap;
import com.mm.social.app.util.UtilExif;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PageImageEdit extends PageBase {

	/**
	 * Operation codes passed to EditImageTask.execute and matched again in its onPostExecute
	 * through opt.
	 */
	private final int SAVE_BITMAP = 1;
	private final int ROTATE_LEFT = 2;
	private final int ROTATE_RIGHT = 3;
	private Uri imageUri;
	private Uri imageSrc;
	private ImageView img;
	private ImageButton turnLeft;
	private ImageButton turnRight;
	private ImageButton ok;
	/**
	 * The bitmap shown in img; each successful turn replaces and recycles the previous one, and
	 * onDestroy recycles the last.
	 */
	private Bitmap bitmap;
	/**
	 * Net quarter turns since loading: right adds one, left subtracts one, and only once the
	 * rotated bitmap is in place; saveBitmap adds it to the picture's stored EXIF turn.
	 */
	private int rotate;

	public static final String KEY_TARGET_IMAGE = "key_target_image";
	public static final String KEY_SRC_IMAGE = "key_src_image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_edit_page);
		getSupportActionBar().hide();
		init();
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		findView();
		setListener();
	}

	public void findView() {
		img = (ImageView) findViewById(R.id.cloth_img);
		turnLeft = (ImageButton) findViewById(R.id.btn_turnleft);
		turnRight = (ImageButton) findViewById(R.id.btn_turnright);
		ok = (ImageButton) findViewById(R.id.btn_ok);
	}

	public void setListener() {
		turnLeft.setOnClickListener(turnLeftListener);
		turnRight.setOnClickListener(turnRightListener);
		ok.setOnClickListener(okListener);
	}

	public void handleInput(Bundle savedInstanceState) {

		// On first launch both URIs come from the intent extras and the page finishes if either is
		// missing; after recreation they come from the bundle that onSaveInstanceState wrote under
		// the same keys.
		if (savedInstanceState == null) {
			this.imageUri = getIntent().getParcelableExtra(KEY_TARGET_IMAGE);
			this.imageSrc = getIntent().getParcelableExtra(KEY_SRC_IMAGE);

			if (this.imageUri == null || this.imageSrc == null) {
				finishWithEmpty();
			}
		} else {
			this.imageUri = savedInstanceState.getParcelable(KEY_TARGET_IMAGE);
			this.imageSrc = savedInstanceState.getParcelable(KEY_SRC_IMAGE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_TARGET_IMAGE, imageUri);
		outState.putParcelable(KEY_SRC_IMAGE, imageSrc);
	}

	public void displayContent() {
		// The task takes no arguments; it reads imageSrc directly.
		new LoadImageTask().execute();
	}

	private void finishWithEmpty() {
		setResult(RESULT_OK, null);
		finish();
	}

	private void finishWithImageUri() {
		// The file work runs on the background thread, and the page finishes from
		// EditImageTask.onPostExecute once it is done.
		new EditImageTask().execute(SAVE_BITMAP);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Copies the source to the target when their paths differ (a camera photo is edited in its own
	 * file), then writes the turns into the target's EXIF orientation in either case.
	 */
	private void saveBitmap() throws Exception {
		InputStream in = null;
		OutputStream out = null;

		try {
			// Only the path parts are compared, so two URIs with equal paths count as the same
			// file and nothing is copied.
			if (!imageSrc.getPath().equals(imageUri.getPath())) {
				in = getContentResolver().openInputStream(imageSrc);
				out = getContentResolver().openOutputStream(imageUri);
				UtilStream.saveStreamToFile(in, out);
			}

			// write back the exif info.
			UtilLog.i("ExifInterface", "writing exif.");
			String file = imageUri.getPath();
			// A picture without EXIF support (a PNG on Android 7-10) throws here; the copy stands.
			try {
				// ExifInterface is opened on imageUri.getPath(), so the target must be a URI whose
				// path names a local file.
				ExifInterface exif = new ExifInterface(file);
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				int oldRotateFactor = UtilExif.getRotateFactor(orientation);

				// Example: a picture stored with one quarter turn that the user turned right twice
				// has rotate 2, so getRotateAngle receives 3.
				orientation = UtilExif.getRotateAngle(oldRotateFactor + rotate);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
				exif.saveAttributes();
			} catch (IOException e) {
				UtilLog.w("ExifInterface", "writing exif failed.", e);
			}
			UtilLog.i("ExifInterface", "writing end.");

		} catch (Exception e) {
			throw e;
		} finally {
			// Both streams are closed here, whether the copy or the EXIF step threw.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	private View.OnClickListener turnLeftListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplication(), "向左翻转", Toast.LENGTH_SHORT).show();
			new EditImageTask().execute(ROTATE_LEFT);
		}
	};

	private View.OnClickListener turnRightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplication(), "向右翻转", Toast.LENGTH_SHORT).show();
			new EditImageTask().execute(ROTATE_RIGHT);
		}
	};
	private View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishWithImageUri();
		}

	};

	class EditImageTask extends AsyncTask<Integer, Integer, Object> {

		private int opt;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The turn buttons stay off until onPostExecute, so only one turn works on bitmap at a
			// time and rotate stays in step with the image shown.
			turnLeft.setEnabled(false);
			turnRight.setEnabled(false);
		}

		@Override
		protected Object doInBackground(Integer... params) {
			// Kept on the task so that onPostExecute knows which operation produced the result;
			// every click creates a new task.
			opt = params[0];
			try {
				switch (opt) {
				case SAVE_BITMAP:
					saveBitmap();
					return Boolean.TRUE;
					
				case ROTATE_LEFT:
					return UtilBitmap.rotateBitmap(bitmap, -90f);
				case ROTATE_RIGHT:
					return UtilBitmap.rotateBitmap(bitmap, 90f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception or an unmatched code gives null, which onPostExecute treats as failure.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			turnLeft.setEnabled(true);
			turnRight.setEnabled(true);
			
			switch (opt) {
			case SAVE_BITMAP:
				// Null means saveBitmap threw, so the page finishes with RESULT_CANCELED and no
				// data; otherwise the target URI goes back as the intent data.
				if (result == null) {
					setResult(RESULT_CANCELED);
					finish();
					break;
				}
				Intent data = new Intent();
				data.setData(imageUri);
				setResult(RESULT_OK, data);
				finish();
				break;
			case ROTATE_LEFT:
				if (result == null) {
					break;
				}
				// The old bitmap is recycled only after the rotated copy exists, because
				// rotateBitmap read from it in the background.
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = (Bitmap) result;
				img.setImageBitmap(bitmap);
				rotate--;
				break;
			case ROTATE_RIGHT:
				if (result == null) {
					break;
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = (Bitmap) result;
				img.setImageBitmap(bitmap);
				rotate++;
				break;
			}
		}
	}

	class LoadImageTask extends AsyncTask<Uri, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(Uri... params) {
			Bitmap img = null;
			try {
				// Reads the source's EXIF orientation so the preview is drawn upright;
				// rotateFactor counts quarter turns, so a factor of 3 turns it by 270 degrees.
				ExifInterface exif = new ExifInterface(imageSrc.getPath());
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				int rotateFactor = UtilExif.getRotateFactor(orientation);

				// The screen width is passed for both size arguments.
				img = UtilBitmap.loadBitmap(new File(imageSrc.getPath()),
						App.screenWidth, App.screenWidth);

				if (rotateFactor != 0) {
					img = UtilBitmap.rotateBitmap(img, 90 * rotateFactor);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failure this holds whatever was decoded so far, possibly null, and a null
			// result leaves the view and bitmap unchanged.
			return img;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			Log.i("ImageEdit", "result:" + result);

			if (result != null) {
				img.setImageBitmap(result);
				// Later turns start from this bitmap.
				bitmap = result;
			}
			
		}

	}
}
