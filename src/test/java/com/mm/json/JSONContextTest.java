/*
 * Tests the com.mm.json JSONContext. An order graph with a Long, a Date, a char, a list of beans
 * and an Object-valued map survives serializing and deserializing. Map values typed only as Object
 * come back as one of the candidate classes given to newInstance: the note entry, which has only
 * text, becomes a Note, and the gift entry, which has a name and a count, becomes an Item.
 * Separate tests cover toList, toMap, and addTargetType forcing a type at a JSON path.
 */
package com.mm.json;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONContextTest {
	public static class Item {
		private String name;
		private int count;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
	}

	public static class Note {
		private String text;
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
	}

	public static class Order {
		private Long id;
		private Date created;
		private List<Item> items;
		private Map<String, Object> extras;
		private char grade;
		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public Date getCreated() { return created; }
		public void setCreated(Date created) { this.created = created; }
		public List<Item> getItems() { return items; }
		public void setItems(List<Item> items) { this.items = items; }
		public Map<String, Object> getExtras() { return extras; }
		public void setExtras(Map<String, Object> extras) { this.extras = extras; }
		public char getGrade() { return grade; }
		public void setGrade(char grade) { this.grade = grade; }
	}

	static Item item(String name, int count) {
		Item item = new Item();
		item.setName(name);
		item.setCount(count);
		return item;
	}

	@Test
	public void graphRoundTripsAndPicksCandidateByPropertyNames() {
		Order order = new Order();
		order.setId(7L);
		// The Date must come back with exactly the same millisecond value.
		order.setCreated(new Date(1400000000000L));
		order.setGrade('A');
		// The embedded quotes must be escaped on output and restored on input.
		order.setItems(Arrays.asList(item("coat", 2), item("hat \"red\"", 1)));
		Map<String, Object> extras = new HashMap<String, Object>();
		Note note = new Note();
		note.setText("gift");
		extras.put("note", note);
		extras.put("gift", item("scarf", 1));
		order.setExtras(extras);

		String json = JSONContext.newInstance().serialize(order);
		// Both candidate classes are offered for values declared as Object; serialization takes
		// none.
		Order back = JSONContext.newInstance(Item.class, Note.class).deserialize(json, Order.class);

		assertEquals(Long.valueOf(7), back.getId());
		assertEquals(1400000000000L, back.getCreated().getTime());
		assertEquals('A', back.getGrade());
		assertEquals("hat \"red\"", back.getItems().get(1).getName());
		assertEquals(2, back.getItems().get(0).getCount());
		assertEquals("gift", ((Note) back.getExtras().get("note")).getText());
		assertEquals("scarf", ((Item) back.getExtras().get("gift")).getName());
	}

	@Test
	public void listsMapsAndTargetTypes() {
		JSONContext context = JSONContext.newInstance();
		// The element class turns each JSON object into an Item bean.
		List<Item> items = context.toList("[{\"name\":\"a\",\"count\":3}]", Item.class);
		assertEquals(3, items.get(0).getCount());
		// The JSON number 5 becomes a Long value under the String key "x".
		Map<String, Long> map = context.toMap("{\"x\":5}", String.class, Long.class);
		assertEquals(Long.valueOf(5), map.get("x"));
		// a value forced to a type by its path, where the declared type is Object
		Map<?, ?> forced = JSONContext.newInstance().addTargetType("$.v", Item.class)
				.deserialize("{\"v\":{\"name\":\"b\"}}", Map.class);
		// Succeeds only because the "$.v" path forced Item, since the target Map declares no value
		// type.
		assertEquals("b", ((Item) forced.get("v")).getName());
	}
}
