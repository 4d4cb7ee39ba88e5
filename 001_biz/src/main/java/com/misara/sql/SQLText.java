package com.misara.sql;

/**
 * The text of an SQL statement or procedure call that ConnManager runs.
 */
public class SQLText {

    private final String sql;

    public SQLText(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
