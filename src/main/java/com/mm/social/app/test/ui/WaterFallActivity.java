/*
 * Empty Activity with no overrides, used as the target of TestWaterFall.
 */
package com.mm.social.app.test.ui;

import android.app.Activity;

public class WaterFallActivity extends Activity {
}
