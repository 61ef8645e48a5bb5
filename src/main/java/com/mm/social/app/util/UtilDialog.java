/*
 * Builds and shows the app's popups, dialogs and toasts from layout resources. Most builders wire
 * each button to run the caller's listener, skipping it when null, and also dismiss. The create
 * methods return a Dialog that is not yet shown, so the caller must show it. The show methods
 * display at once, and some return the PopupWindow so the caller can dismiss it or look up its
 * views. The toast methods share one static CToast so that hideToast can hide the last toast
 * shown.
 */
package com.mm.social.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.view.CToast;

import uk.co.senab.photoview.PhotoView;

public class UtilDialog {
	/**
	 * Holds the toast made by the latest showToast call; each call replaces it, so hideToast
	 * reaches only the most recent one.
	 */
	private static CToast mCToast;

	/**
	 * Shows a full-screen picker popup in which pl handles the photos button and cl the camera
	 * button; text fills the tips label, and v only anchors the window.
	 */
	public static void showAchievePictureDialog(Activity activity, View v, OnClickListener pl,
			OnClickListener cl, String text) {
		ViewGroup contentView = (ViewGroup) View.inflate(activity,
				R.layout.wardrobe_addcloth_dialog, null);
		final Button cbtn = (Button) contentView.findViewById(R.id.btn_add_from_camera);
		final Button pbtn = (Button) contentView.findViewById(R.id.btn_add_from_photos);
		final TextView tips = (TextView) contentView.findViewById(R.id.dialog_tips);
		tips.setText(text);
		// -1, -1 is MATCH_PARENT for both sides, so the inflated root covers the screen and a tap
		// on it outside the inner panel dismisses; true makes the window focusable.
		final PopupWindow takeFaceWindow = new PopupWindow(contentView, -1, -1, true);

		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takeFaceWindow.dismiss();
			}
		});

		// 点击PopupWindow的容器内部不让它消失
		contentView.getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		cbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, so it still sees the popup showing.
				if (cl != null)
					cl.onClick(v);
				takeFaceWindow.dismiss();
			}
		});

		pbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pl != null)
					pl.onClick(v);
				takeFaceWindow.dismiss();
			}
		});

		takeFaceWindow.setTouchable(true);
		takeFaceWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mask_bg));
		takeFaceWindow.setOutsideTouchable(true);
		takeFaceWindow.setAnimationStyle(R.style.popupwindow_animation);
		// v supplies the window token, so it must already be attached to a window.
		takeFaceWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * 选择图片对话框
	 * 
	 * @param activity
	 * @param v
	 * @param pl
	 * @param cl
	 */
	public static void showSelectPhotoDialog(Activity activity, View v, OnClickListener pl,
			OnClickListener cl, String text) {
		// Bottom-sheet variant with the clothes option hidden, leaving camera, photos and cancel;
		// pl handles photos and cl handles camera.
		ViewGroup contentView = (ViewGroup) View.inflate(activity, R.layout.common_select_photo_dialog, null);
		final LinearLayout cbtn = (LinearLayout) contentView.findViewById(R.id.btn_from_camera);
		final LinearLayout pbtn = (LinearLayout) contentView.findViewById(R.id.btn_from_photos);
		final LinearLayout clothes = (LinearLayout) contentView.findViewById(R.id.btn_from_clothes);
		clothes.setVisibility(View.GONE);
		final Button cancelbtn = (Button) contentView.findViewById(R.id.btn_cancel);
		final TextView tips = (TextView) contentView.findViewById(R.id.dialog_tips);
		tips.setText(text);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and
		// fits its content's height.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
		final AlertDialog dialog = new Builder(activity).create();
		Window window = dialog.getWindow();
		
		
		
		// Gravity and animation are set on the window before show, so they apply to the first
		// appearance.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.common_select_photo_style);
		// setContentView must come after show, because AlertDialog installs its own layout while
		// showing and would replace a view set earlier.
		dialog.show();
		dialog.setContentView(contentView, params);

		// A tap on the root that no clickable child takes closes the dialog.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		cbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cl != null)
					cl.onClick(v);
				dialog.dismiss();
			}
		});

		pbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pl != null)
					pl.onClick(v);
				dialog.dismiss();
			}
		});

		// Cancel only dismisses and calls no listener.
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Same bottom sheet with the clothes option left visible; the argument order is pl for photos,
	 * cl for camera and clothOck for clothes.
	 */
	public static void showSelectPhotoDialog(Activity activity, View v, OnClickListener pl,
			OnClickListener cl,OnClickListener clothOck, String text) {
		ViewGroup contentView = (ViewGroup) View.inflate(activity, R.layout.common_select_photo_dialog, null);
		final LinearLayout cbtn = (LinearLayout) contentView.findViewById(R.id.btn_from_camera);
		final LinearLayout pbtn = (LinearLayout) contentView.findViewById(R.id.btn_from_photos);
		final LinearLayout clothBtn = (LinearLayout) contentView.findViewById(R.id.btn_from_clothes);
		final Button cancelbtn = (Button) contentView.findViewById(R.id.btn_cancel);
		final TextView tips = (TextView) contentView.findViewById(R.id.dialog_tips);
		tips.setText(text);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
		final AlertDialog dialog = new Builder(activity).create();
		Window window = dialog.getWindow();
		
		
		
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.common_select_photo_style);
		dialog.show();
		dialog.setContentView(contentView, params);
		
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		cbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cl != null)
					cl.onClick(v);
				dialog.dismiss();
			}
		});
		
		pbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pl != null)
					pl.onClick(v);
				dialog.dismiss();
			}
		});
		// Like the other options, this runs clothOck if given and then dismisses.
		clothBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clothOck != null)
					clothOck.onClick(v);
				dialog.dismiss();
			}
		});
		
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * 输入签名弹窗
	 * 
	 * @param activity
	 * @param v
	 */
	public static PopupWindow showInputSignatureDialog(Activity activity, View v) {
		// Shows the signature layout centred at full width and content height with no listeners
		// attached here; the caller uses the returned window to reach its views and dismiss it.
		final ViewGroup layInputSignature = (ViewGroup) View.inflate(activity,
				R.layout.signature_dialog, null);
		final PopupWindow takeFaceWindow = new PopupWindow(layInputSignature, -1, -2, true);
		takeFaceWindow.setContentView(layInputSignature);
		takeFaceWindow.setTouchable(true);
		takeFaceWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mask_bg));
		takeFaceWindow.setOutsideTouchable(true);
		takeFaceWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		takeFaceWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		return takeFaceWindow;

	}

	/**
	 * Returns a loading dialog that is not yet shown and is not cancelable, so the back key won't
	 * close it and the caller must dismiss it. A null or empty msg keeps the layout's default
	 * text.
	 */
	public static Dialog createLoadingDialog(String msg, Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.base_loading_dialog);
		View v = View.inflate(activity, R.layout.base_loading_dialog, null);
		if (msg != null && msg.length() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.dialog_text);
			tv.setText(msg);
		}
		dialog.setContentView(v);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Builds an unshown confirm dialog in which navigtive goes with the cancel button and
	 * positivel with the ensure button. Back or an outside tap cancels it without calling either
	 * listener.
	 */
	public static Dialog createAlertDialog(String msg, Activity activity,
			android.view.View.OnClickListener positivel, android.view.View.OnClickListener navigtive) {
		final Dialog dialog = new Dialog(activity, R.style.base_alert_dialog);
		View v = View.inflate(activity, R.layout.base_alert_dialog, null);
		if (msg != null && msg.length() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.dialog_text);
			tv.setText(msg);
		}

		v.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here dismiss runs before the listener, the opposite of the picker popups, and
				// the listener receives the tapped button view.
				dialog.dismiss();
				if (navigtive != null)
					navigtive.onClick(v);
			}
		});
		v.findViewById(R.id.dialog_ensure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (positivel != null)
					positivel.onClick(v);
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * Unlike createLoadingDialog, back cancels this one, but outside taps don't; it uses the alert
	 * style and the loading2 layout.
	 */
	public static Dialog createLoadingDialog2(String msg, Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.base_alert_dialog);
		View v = View.inflate(activity, R.layout.loading2, null);
		if (msg != null && msg.length() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.loading_text);
			tv.setText(msg);
		}
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Uses the application context, so no activity is needed; 500 is passed as CToast's duration,
	 * and the toast sits at the bottom with a y offset of 120.
	 */
	public static void showToast(String text) {
		mCToast = CToast.makeText(App.appContext, text, 500);
		mCToast.setGravity(Gravity.BOTTOM, 0, 120);
		mCToast.show();
	}

	public static void showToast(String text, int duration) {
		mCToast = CToast.makeText(App.appContext, text, duration);
		mCToast.setGravity(Gravity.BOTTOM, 0, 120);
		mCToast.show();
	}

	/**
	 * The reference is cleared even when nothing is showing, so a second call does nothing.
	 */
	public static void hideToast() {
		if (mCToast != null) {
			mCToast.hide();
		}
		mCToast = null;
	}

	/**
	 * Full-screen zoomable image popup loaded by URL through the shared image loader; tapping the
	 * image closes it, and view only supplies the anchor window.
	 */
	public static void showImageZoomDialog(String url, View view) {
		final View v = View.inflate(App.appContext, R.layout.zoom_image, null);
		PhotoView image = (PhotoView) v.findViewById(R.id.zoom_image);
		image.setZoomable(true);
		App.imageLoader.displayImage(url, image);
		final PopupWindow zoomImageWindow = new PopupWindow(v, -1, -1, true);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomImageWindow.dismiss();
			}
		});

		zoomImageWindow.setTouchable(true);
		zoomImageWindow.setOutsideTouchable(true);
		zoomImageWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Same as showImageZoomDialog with the zoom_image2 layout, but it returns the window so the
	 * caller can close it.
	 */
	public static PopupWindow showImageZoomDialog2(String url, View view) {
		final View v = View.inflate(App.appContext, R.layout.zoom_image2, null);
		PhotoView image = (PhotoView) v.findViewById(R.id.zoom_image);
		LinearLayout layMenu = (LinearLayout) v.findViewById(R.id.detail_lay);
		image.setZoomable(true);
		App.imageLoader.displayImage(url, image);
		final PopupWindow zoomImageWindow = new PopupWindow(v, -1, -1, true);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomImageWindow.dismiss();
			}
		});
		// Fires only while detail_lay holds key focus; on ACTION_DOWN of back it dismisses, and it
		// returns false so the event keeps travelling.
		layMenu.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK: // 返回键
						zoomImageWindow.dismiss();
						break;
					}

				}
				return false;
			}
		});
		zoomImageWindow.setTouchable(true);
		zoomImageWindow.setOutsideTouchable(true);
		zoomImageWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		return zoomImageWindow;
	}

	/**
	 * Same button wiring as createAlertDialog on the scan layout, with msg shown in url_text.
	 */
	public static Dialog createScanDialog(String msg, Activity activity,
			android.view.View.OnClickListener positivel, android.view.View.OnClickListener navigtive) {
		final Dialog dialog = new Dialog(activity, R.style.base_alert_dialog);
		View v = View.inflate(activity, R.layout.find_scan_dialog, null);
		if (msg != null && msg.length() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.url_text);
			tv.setText(msg);
		}

		v.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (navigtive != null)
					navigtive.onClick(v);
			}
		});
		v.findViewById(R.id.dialog_ensure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (positivel != null)
					positivel.onClick(v);
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * Like createScanDialog, but it also fills title_text; a null or empty title or message hides
	 * its label instead of leaving a blank line.
	 */
	public static Dialog createUrlDialog(String title, String msg, Activity activity,
			android.view.View.OnClickListener positivel, android.view.View.OnClickListener navigtive) {
		final Dialog dialog = new Dialog(activity, R.style.base_alert_dialog);
		View v = View.inflate(activity, R.layout.find_scan_dialog, null);
		if (msg == null || msg.length() <= 0) {
			TextView tv = (TextView) v.findViewById(R.id.url_text);
			tv.setVisibility(View.GONE);
		} else {
			TextView tv = (TextView) v.findViewById(R.id.url_text);
			tv.setText(msg);
		}
		if (title == null || title.length() <= 0) {
			TextView ti = (TextView) v.findViewById(R.id.title_text);
			ti.setVisibility(View.GONE);
		} else {
			TextView ti = (TextView) v.findViewById(R.id.title_text);
			ti.setText(title);
		}

		v.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (navigtive != null)
					navigtive.onClick(v);
			}
		});
		v.findViewById(R.id.dialog_ensure).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (positivel != null)
					positivel.onClick(v);
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}
	
	
	
	/**
	 * Shows a share popup below view. Send calls shareCommit with the anchor view, not the button,
	 * and then closes; back only closes. shareCommit is called without a null check, so it must be
	 * given.
	 */
	public static void showShareDialog(View view,final View.OnClickListener shareCommit){
		final View v = View.inflate(App.appContext, R.layout.share_dialog, null);
		Button btnBack = (Button) v.findViewById(R.id.btn_back);
		Button btnSend = (Button) v.findViewById(R.id.btn_send);
		// The size is converted through UtilDimen so the popup keeps a 350 by 200 dp physical size
		// at any density.
		final PopupWindow shareWindow = new PopupWindow(v,UtilDimen.dp2px(350),UtilDimen.dp2px(200),true);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareWindow.dismiss();
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareCommit.onClick(view);
				shareWindow.dismiss();
			}
		});
		// The popup's top-left corner is placed under view's bottom-left corner.
		shareWindow.showAsDropDown(view);
	};
	
}
