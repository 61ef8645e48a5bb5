/*
 * Converts dp to pixels, rounding by adding 0.5 before truncating, with screen density read once
 * into a lazily created singleton.
 */
package com.mm.social.app.util;

import com.mm.social.app.sys.App;

public class UtilDimen {
	private static UtilDimen instance;

	public float density;

	private UtilDimen() {
		density = App.appContext.getResources().getDisplayMetrics().density;
	}

	private static UtilDimen getInstance() {
		if (instance == null)
			instance = new UtilDimen();

		return instance;
	}

	public static int dp2px(float dp) {
		int px = (int) (getInstance().density * dp + 0.5f);
		return px;
	}
}
