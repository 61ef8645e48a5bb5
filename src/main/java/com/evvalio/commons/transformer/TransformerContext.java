/*
 * Serializes an object graph to dom4j elements and back by asking an ordered list of transformers
 * in turn. On the write path, transform(Object, Element) picks the first transformer whose support
 * accepts the runtime value. That transformer appends its own element and recurses through the
 * context for nested values, and the context then stamps the class attribute. On the read path,
 * transform(Element, Type) settles the target type from that attribute and the expected type, then
 * dispatches by element tag to the matching transformer, which recurses again for its children.
 * The transformer list is static and shared by every context instance.
 */
package com.evvalio.commons.transformer;

import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;
import com.mm.reflect.Beans;
import com.mm.reflect.ParameterizedTypeImpl;
import com.mm.reflect.Reflector;
import com.mm.reflect.Scalars;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.dom4j.Element;

/**
 * Object graph &lt;-&gt; XML elements. Each value becomes one element whose tag names the
 * transformer that wrote it: &lt;value&gt; (scalars, strings, enums, classes), &lt;array&gt;,
 * &lt;collection&gt;, &lt;map&gt; (of &lt;entry&gt; with a key and a value element), &lt;bean&gt;
 * (of &lt;property name="..."&gt;) and &lt;null/&gt;. Written elements carry a class attribute
 * with the runtime class (for an enum constant, its enum class); when reading, it wins over the
 * expected type, and without it the expected type is used, so a hand-written file may leave it out:
 * &lt;bean class="a.B"&gt;&lt;property name="host"&gt;&lt;value&gt;x&lt;/value&gt;&lt;/property&gt;&lt;/bean&gt;.
 */
public class TransformerContext {
	/**
	 * Tag of the element written for a null value; reading it gives null whatever type is
	 * expected.
	 */
	private static final String NULL = "null";
	/**
	 * Attribute name that transform(Object, Element) sets on each non-null element it returns; map
	 * entry and property holder elements do not get it.
	 */
	private static final String CLASS = "class";
	/**
	 * Order matters: writing takes the first transformer that supports the value, and reading
	 * matches by tag, so each tag in this list must be unique.
	 */
	private static List<Transformer> transformers = new ArrayList<Transformer>();

	static {
		// The bean transformer takes any object, so it comes last.
		transformers.add(new ValueTransformer());
		transformers.add(new ArrayTransformer());
		transformers.add(new CollectionTransformer());
		transformers.add(new MapTransformer());
		transformers.add(new BeanTransformer());
	}

	/**
	 * Adds the element for value under parent and returns it.
	 */
	public Element transform(Object value, Element parent) throws Exception {
		// Null becomes an empty <null/> element with no class attribute, since there is no runtime
		// class to record.
		if (value == null) {
			return parent.addElement(NULL);
		}
		for (Transformer transformer : transformers) {
			if (transformer.support(value)) {
				Element element = transformer.transform(value, parent, this);
				// The attribute is added after the transformer returns, so nested elements written
				// during the call get theirs first. An enum constant with a body has an anonymous
				// subclass as its getClass, so getDeclaringClass is used to record the enum type
				// that Enum.valueOf needs when reading.
				element.addAttribute(CLASS, value instanceof Enum ? ((Enum<?>) value).getDeclaringClass().getName() : value.getClass().getName());
				return element;
			}
		}
		// Reached when no transformer in the list supports the value.
		throw new RuntimeException("can not transform object of type : " + value.getClass());
	}

	/**
	 * Reads the value an element holds, as type unless the element names its own class.
	 */
	public Object transform(Element element, Type type) throws Exception {
		// A <null/> element returns before any class lookup, whatever type is expected.
		if (element.getName().equals(NULL)) {
			return null;
		}
		if (element.attributeValue(CLASS) != null) {
			// Class.forName uses the caller's class loader and throws ClassNotFoundException when
			// the recorded class cannot be found.
			Class<?> actual = Class.forName(element.attributeValue(CLASS));
			// The expected type's arguments are kept only when the recorded class declares the
			// same number of type parameters. E.g. expected List<String> with class
			// java.util.ArrayList becomes ArrayList<String>. A recorded class with a different
			// count falls back to the raw class, so its nested values read as Object.
			Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
			type = arguments != null && actual.getTypeParameters().length == arguments.length
					? new ParameterizedTypeImpl(actual, null, arguments) : actual;
		}
		for (Transformer transformer : transformers) {
			if (transformer.tag().equals(element.getName())) {
				// Dispatch on the kind of type so that transformers can see generic element types;
				// a plain Class or a null type takes the last branch.
				if (type instanceof ParameterizedType) {
					return transformer.transform(element, (ParameterizedType) type, this);
				} else if (type instanceof GenericArrayType) {
					return transformer.transform(element, (GenericArrayType) type, this);
				}
				// With no expected type and no class attribute, the element is read as Object, so
				// a <value> then comes back as its text.
				return transformer.transform(element, type == null ? Object.class : Reflector.rawClass(type), this);
			}
		}
		// Thrown for a tag that no transformer owns, such as a misspelled <beans> in a
		// hand-written file.
		throw new RuntimeException("can not transform element <" + element.getName() + "> to type : " + type);
	}

	/**
	 * The i-th type argument of type, or Object when type has none.
	 */
	private static Type argument(Type type, int i) {
		// For a ParameterizedType, i must be within its argument count. E.g.
		// argument(Map<String,Integer>, 1) gives Integer, and argument(HashMap.class, 1) gives
		// Object.
		return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
	}

	/**
	 * Reads a transformer's element for any kind of Type through one method.
	 */
	private abstract static class TypedTransformer implements Transformer {
		/**
		 * Element name this transformer writes, and the name the context matches when reading.
		 */
		private final String tag;
		/**
		 * Class whose instances the default support accepts; subclasses that need another test
		 * override support.
		 */
		private final Class<?> kind;

		TypedTransformer(String tag, Class<?> kind) {
			this.tag = tag;
			this.kind = kind;
		}

		@Override
		public String tag() {
			return tag;
		}

		@Override
		public boolean support(Object obj) {
			// isInstance is false for null, but the context handles null before asking any
			// transformer.
			return kind.isInstance(obj);
		}

		/**
		 * Adds the element of this transformer's tag under parent and lets write fill it.
		 */
		@Override
		public Element transform(Object value, Element parent, TransformerContext context) throws Exception {
			// The child element is attached to parent before write runs, so nested values that
			// write emits land inside it.
			Element element = parent.addElement(tag);
			write(value, element, context);
			return element;
		}

		/**
		 * Fills the already attached element with the value's content.
		 */
		abstract void write(Object value, Element element, TransformerContext context) throws Exception;

		/**
		 * When the element carries a class attribute, the context has already replaced type with
		 * it.
		 */
		abstract Object read(Element element, Type type, TransformerContext context) throws Exception;

		/**
		 * All three overloads collapse into read, so each subclass inspects the Type itself.
		 */
		@Override
		public Object transform(Element element, GenericArrayType type, TransformerContext context) throws Exception {
			return read(element, type, context);
		}

		@Override
		public Object transform(Element element, ParameterizedType type, TransformerContext context) throws Exception {
			return read(element, type, context);
		}

		@Override
		public Object transform(Element element, Class<?> type, TransformerContext context) throws Exception {
			return read(element, type, context);
		}
	}

	/**
	 * Writes scalars, enums and Class objects as element text, and reads them back according to
	 * the target class.
	 */
	private static class ValueTransformer extends TypedTransformer {
		ValueTransformer() {
			super("value", Object.class);
		}

		@Override
		public boolean support(Object obj) {
			// Enum and Class values are accepted here explicitly; this transformer is first in the
			// list, so such values never reach BeanTransformer.
			return Scalars.isScalar(obj.getClass()) || obj instanceof Enum || obj instanceof Class || obj instanceof Character;
		}

		@Override
		void write(Object value, Element element, TransformerContext context) throws Exception {
			// A Class is written by its binary name for Class.forName, an enum by name() for
			// Enum.valueOf, and a Date as epoch milliseconds, e.g. one second after the epoch
			// becomes 1000.
			String text = value instanceof Class ? ((Class<?>) value).getName()
					: value instanceof Enum ? ((Enum<?>) value).name()
					: value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString();
			element.addText(text);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		Object read(Element element, Type type, TransformerContext context) throws Exception {
			// Raw class of the resolved type, which is the runtime class, e.g. java.lang.Integer,
			// whenever the element carries the class attribute.
			Class<?> clazz = Reflector.rawClass(type);
			if (clazz == Class.class) {
				return Class.forName(element.getText());
			} else if (clazz.isEnum()) {
				return Enum.valueOf((Class<Enum>) clazz, element.getText());
			}
			// Target Object keeps the raw text, so an untyped <value>42</value> reads as the
			// String 42.
			return clazz == Object.class ? element.getText() : Scalars.convert(element.getText(), clazz);
		}
	}

	/**
	 * Writes each array element as a child element, and reads the children back into a new array
	 * of the component type.
	 */
	private static class ArrayTransformer extends TypedTransformer {
		ArrayTransformer() {
			super("array", Object.class);
		}

		@Override
		public boolean support(Object obj) {
			// Accepts primitive arrays too; Array.get boxes each element before it is transformed.
			return obj.getClass().isArray();
		}

		@Override
		void write(Object value, Element element, TransformerContext context) throws Exception {
			for (int i = 0; i < Array.getLength(value); i++) {
				context.transform(Array.get(value, i), element);
			}
		}

		@Override
		Object read(Element element, Type type, TransformerContext context) throws Exception {
			Type component = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType()
					: Reflector.rawClass(type).isArray() ? Reflector.rawClass(type).getComponentType() : Object.class;
			List<Element> items = element.elements();
			// Array.newInstance takes the raw class of the component, so a List<String> component
			// builds a List[] while the children are still read as List<String>.
			Object array = Array.newInstance(Reflector.rawClass(component), items.size());
			for (int i = 0; i < items.size(); i++) {
				// Each child is read through the context, so a child's own class attribute can
				// narrow the component type for that element.
				Array.set(array, i, context.transform(items.get(i), component));
			}
			return array;
		}
	}

	/**
	 * Writes each item in iteration order, and reads the items into a new collection of the target
	 * class or a default one.
	 */
	private static class CollectionTransformer extends TypedTransformer {
		CollectionTransformer() {
			super("collection", Collection.class);
		}

		@Override
		void write(Object value, Element element, TransformerContext context) throws Exception {
			for (Object item : (Collection<?>) value) {
				context.transform(item, element);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		Object read(Element element, Type type, TransformerContext context) throws Exception {
			Class<?> clazz = Reflector.rawClass(type);
			// When Beans.buildable accepts the class, a no-arg instance of it is used. Otherwise
			// SortedSet maps to TreeSet, other Sets to HashSet, and anything else, e.g. List or
			// Collection, to ArrayList.
			Collection<Object> collection = Beans.buildable(clazz) ? (Collection<Object>) clazz.newInstance()
					: SortedSet.class.isAssignableFrom(clazz) ? new TreeSet<Object>()
					: Set.class.isAssignableFrom(clazz) ? new HashSet<Object>() : new ArrayList<Object>();
			for (Element item : element.elements()) {
				// Items are read as the first type argument, or as Object when the type is raw or
				// the recorded class had a different parameter count.
				collection.add(context.transform(item, argument(type, 0)));
			}
			return collection;
		}
	}

	/**
	 * Writes each map entry as an <entry> holding the key element, then the value element.
	 */
	private static class MapTransformer extends TypedTransformer {
		MapTransformer() {
			super("map", Map.class);
		}

		@Override
		void write(Object value, Element element, TransformerContext context) throws Exception {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Element item = element.addElement("entry");
				// Key before value: read takes the first child as the key and the second as the
				// value, so this order must be kept.
				context.transform(entry.getKey(), item);
				context.transform(entry.getValue(), item);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		Object read(Element element, Type type, TransformerContext context) throws Exception {
			Class<?> clazz = Reflector.rawClass(type);
			// Same rule as for collections when the class can be built; otherwise a HashMap is
			// used.
			Map<Object, Object> map = Beans.buildable(clazz) ? (Map<Object, Object>) clazz.newInstance() : new HashMap<Object, Object>();
			for (Element item : element.elements("entry")) {
				// Each entry needs at least two child elements; with fewer, get(1) throws
				// IndexOutOfBoundsException.
				List<Element> pair = item.elements();
				map.put(context.transform(pair.get(0), argument(type, 0)), context.transform(pair.get(1), argument(type, 1)));
			}
			return map;
		}
	}

	/**
	 * Fallback for any object: writes the properties found by introspection and reads them back
	 * through their setters.
	 */
	private static class BeanTransformer extends TypedTransformer {
		BeanTransformer() {
			super("bean", Object.class);
		}

		/**
		 * Writes the properties that can be both read and written.
		 */
		@Override
		void write(Object value, Element element, TransformerContext context) throws Exception {
			// Introspecting the runtime class also reports inherited properties, and getClass
			// yields a read-only class property, which the check below leaves out.
			for (PropertyDescriptor property : Introspector.getBeanInfo(value.getClass()).getPropertyDescriptors()) {
				if (property.getReadMethod() != null && property.getWriteMethod() != null) {
					Element holder = element.addElement("property").addAttribute("name", property.getName());
					// A null property value becomes <null/> inside the holder.
					context.transform(property.getReadMethod().invoke(value), holder);
				}
			}
		}

		@Override
		Object read(Element element, Type type, TransformerContext context) throws Exception {
			Class<?> clazz = Reflector.rawClass(type);
			// The target class needs an accessible no-arg constructor; otherwise newInstance
			// throws.
			Object bean = clazz.newInstance();
			for (Element holder : element.elements("property")) {
				PropertyDescriptor property = new PropertyDescriptor(holder.attributeValue("name"), clazz);
				// The setter's generic parameter type, e.g. List<String> for
				// setNames(List<String>), becomes the expected type of the nested value.
				Type expect = property.getWriteMethod().getGenericParameterTypes()[0];
				// Only the holder's first child element is read; properties absent from the XML
				// keep whatever the constructor set.
				property.getWriteMethod().invoke(bean, context.transform((Element) holder.elements().get(0), expect));
			}
			return bean;
		}
	}
}
