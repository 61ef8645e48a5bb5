package com.evvalio.commons.jpql;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Query;

/**
 * The HAVING condition of a Group and the named parameters that assign binds to the query.
 */
public class Criteria {
    private final StringBuilder condition;

    private final Map<String, Object> parameters;

    public Criteria() {
        this.condition = new StringBuilder();

        this.parameters = new LinkedHashMap<String, Object>();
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
