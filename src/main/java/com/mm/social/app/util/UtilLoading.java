/*
 * Shows or hides a loading view; hiding uses GONE, which also frees its layout space.
 */
package com.mm.social.app.util;

import android.view.View;

public class UtilLoading {

	public static void showLoading(View loadingView) {
		loadingView.setVisibility(View.VISIBLE);
	}

	public static void hideLoading(View loadingView) {
		loadingView.setVisibility(View.GONE);
	}

}
