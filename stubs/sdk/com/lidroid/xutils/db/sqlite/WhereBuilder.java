// Stand-in for xUtils 2 WhereBuilder: one "column op ?" condition for DbUtils, the value kept as a
// SQL parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String clause;
    private final String[] args;

    private WhereBuilder(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /**
     * A null value with "=" or "!=" becomes IS NULL / IS NOT NULL, since SQLite cannot bind null as
     * a selection argument.
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        if (value == null) {
            if ("=".equals(op)) {
                return new WhereBuilder(columnName + " IS NULL", new String[0]);
            }
            if ("!=".equals(op) || "<>".equals(op)) {
                return new WhereBuilder(columnName + " IS NOT NULL", new String[0]);
            }
        }
        String arg;
        if (value instanceof Boolean) {
            arg = ((Boolean) value) ? "1" : "0";
        } else {
            arg = String.valueOf(value);
        }
        return new WhereBuilder(columnName + " " + op + " ?", new String[]{arg});
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }
}
