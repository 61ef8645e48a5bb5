/*
 * Builds the remote-invocation proxy for FashionAPI on first request and keeps it in a static
 * field for later calls. If building the client or the proxy fails, the exception is printed and
 * null is returned. The field stays null, so the next call tries to build again.
 */
package com.mm.social.app.util;

import com.mm.api.FashionAPI;
import com.mm.rmi.client.Configuration;
import com.mm.rmi.client.RemoteMethodInvocationClient;
import com.mm.rmi.client.exception.ClientBuildException;
import com.mm.rmi.client.exception.RemoteUninvokableInterfaceException;
import com.mm.social.app.service.NetWorkInterceptor;
import com.mm.social.app.sys.Constants;

public class UtilRMI {

	// 远程调用的接口
	private static FashionAPI fashionAPI;

	public static FashionAPI getFashionAPI() {
		try {
			// 配置信息
			if (fashionAPI == null) {
				Configuration configuration = new Configuration();
				configuration.setHost(Constants.Base_Server_Url);// 设置服务器地址
				configuration.getInterceptors().add(new NetWorkInterceptor());// 添加拦截器
				// Chooses between "rmi" and "/rmi" for the root, depending on whether the
				// configured server address already ends with a slash.
				if (Constants.Base_Server_Url.endsWith("/")) {
					configuration.setRoot("rmi");
				} else {
					configuration.setRoot("/rmi"); // rmi url的根
				}
				configuration.setCharset("UTF-8"); // 字符集
				configuration.setLength(1024 * 100); // 数据包的长度 单位：字节
				// 构造客户端
				RemoteMethodInvocationClient client = RemoteMethodInvocationClient.build(configuration);
				fashionAPI = client.getRemoteService(FashionAPI.class);
			}
		} catch (ClientBuildException e) {
			e.printStackTrace();
		} catch (RemoteUninvokableInterfaceException e) {
			e.printStackTrace();
		}
		return fashionAPI;
	}
}
