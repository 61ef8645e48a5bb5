/*
 * Empty subclass that adds nothing to BaseActivity.
 */
package com.mm.social.app.ui;

public class BaseTaskActivity extends BaseActivity {
}
