/*
 * Checks that the JPQL fragment builders render the expected text and pass only the parameters
 * they hold on to a Query. A dynamic proxy stands in for the Query and records every call made on
 * it, so the test can compare the exact sequence of calls.
 */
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
		// The proxy returns itself from every method, so chained setter calls keep working on the
		// recorder. Each call is logged as its name plus Arrays.toString of its arguments, so
		// setMaxResults(5) is recorded as "setMaxResults=[5]".
		return (Query) Proxy.newProxyInstance(Query.class.getClassLoader(), new Class<?>[] { Query.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + "=" + java.util.Arrays.toString(args));
					return proxy;
				});
	}

	@Test
	public void fragmentsRenderAndAssignTheirParameters() {
		// Each by() adds one property prefixed with the alias and a dot, and the properties are
		// joined by commas with no spaces.
		Group group = new Group("e").by("status").by("type");
		Order order = new Order("e").by("name", OrderType.ASC).by("id", OrderType.DESC);
		Limit limit = new Limit().maxResult(5);

		assertEquals("e.status,e.type", group.toString());
		// Each order entry renders as alias.property, a space, the direction and a trailing space.
		// The two entries therefore join as "e.name ASC ,e.id DESC ".
		assertEquals("e.name ASC ,e.id DESC ", order.toString());

		List<String> calls = new ArrayList<String>();
		Query query = recorder(calls);
		// Grouping makes no calls on the recorder at all. The limit has only maxResult set, so it
		// adds exactly one call and no first-result call.
		group.assign(query);
		limit.assign(query);
		// only the limit that was set reaches the query
		assertEquals("[setMaxResults=[5]]", calls.toString());
	}
}
