/*
 * Tests the static com.mm.rmi.common.json JSONContext. describe builds a report that maps JSON
 * paths such as "$.payload" to runtime type names. deserialize uses that report to restore types
 * the declared ones lose, such as an Item in an Object field or an ArrayList where only List is
 * declared. Further tests cover find and contains on dotted property paths, scalar and map
 * conversions, and how malformed type names in a report are refused or skipped.
 */
package com.mm.rmi.common.json;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONContextTest {
	public static class Item {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	public static class Box {
		private Object payload;
		private List<Item> items;
		private Item[] extra;
		public Object getPayload() { return payload; }
		public void setPayload(Object payload) { this.payload = payload; }
		public List<Item> getItems() { return items; }
		public void setItems(List<Item> items) { this.items = items; }
		public Item[] getExtra() { return extra; }
		public void setExtra(Item[] extra) { this.extra = extra; }
	}

	static Item item(String name) {
		Item item = new Item();
		item.setName(name);
		return item;
	}

	@Test
	public void typeReportRestoresRuntimeTypes() {
		Box box = new Box();
		box.setPayload(item("in object"));
		box.setItems(new ArrayList<Item>(Arrays.asList(item("a"))));
		box.setExtra(new Item[] { item("b") });

		String json = JSONContext.serialize(box);
		// The report is built from the object and its declared root class, so it records where a
		// runtime type differs from, or adds to, the declaration.
		Map<String, String> report = JSONContext.describe(box, Box.class);
		assertEquals(Item.class.getName(), report.get("$.payload"));
		// the report names generic types in a form it parses back
		assertEquals("java.util.ArrayList<" + Item.class.getName() + ">", report.get("$.items"));

		// The JSON alone would not tell the payload's class, so the report supplies it.
		Box back = JSONContext.deserialize(json, report, Box.class);
		assertEquals("in object", ((Item) back.getPayload()).getName());
		assertEquals(ArrayList.class, back.getItems().getClass());
		assertEquals("a", back.getItems().get(0).getName());
		assertEquals("b", back.getExtra()[0].getName());

		// find returns the value's raw JSON text keyed by the path, so a string keeps its quotes.
		assertEquals("\"in object\"", JSONContext.find(json, "payload.name").get("payload.name"));
		assertTrue(JSONContext.contains(json, "payload.name"));
		// A path through a missing property yields false rather than an exception.
		assertFalse(JSONContext.contains(json, "payload.missing.deeper"));
	}

	@Test
	public void scalarsAndCollections() {
		assertEquals(Arrays.asList(1, 2), JSONContext.toList("[1,2]", Integer.class));
		assertEquals(Character.valueOf('x'), JSONContext.deserialize(JSONContext.serialize('x'), Character.class));
		assertEquals(Long.valueOf(9), JSONContext.toMap("{\"k\":9}", String.class, Long.class).get("k"));
		// JSON object keys are text, so the key "1" is converted into the Long key 1.
		assertEquals(Long.valueOf(2), JSONContext.toMap("{\"1\":2}", Long.class, Long.class).get(1L));
	}

	@Test
	public void badTypeReportsAreRefused() {
		String json = "[1]";
		// These names cannot be used: String takes no type argument, HashMap needs two, a
		// primitive cannot be a type argument, and the last is not a class name. Under the root
		// path "$" each one makes the whole call throw.
		for (String type : new String[] { "java.lang.String<java.lang.Long>", "java.util.HashMap<java.lang.Long>",
				"java.util.ArrayList<int>", "not a type" }) {
			try {
				JSONContext.deserialize(json, java.util.Collections.singletonMap("$", type), Object.class);
				fail(type);
			} catch (RuntimeException expected) {
			}
		}
		// a field the report cannot type is skipped, the rest still set
		Box box = JSONContext.deserialize("{\"payload\":[1],\"extra\":[{\"name\":\"n\"}]}",
				java.util.Collections.singletonMap("$.payload", "not a type"), Box.class);
		// The payload is left unset, while the other field still converts.
		assertNull(box.getPayload());
		assertEquals("n", box.getExtra()[0].getName());
		// The report types the root as Long[], so [1] becomes a Long array even though Object was
		// requested.
		assertArrayEquals(new Long[] { 1L }, (Long[]) JSONContext.deserialize(json, java.util.Collections.singletonMap("$", "java.lang.Long[]"), Object.class));
	}
}
