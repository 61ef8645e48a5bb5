/*
 * Builds a JPQL ordering list of alias-qualified properties with directions, returned without the
 * ORDER BY keyword.
 */
package com.evvalio.commons.jpql;

public class Order {
    private String alias;

    private StringBuilder order;

    Order(final String alias) {
        this.alias = alias;

        this.order = new StringBuilder();
    }

    private boolean isFirst() {
        return this.order.toString().equals("");
    }

    public Order by(final String property, final OrderType orderType) {
        if (!isFirst()) {
            this.order.append(",");
        }

        // OrderType pads itself with spaces, so with alias "e", by("name", ASC).by("id", DESC)
        // gives "e.name ASC ,e.id DESC ".
        this.order.append(this.alias).append(".").append(property)
                .append(orderType);

        return this;
    }

    @Override
    public String toString() {
        final StringBuilder statement = new StringBuilder();

        statement.append(this.order);

        return statement.toString();
    }
}
