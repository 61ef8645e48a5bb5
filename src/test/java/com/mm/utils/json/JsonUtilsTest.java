package com.mm.utils.json;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.junit.Test;

import com.mm.dto.MMDate;

public class JsonUtilsTest {
	public static class Item {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/** Shaped like the app's RestResult: typed values inside a Map field. */
	public static class Result {
		private boolean success;
		private Map<String, Object> results = new HashMap<String, Object>();
		private Date at;
		public boolean isSuccess() { return success; }
		public void setSuccess(boolean success) { this.success = success; }
		public Map<String, Object> getResults() { return results; }
		public void setResults(Map<String, Object> results) { this.results = results; }
		@JsonSerialize(using = MMDateSerializer.class)
		public Date getAt() { return at; }
		public void setAt(Date at) { this.at = at; }
	}

	@Test
	public void mapEntriesAreTypedByKey() throws Exception {
		Result result = new Result();
		result.setSuccess(true);
		Item item = new Item();
		item.setName("coat");
		result.getResults().put("item", item);
		result.getResults().put("count", 3);
		Date at = MMDate.MM_Date_Format.parse("2014-05-06 07:08:09");
		result.setAt(at);

		String json = JsonUtils.toJson(result);
		assertTrue(json, json.contains("\"at\":\"2014-05-06 07:08:09\""));

		RestResultDeserializer deserializer = new RestResultDeserializer();
		deserializer.addMapClass("item", Item.class);
		Result back = JsonUtils.toBean(json.replace("\"at\":\"2014-05-06 07:08:09\"", "\"at\":" + at.getTime())
				.replace("}", ",\"unknown\":1}"), Result.class, deserializer);
		assertTrue(back.isSuccess());
		assertEquals("coat", ((Item) back.getResults().get("item")).getName());
		assertEquals(3, back.getResults().get("count"));

		List<Item> items = JsonUtils.toListBean("[{\"name\":\"hat\"}]", Item.class);
		assertEquals("hat", items.get(0).getName());
	}
}
