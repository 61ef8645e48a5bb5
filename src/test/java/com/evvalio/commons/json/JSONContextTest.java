/*
 * Round-trips a small bean graph through JSONContext. Serializing needs no type hints.
 * Deserializing is given Size as a candidate class, so a value held in an Object-typed property
 * comes back as a Size bean, while the typed list comes back with Size elements.
 */
package com.evvalio.commons.json;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JSONContextTest {
	public static class Size {
		private int width;
		private Double ratio;
		public int getWidth() { return width; }
		public void setWidth(int width) { this.width = width; }
		public Double getRatio() { return ratio; }
		public void setRatio(Double ratio) { this.ratio = ratio; }
	}

	public static class Photo {
		private String path;
		private List<Size> sizes;
		/**
		 * The property is declared as Object, so its declared type gives the deserializer nothing
		 * to go on, and the candidate classes decide what it becomes.
		 */
		private Object main;
		public String getPath() { return path; }
		public void setPath(String path) { this.path = path; }
		public List<Size> getSizes() { return sizes; }
		public void setSizes(List<Size> sizes) { this.sizes = sizes; }
		public Object getMain() { return main; }
		public void setMain(Object main) { this.main = main; }
	}

	@Test
	public void serializeAndDeserialize() {
		Size size = new Size();
		size.setWidth(200);
		size.setRatio(1.5);
		Photo photo = new Photo();
		photo.setPath("files/a.jpg");
		photo.setSizes(Arrays.asList(size));
		photo.setMain(size);

		String json = JSONContext.newInstance().serialize(photo);
		// Passing Size.class here is what makes the cast to Size below succeed.
		Photo back = JSONContext.newInstance(Size.class).deserialize(json, Photo.class);

		assertEquals("files/a.jpg", back.getPath());
		assertEquals(200, back.getSizes().get(0).getWidth());
		// The ratio comes back as a Double equal to 1.5, matching the wrapper type of the
		// property.
		assertEquals(Double.valueOf(1.5), ((Size) back.getMain()).getRatio());
	}
}
