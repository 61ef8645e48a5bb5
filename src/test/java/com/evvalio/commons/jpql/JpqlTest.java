package com.evvalio.commons.jpql;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.junit.Test;

public class JpqlTest {
	/** A Query that records each call as "method=args". */
	static Query recorder(final List<String> calls) {
		return (Query) Proxy.newProxyInstance(Query.class.getClassLoader(), new Class<?>[] { Query.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + "=" + java.util.Arrays.toString(args));
					return proxy;
				});
	}

	@Test
	public void fragmentsRenderAndAssignTheirParameters() {
		Group group = new Group("e").by("status").by("type");
		group.having().and("COUNT(e.id) > ?", 2L).or("MAX(e.price) BETWEEN ? AND ?", 10, 20);
		Order order = new Order("e").by("name", OrderType.ASC).by("id", OrderType.DESC);
		Limit limit = new Limit().maxResult(5);

		String having = group.toString().replaceAll(":c\\d+", ":c");
		assertEquals("e.status,e.type HAVING (COUNT(e.id) > :c) OR (MAX(e.price) BETWEEN :c AND :c)", having);
		assertEquals("e.name ASC ,e.id DESC ", order.toString());

		List<String> calls = new ArrayList<String>();
		Query query = recorder(calls);
		group.assign(query);
		limit.assign(query);
		assertEquals(4, calls.size());
		assertTrue(calls.get(0).matches("setParameter=\\[c\\d+, 2\\]"));
		assertTrue(calls.get(2).matches("setParameter=\\[c\\d+, 20\\]"));
		// only the limit that was set reaches the query
		assertEquals("setMaxResults=[5]", calls.get(3));
	}

	@Test(expected = IllegalArgumentException.class)
	public void valuesMustMatchPlaceholders() {
		new Criteria().and("a = ? AND b = ?", 1);
	}
}
