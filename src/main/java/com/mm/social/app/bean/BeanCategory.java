/*
 * Adds a local state to the category DTO, so rows of the local category table can be marked usable
 * (0) or deleted (1) without being removed.
 */
package com.mm.social.app.bean;

import com.mm.dto.CategoryDTO;

import java.io.Serializable;

/**
 * 分类包装类
 * 
 */
public class BeanCategory extends CategoryDTO implements Serializable
{
	private static final long serialVersionUID = -4067038223705160082L;

	public static final int STATE_USEFUL = 0; // 状态：可用
	public static final int STATE_USELESS = 1; // 状态：不可用（删除）

	public int localState; // SQLite存储本地分类Category的本地状态，如可用(0)，已删除(1)等

	public BeanCategory()
	{

	}

	public int getLocalState()
	{
		return localState;
	}

	public void setLocalState(int localState)
	{
		this.localState = localState;
	}

	@Override
	public String toString()
	{
		// Lists the local state and every inherited getter, plus the class, the hash code and the
		// superclass's own toString output.
		return "BeanCategory [localState=" + localState + ", getCategoryId()=" + getCategoryId() + ", getCategoryName()=" + getCategoryName()
				+ ", getCategoryCode()=" + getCategoryCode() + ", getCategoryLevel()=" + getCategoryLevel() + ", getParentId()=" + getParentId()
				+ ", getParentName()=" + getParentName() + ", getStatus()=" + getStatus() + ", getMemo()=" + getMemo() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}

}
