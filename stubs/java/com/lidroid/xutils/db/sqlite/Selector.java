// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): a DbUtils query on one entity table.
package com.lidroid.xutils.db.sqlite;

/**
 * Selects rows of the table of an entity class, optionally filtered by one condition.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Keeps the rows where columnName op value holds. */
    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The condition, or null when every row is selected. */
    public WhereBuilder getWhere() {
        return where;
    }
}
