/*
 * Declares a page that adds nothing to PageBase.
 */
package com.mm.social.app.ui;

public class PagePlazaContent extends PageBase {
}
