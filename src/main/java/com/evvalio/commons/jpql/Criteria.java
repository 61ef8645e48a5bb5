package com.evvalio.commons.jpql;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.persistence.Query;

/**
 * A condition built from expressions joined by AND / OR. Each "?" in an expression becomes a named
 * parameter (":c1", ":c2", ...; names are unique across all criteria) bound to the matching value
 * by assign.
 */
public class Criteria {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final StringBuilder condition;

    private final Map<String, Object> parameters;

    public Criteria() {
        this.condition = new StringBuilder();

        this.parameters = new LinkedHashMap<String, Object>();
    }

    /**
     * and("COUNT(e.id) > ?", 2L) gives "COUNT(e.id) > :c1" with c1 bound to 2L.
     */
    public Criteria and(final String expression, final Object... values) {
        return append(" AND ", expression, values);
    }

    public Criteria or(final String expression, final Object... values) {
        return append(" OR ", expression, values);
    }

    private Criteria append(final String joint, final String expression, final Object... values) {
        final String[] parts = (expression + " ").split("\\?");

        if (parts.length - 1 != values.length) {
            throw new IllegalArgumentException(values.length + " values for " + (parts.length - 1)
                    + " parameters in \"" + expression + "\"");
        }

        if (this.condition.length() > 0) {
            this.condition.append(joint);
        }

        this.condition.append("(").append(parts[0]);

        for (int i = 0; i < values.length; i++) {
            final String name = "c" + COUNTER.incrementAndGet();

            this.parameters.put(name, values[i]);

            this.condition.append(":").append(name).append(parts[i + 1]);
        }

        this.condition.setLength(this.condition.length() - 1);

        this.condition.append(")");

        return this;
    }

    void assign(final Query query) {
        for (final Map.Entry<String, Object> parameter : this.parameters.entrySet()) {
            query.setParameter(parameter.getKey(), parameter.getValue());
        }
    }

    @Override
    public String toString() {
        return this.condition.toString();
    }
}
