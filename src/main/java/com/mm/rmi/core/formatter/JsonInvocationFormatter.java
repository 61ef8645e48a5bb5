/*
 * Writes an Invocation as a JSON object holding two entries, report and invocation, and reads it
 * back by parsing report first and passing it into the deserialization of invocation. Any failure
 * is rethrown as FormatterException.
 */
package com.mm.rmi.core.formatter;

import com.mm.rmi.common.json.JSONContext;
import com.mm.rmi.core.Invocation;

import java.util.HashMap;
import java.util.Map;

public class JsonInvocationFormatter implements InvocationFormatter {

	@Override
	public String serialize(Invocation invocation) throws FormatterException {
		try {
			// report is computed from this invocation against Invocation.class and travels beside
			// it, so deserialize can hand it back to JSONContext when rebuilding.
			Map<String, String> report = JSONContext.describe(invocation, Invocation.class);
			Map<String, Object> wrapper = new HashMap<String, Object>();
			wrapper.put("report", report);
			wrapper.put("invocation", invocation);
			return JSONContext.serialize(wrapper);
		} catch (Exception e) {
			throw new FormatterException("can not serialize invocation " + invocation, e);
		}
	}

	@Override
	public Invocation deserialize(String content) throws FormatterException {
		try {
			Map<String, String> wrapper = JSONContext.find(content, "report", "invocation");
			Map<String, String> report = JSONContext.toMap(wrapper.get("report"), String.class, String.class);
			Invocation invocation = JSONContext.deserialize(wrapper.get("invocation"), report, Invocation.class);
			return invocation;
		} catch (Exception e) {
			throw new FormatterException("can not deserialize content " + content + " to invocation", e);
		}
	}
}
