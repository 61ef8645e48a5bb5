/*
 * Converts between EXIF orientation codes and counts of quarter turns, and writes a rotation into
 * an image file's orientation tag.
 */
package com.mm.social.app.util;

import android.media.ExifInterface;

import java.io.IOException;

public class UtilExif {
	public static int getRotateAngle(int rotateFactor) {
		int orientation = 1; // EXIF_ORIENTATION_NORMAL;

		// Java's % keeps the sign, so negative turns have their own cases: -1 maps like 3, and
		// multiples of 4 stay 1.
		switch (rotateFactor % 4) {
		case 3:
		case -1:
			orientation = 8; // EXIF_ORIENTATION_ROTATE_270;
			break;
		case 2:
		case -2:
			orientation = 3; // EXIF_ORIENTATION_ROTATE_180;
			break;
		case 1:
		case -3:
			orientation = 6; // EXIF_ORIENTATION_ROTATE_90;
			break;
		}

		return orientation;
	}

	public static int getRotateFactor(int orientation) {
		int rotateFactor = 0;

		// Codes other than 3, 6 and 8 give 0, so a round trip through getRotateAngle turns them
		// into 1.
		switch (orientation) {
		case 0x03:
			rotateFactor = 2; // EXIF_ORIENTATION_ROTATE_180;
			break;
		case 0x06:
			rotateFactor = 1; // EXIF_ORIENTATION_ROTATE_90;
			break;
		case 0x08:
			rotateFactor = 3; // EXIF_ORIENTATION_ROTATE_270;
			break;
		}

		return rotateFactor;
	}

	public void saveRotateExif(String fileName, int rotateFactor) throws IOException {
		if (fileName == null || fileName.trim().length() == 0)
			return;

		ExifInterface exif = new ExifInterface(fileName);
		int values = getRotateAngle(rotateFactor);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + values);
		exif.saveAttributes();
	}
}
