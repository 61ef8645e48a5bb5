/*
 * Round-trips a bean through MapConverterTool: a Garment is flattened into a map of strings, then
 * rebuilt from that map, and the test checks that a boxed Long, a java.sql.Date, an enum, a Class
 * and a primitive int each come back equal. Garment is a plain bean whose getter and setter pairs
 * are the properties the converter reads and writes.
 */
package com.mm.typeconverter;

import static org.junit.Assert.*;

import java.sql.Date;
import java.util.Map;

import org.junit.Test;

public class MapConverterToolTest {
	public enum Kind { COAT, HAT }

	public static class Garment {
		private Long id;
		private String name;
		private Date bought;
		private Kind kind;
		private Class<?> owner;
		private int size;
		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getBought() { return bought; }
		public void setBought(Date bought) { this.bought = bought; }
		public Kind getKind() { return kind; }
		public void setKind(Kind kind) { this.kind = kind; }
		public Class<?> getOwner() { return owner; }
		public void setOwner(Class<?> owner) { this.owner = owner; }
		public int getSize() { return size; }
		public void setSize(int size) { this.size = size; }
	}

	@Test
	public void beanToMapAndBack() {
		Garment garment = new Garment();
		garment.setId(12L);
		garment.setBought(new Date(1400000000000L));
		garment.setKind(Kind.HAT);
		garment.setOwner(String.class);
		garment.setSize(3);

		// Dates are expected as their epoch milliseconds, the map also holds a "class" entry with
		// the bean's class name, and an unset property such as name keeps its key with a null
		// value.
		Map<String, String> map = MapConverterTool.convert(garment);
		assertEquals("12", map.get("id"));
		assertEquals("1400000000000", map.get("bought"));
		assertEquals(Garment.class.getName(), map.get("class"));
		assertTrue(map.containsKey("name"));
		assertNull(map.get("name"));

		// The enum is expected to come back from its constant name and owner from a class name
		// string, both taken from the map above.
		Garment back = MapConverterTool.convert(map, Garment.class);
		assertEquals(Long.valueOf(12), back.getId());
		assertEquals(garment.getBought(), back.getBought());
		assertEquals(Kind.HAT, back.getKind());
		assertEquals(String.class, back.getOwner());
		assertEquals(3, back.getSize());
	}
}
