/*
 * Plain data of one image tag, as public fields with no behaviour: bid, bname, type, pic_x, pic_y,
 * width and height.
 */
package com.mm.social.app.ui.tag;

/**
 * 图片上一个标签的数据：名称、类型与位置
 */
public class TagInfo {

	/** 标签类型，依次对应 tagType "1".."5" */
	public enum Type {
		Brand, Location, CustomPoint, Style, Activity
	}

	public long bid;
	public String bname;
	public Type type;
	public float pic_x;
	public float pic_y;
	public int width;
	public int height;
}
