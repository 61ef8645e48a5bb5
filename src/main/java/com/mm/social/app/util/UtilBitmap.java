/*
 * Bitmap helpers. loadBitmap decodes a file in two passes, first the size and then a power-of-two
 * subsample that fits the limits. compressSaveImage and saveBitmap2file both write JPEG through
 * save. rotateBitmap returns a rotated copy.
 */
package com.mm.social.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class UtilBitmap {

	/**
	 * 按 inSampleSize 解码，使图片不超过 maxW x maxH。
	 */
	public static Bitmap loadBitmap(File f, int maxW, int maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
		// For example, 3000x2000 with 1024x1024 limits: sample 1 gives 3000, sample 2 gives 1500,
		// both too wide, and sample 4 gives 750x500, so the result is 4.
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
		opts.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
	}

	/** 最小的 2 的幂，使宽高都不超过限制 */
	static int sampleSize(int w, int h, int maxW, int maxH) {
		int sample = 1;
		// Integer division, and doubling only, so the result is always a power of two.
		while (w / sample > maxW || h / sample > maxH) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap rotateBitmap(Bitmap b, float degrees) {
		// A null bitmap, or a multiple of 360 degrees, returns the same object rather than a copy.
		if (b == null || degrees % 360 == 0) {
			return b;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees);
		// Builds a new bitmap with filtering; the source bitmap is left as it was.
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	/**
	 * 缩放到不超过 maxW x maxH 后存为 JPEG。
	 * 
	 * @return 是否成功
	 */
	public static boolean compressSaveImage(String srcPath, String destPath, int maxW, int maxH) {
		Bitmap bitmap = loadBitmap(new File(srcPath), maxW, maxH);
		if (bitmap == null) {
			return false;
		}
		try {
			// Also false when compress reports failure.
			return save(bitmap, new File(destPath));
		} catch (IOException e) {
			UtilLog.w("UtilBitmap", "compressSaveImage " + e.getMessage());
			return false;
		}
	}

	/**
	 * 存到存储目录下的 fileName（JPEG）。
	 */
	public static void saveBitmap2file(Bitmap b, String fileName) {
		try {
			save(b, new File(UtilFile.getStorgeDir(), fileName));
		} catch (Exception e) {
			// Turns any failure, checked or not, into an unchecked exception that names the file.
			throw new IllegalStateException("保存图片失败: " + fileName, e);
		}
	}

	private static boolean save(Bitmap b, File dest) throws IOException {
		FileOutputStream out = new FileOutputStream(dest);
		try {
			// Quality 90 of 100.
			return b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closes the stream even if compress throws.
			out.close();
		}
	}
}
