/*
 * Stand-in for com.shamanland's CommonActivity (the base of ui.PageBase; no registry serves it): a
 * FragmentActivity (support-v4) that offers the platform action bar through the v7 ActionBar type.
 * getSupportActionBar is null when the theme has no action bar (the manifest's Theme.Holo.Light has
 * one). Nothing here touches the window in onCreate, so PageBase can still request window features
 * after super.onCreate.
 */
package com.shamanland.common.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;

public class CommonActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}
}
