/*
 * Builds a JPQL grouping list of alias-qualified properties with an optional HAVING Criteria.
 * toString gives the fragment without the GROUP BY keyword, and assign forwards query parameters
 * to the having criteria.
 */
package com.evvalio.commons.jpql;

import javax.persistence.Query;

public class Group {
    private String alias;

    private StringBuilder group;

    private Criteria having;

    Group(final String alias) {
        this.alias = alias;

        this.group = new StringBuilder();
    }

    /**
     * An empty builder means no property yet, so commas go only between entries.
     */
    private boolean isFirst() {
        return this.group.toString().equals("");
    }

    public Group by(final String property) {
        if (!isFirst()) {
            this.group.append(",");
        }

        // With alias "e", by("a").by("b") yields "e.a,e.b".
        this.group.append(this.alias).append(".").append(property);

        return this;
    }

    /**
     * Each call replaces any earlier having Criteria.
     */
    public Criteria having() {
        this.having = new Criteria();

        return this.having;
    }

    void assign(final Query query) {
        if (this.having != null) {
            this.having.assign(query);
        }
    }

    @Override
    public String toString() {
        final StringBuilder statement = new StringBuilder();

        statement.append(this.group);

        // HAVING is appended only once having() has been called.
        if (this.having != null) {
            statement.append(" HAVING ").append(this.having);
        }

        return statement.toString();
    }
}
