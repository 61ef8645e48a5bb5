/*
 * Exercises ConverterContext, which copies properties between classes by matching property names
 * while converting their types. DTO strings become doubles, a Date becomes its millisecond Long,
 * an int array becomes a long array, and lists, maps and arrays of nested beans are converted
 * element by element. The conversion also runs in reverse. Further tests pin the edge rules: null
 * into a primitive, enums mapped by constant name, unparsable numeric text, and whether a
 * requested collection or map class is honoured.
 */
package com.mm.converter;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ConverterContextTest {
	/**
	 * ItemDTO holds a wrapper Long and a String price, while Item holds a primitive long and a
	 * Double. Every copy between them therefore needs a type conversion.
	 */
	public static class ItemDTO {
		private Long id;
		private String price;
		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getPrice() { return price; }
		public void setPrice(String price) { this.price = price; }
	}

	public static class Item {
		private long id;
		private Double price;
		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public Double getPrice() { return price; }
		public void setPrice(Double price) { this.price = price; }
	}

	public static class ShopDTO {
		private String name;
		private Date opened;
		private List<ItemDTO> items;
		private Map<String, ItemDTO> byCode;
		private ItemDTO[] featured;
		private int[] scores;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getOpened() { return opened; }
		public void setOpened(Date opened) { this.opened = opened; }
		public List<ItemDTO> getItems() { return items; }
		public void setItems(List<ItemDTO> items) { this.items = items; }
		public Map<String, ItemDTO> getByCode() { return byCode; }
		public void setByCode(Map<String, ItemDTO> byCode) { this.byCode = byCode; }
		public ItemDTO[] getFeatured() { return featured; }
		public void setFeatured(ItemDTO[] featured) { this.featured = featured; }
		public int[] getScores() { return scores; }
		public void setScores(int[] scores) { this.scores = scores; }
	}

	/**
	 * Each property has the same name as in ShopDTO but a different type, so each pair exercises
	 * one conversion rule.
	 */
	public static class Shop {
		private String name;
		private Long opened;
		private List<Item> items;
		private Map<String, Item> byCode;
		private Item[] featured;
		private long[] scores;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Long getOpened() { return opened; }
		public void setOpened(Long opened) { this.opened = opened; }
		public List<Item> getItems() { return items; }
		public void setItems(List<Item> items) { this.items = items; }
		public Map<String, Item> getByCode() { return byCode; }
		public void setByCode(Map<String, Item> byCode) { this.byCode = byCode; }
		public Item[] getFeatured() { return featured; }
		public void setFeatured(Item[] featured) { this.featured = featured; }
		public long[] getScores() { return scores; }
		public void setScores(long[] scores) { this.scores = scores; }
	}

	static ItemDTO item(long id, String price) {
		ItemDTO item = new ItemDTO();
		item.setId(id);
		item.setPrice(price);
		return item;
	}

	@Test
	public void dtoToBeanAndBack() {
		ShopDTO dto = new ShopDTO();
		dto.setName("north");
		// One second after the epoch. It becomes Long 1000 in Shop, and a Date with getTime 1000
		// on the way back.
		dto.setOpened(new Date(1000L));
		dto.setItems(Arrays.asList(item(1, "9.5")));
		dto.setByCode(Collections.singletonMap("k", item(2, "3")));
		// The featured element has a null price; only its id is checked after conversion.
		dto.setFeatured(new ItemDTO[] { item(3, null) });
		dto.setScores(new int[] { 4, 5 });

		Shop shop = ConverterContext.convert(dto, Shop.class);
		assertEquals("north", shop.getName());
		assertEquals(Long.valueOf(1000), shop.getOpened());
		assertEquals(Double.valueOf(9.5), shop.getItems().get(0).getPrice());
		assertEquals(2L, shop.getByCode().get("k").getId());
		assertEquals(3L, shop.getFeatured()[0].getId());
		// Each int is widened into the long array, giving {4, 5}.
		assertArrayEquals(new long[] { 4, 5 }, shop.getScores());

		ShopDTO back = ConverterContext.convert(shop, ShopDTO.class);
		assertEquals(1000L, back.getOpened().getTime());
		// On the way back the Double 9.5 is rendered as the text "9.5".
		assertEquals("9.5", back.getItems().get(0).getPrice());
		assertEquals(Long.valueOf(3), back.getFeatured()[0].getId());
		// convertList converts each element to the requested class, so the DTO's Long 1 ends up as
		// primitive 1.
		List<Item> items = ConverterContext.convertList(dto.getItems(), Item.class);
		assertEquals(1L, items.get(0).getId());
	}

	public enum Color { RED }
	/**
	 * Color has only RED while Shade has RED and BLUE, so only RED has a constant of the same name
	 * in Color.
	 */
	public enum Shade { RED, BLUE }

	@Test
	public void rulesAtTheEdges() {
		// a null into a primitive property keeps its default; nothing throws
		assertEquals(0L, ConverterContext.convert(new ItemDTO(), Item.class).getId());
		assertEquals(Color.RED, ConverterContext.convert(Shade.RED, Color.class));
		try {
			ConverterContext.convert(Shade.BLUE, Color.class);
			fail("BLUE is not a Color");
		} catch (RuntimeException expected) {
		}
		try {
			// "cheap" cannot be parsed as a Double, and the resulting NumberFormatException
			// reaches the caller as that type.
			ConverterContext.convert(item(1, "cheap"), Item.class);
			fail("price text is no number");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void collectionsAndMapsTakeTheRequestedClass() {
		// The result is an instance of the requested ArrayList class, not of the source's
		// LinkedList class.
		assertEquals(ArrayList.class, ConverterContext.convert(new LinkedList<String>(Arrays.asList("a")), ArrayList.class).getClass());
		Map<String, String> map = new HashMap<String, String>();
		// A key mapped to null must survive conversion, so the converted map still equals the
		// source.
		map.put("k", null);
		assertEquals(map, ConverterContext.convert(map, Map.class));
		// Requesting TreeMap yields a TreeMap instance.
		assertEquals(TreeMap.class, ConverterContext.convert(map, TreeMap.class).getClass());
		// a null element, with no element type given, stays null
		assertEquals(Arrays.asList("a", null), ConverterContext.convert(new ArrayList<String>(Arrays.asList("a", null)), List.class));
	}
}
