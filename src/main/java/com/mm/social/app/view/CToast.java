/*
 * Toast whose display time is given in milliseconds. show displays it and schedules hide on the
 * main-thread handler after duration. hide removes that pending call and cancels the toast.
 */
package com.mm.social.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示时长以毫秒计的 Toast：时间到或 hide() 时取消。
 */
public class CToast {

	/**
	 * One main-looper handler shared by every instance.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Toast toast;
	private final int duration;
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private CToast(Context context, String text, int duration) {
		// Picks the system length from duration: 3000 gives LENGTH_LONG, and 2000 or less gives
		// LENGTH_SHORT.
		this.toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		this.duration = duration;
	}

	public static CToast makeText(Context context, String text, int duration) {
		return new CToast(context, text, duration);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
		HANDLER.postDelayed(hideRunnable, duration);
	}

	public void hide() {
		// Removes the pending call, so an early hide is not repeated later.
		HANDLER.removeCallbacks(hideRunnable);
		toast.cancel();
	}
}
