package com.mm.social.app.ui;

/**
 * 图片调整页面
 */
public class PagePictureAdjust extends PageBase{

}
