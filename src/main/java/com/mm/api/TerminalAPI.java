/*
 * Remote contract with one handler. Calls are formatted as JSON and pass through the session
 * interceptor named in @Remote.
 */
package com.mm.api;

import com.mm.dto.RestResult;
import com.mm.rmi.core.annotation.Handler;
import com.mm.rmi.core.annotation.Remote;
import com.mm.rmi.core.compressor.ZipInvocationCompressor;
import com.mm.rmi.core.formatter.JsonInvocationFormatter;

import java.util.Map;

@Remote(formatter = JsonInvocationFormatter.class, interceptors = { "sessionInvocationInterceptor" })
public interface TerminalAPI {

	// Only this handler sets a compressor, which zips its payload.
	@Handler(compressor = ZipInvocationCompressor.class)
	public RestResult randomLook(Map<String, String> parameters);
}
