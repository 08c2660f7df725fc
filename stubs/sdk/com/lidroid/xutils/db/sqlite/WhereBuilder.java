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

    /** A null value with "=" becomes IS NULL, since SQLite cannot bind null as a selection argument. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        if (value == null && "=".equals(op)) {
            return new WhereBuilder(columnName + " IS NULL", new String[0]);
        }
        return new WhereBuilder(columnName + " " + op + " ?", new String[]{String.valueOf(value)});
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }
}
