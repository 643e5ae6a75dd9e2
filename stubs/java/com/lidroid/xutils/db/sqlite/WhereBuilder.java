// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the WHERE clause of a DbUtils query.
package com.lidroid.xutils.db.sqlite;

/**
 * One condition "column op ?" with its value, which is always bound as an SQL parameter.
 */
public class WhereBuilder {
    private final String clause;
    private final String value;

    private WhereBuilder(String columnName, String op, Object value) {
        this.clause = "\"" + columnName + "\" " + op + " ?";
        this.value = value == null ? null : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
    }

    /** The condition columnName op value, e.g. b("clinicalGuideUid", "=", 5). */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /** The SQL text of the condition, with a ? for its value. */
    public String getClause() {
        return clause;
    }

    /** The value bound to the ? of the condition. */
    public String[] getArgs() {
        return new String[] {value};
    }
}
