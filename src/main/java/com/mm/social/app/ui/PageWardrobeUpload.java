/*
 * Declares an activity on PageBase that adds no fields or methods.
 */
package com.mm.social.app.ui;

public class PageWardrobeUpload extends PageBase {}
