package com.mm.rmi.common.transformer;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TransformerContextTest {
	public enum Mode { PLAIN, ZIP }

	public static class Settings {
		private String host;
		private Integer port;
		private List<String> roots = new ArrayList<String>();
		private Map<String, Object> extra;
		private Object[] values;
		private Mode mode;
		private Class<?> api;
		private Date since;
		public String getHost() { return host; }
		public void setHost(String host) { this.host = host; }
		public Integer getPort() { return port; }
		public void setPort(Integer port) { this.port = port; }
		public List<String> getRoots() { return roots; }
		public void setRoots(List<String> roots) { this.roots = roots; }
		public Map<String, Object> getExtra() { return extra; }
		public void setExtra(Map<String, Object> extra) { this.extra = extra; }
		public Object[] getValues() { return values; }
		public void setValues(Object[] values) { this.values = values; }
		public Mode getMode() { return mode; }
		public void setMode(Mode mode) { this.mode = mode; }
		public Class<?> getApi() { return api; }
		public void setApi(Class<?> api) { this.api = api; }
		public Date getSince() { return since; }
		public void setSince(Date since) { this.since = since; }
	}

	@Test
	public void readsAHandWrittenFileAndRoundTripsAGraph() throws Exception {
		File file = File.createTempFile("settings", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), ("<bean class=\"" + Settings.class.getName() + "\">"
				+ "<property name=\"host\"><value>http://www.styleserver.example:8090/</value></property>"
				+ "<property name=\"port\"><value>8090</value></property>"
				+ "<property name=\"roots\"><collection><value>rmi</value></collection></property></bean>").getBytes("UTF-8"));
		Settings read = (Settings) TransformerContext.transform(file.getPath());
		assertEquals("http://www.styleserver.example:8090/", read.getHost());
		assertEquals(Integer.valueOf(8090), read.getPort());
		assertEquals("rmi", read.getRoots().get(0));

		read.setExtra(new HashMap<String, Object>());
		read.getExtra().put("count", 3L);
		read.getExtra().put("gone", null);
		read.setValues(new Object[] { "a", 2 });
		read.setMode(Mode.ZIP);
		read.setApi(Runnable.class);
		read.setSince(new Date(5000L));
		Settings back = (Settings) TransformerContext.transform(TransformerContext.transform(read));
		assertEquals(Long.valueOf(3), back.getExtra().get("count"));
		assertTrue(back.getExtra().containsKey("gone"));
		assertArrayEquals(new Object[] { "a", 2 }, back.getValues());
		assertEquals(Mode.ZIP, back.getMode());
		assertEquals(Runnable.class, back.getApi());
		assertEquals(5000L, back.getSince().getTime());
		assertEquals("rmi", back.getRoots().get(0));
	}
}
