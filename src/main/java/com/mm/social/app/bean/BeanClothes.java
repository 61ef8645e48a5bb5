/*
 * Holds one wardrobe item as it is stored in the local clothes table: its two type levels, its
 * local and server ids, picture paths and size, timestamps, tags and a sync state.
 */
package com.mm.social.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 衣服包装类，用于保存本地的衣服
 * 
 */
public class BeanClothes implements Serializable
{
	private static final long serialVersionUID = 8243668769965373305L;

	public long type1Id;
	public String type1Name;
	public long type2Id;
	public String type2Name;

	public int localId; // 本地服饰ID
	public long netId; // 网络服饰ID
	public long userId; // 用户ID
	public String localPic; // 本地服饰返图路径
	public String netPic; // 网络服饰反图路径
	public Date addTime; // 增加时间
	public Date modifyTime; // 修改时间
	public ArrayList<String> tags = new ArrayList<String>(); // 标签
	public String desc;

	/**
	 * localState takes one of these five values. 0, 2 and 3 mark local adds, edits and deletions
	 * not yet synced, 1 marks a synced item and 4 an unusable one.
	 */
	public static final int STATE_NOSYNS = 0; // 状态：新增未同步
	public static final int STATE_SYNS = 1; // 状态：已同步
	public static final int STATE_MODIFY = 2; // 状态：更新未同步
	public static final int STATE_DELETE = 3;// 状态，已删除未同步
	public static final int STATE_USELESS = 4; // 状态：不可用（删除）
	public int localState; // SQLite存储此衣服的本地状态，如新增（未同步），更新（未同步），已同步

	public String loaclClothesDir; // 服饰所在本地目录，存放本地返图，压缩图片(清晰的服饰图)，缩略图
	public int width; // 图片的宽度
	public int height;// 图片的高度

	public BeanClothes()
	{

	}

	/**
	 * The string leaves out desc, the local directory and the picture width and height.
	 */
	@Override
	public String toString()
	{
		return "BeanClothes [type1Id=" + type1Id + ", type1Name=" + type1Name + ", type2Id=" + type2Id + ", type2Name=" + type2Name + ", localId=" + localId
				+ ", netId=" + netId + ", userId=" + userId + ", localPic=" + localPic + ", netPic=" + netPic + ", addTime=" + addTime + ", modifyTime="
				+ modifyTime + ", tags=" + tags + ", localState=" + localState + "]";
	}
}
