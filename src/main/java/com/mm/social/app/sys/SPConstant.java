package com.mm.social.app.sys;

/** 参数配置，<BR>
 * 在SP文件中的KEY */
public interface SPConstant
{

	/** 自动登录 KEY */
	String AUTO_LOGIN = "spk_auto_login";

	/** 上次登录的 用户 id */
	String LAST_USER_ID = "last_user_id";

	/** UUID */
	String DEVICE_ID = "spk_device_id";
	
	/** 是否初次运行 */
	String IS_FIRSTRUN = "is_firstrun";
}
