/*
 * Holds one outfit as it is stored in the local match table: its local and server ids, picture
 * paths and size, timestamps, the ids of its clothes, tags, a template and a sync state.
 */
package com.mm.social.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class BeanMatch implements Serializable
{
	private static final long serialVersionUID = 83654987765181791L;

	/**
	 * These state values are the same as those of BeanClothes: 0, 2 and 3 are an unsynced add,
	 * edit and delete, 1 is synced and 4 is unusable.
	 */
	public static final int STATE_NOSYNS = 0; // 状态：新增未同步
	public static final int STATE_SYNS = 1; // 状态：已同步
	public static final int STATE_MODIFY = 2; // 状态：更新未同步
	public static final int STATE_DELETE = 3; // 状态：已删除未同步
	public static final int STATE_USELESS = 4; // 状态：无用（删除）

	/**
	 * A template number equals the count of clothes its layout holds, from one to three.
	 */
	public static final int TEMPLATE_1 = 1; // 一个衣服
	public static final int TEMPLATE_2 = 2; // 两个衣服
	public static final int TEMPLATE_3 = 3; // 三个衣服

	public int localId; // 本地穿搭ID
	public long netId; // SVR端穿搭ID
	public long userId; // 用户ID
	public String localPic; // 本地穿搭返图路径
	public String netPic; // 网络穿搭反图路径
	public Date addTime; // 增加时间
	public Date modifyTime; // 修改时间
	/**
	 * Clothes ids are held as strings, one for each item in the outfit.
	 */
	public ArrayList<String> cids = new ArrayList<String>(); // 搭配中衣服ID列表
	public ArrayList<String> tags = new ArrayList<String>(); // 标签
	public int localState; // DB中存储此穿搭的本地状态，如新增（未同步），更新（未同步），已同步
	public int clothesCount; // 穿搭中衣服的个数
	public int templateType;
	public int width; // 图片的宽度
	public int height;// 图片的高度

	public BeanMatch()
	{

	}

	@Override
	public String toString()
	{
		return "BeanMatch [localId=" + localId + ", netId=" + netId + ", userId=" + userId + ", localPic=" + localPic + ", netPic=" + netPic + ", addTime="
				+ addTime + ", modifyTime=" + modifyTime + ", cids=" + cids + ", tags=" + tags + ", localState=" + localState + ", clothesCount="
				+ clothesCount + ", templateType=" + templateType + "]";
	}

}
