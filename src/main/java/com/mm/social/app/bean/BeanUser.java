/*
 * Extends the customer DTO with the last login time, the last sync time of the user's personal
 * space and a flag for wardrobe changes.
 */
package com.mm.social.app.bean;

import com.mm.dto.CustomerDTO;

import java.util.Date;

/**
 * 用户包装类
 * 
 */
public class BeanUser extends CustomerDTO
{
	private static final long serialVersionUID = 4254914725788639182L;

	/**用户最后登录时间**/
	private Date lastLoginTime;
	/**用户对应的个人空间最后同步时间**/
	private Date syncTime;
	
	private boolean hasWardrobeChanged;
	

	public Date getLastLoginTime()
	{
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime)
	{
		this.lastLoginTime = lastLoginTime;
	}

	public Date getSyncTime()
	{
		return syncTime;
	}

	public void setSyncTime(Date syncTime)
	{
		this.syncTime = syncTime;
	}

	/**
	 * The public user is a fresh instance whose customer id is -1; no other field is set.
	 */
	public static BeanUser getPublicUser()
	{
		BeanUser user = new BeanUser();
		user.setCustomerId(-1l);
		return user;
	}

	public boolean isHasWardrobeChanged() {
		return hasWardrobeChanged;
	}

	public void setHasWardrobeChanged(boolean hasWardrobeChanged) {
		this.hasWardrobeChanged = hasWardrobeChanged;
	}

}
