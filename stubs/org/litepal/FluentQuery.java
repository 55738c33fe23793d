// Stand-in for LitePal's org.litepal.FluentQuery (not served): the query that LitePal.where(...) returns.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Matching rows in the order they were saved. */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, "id asc", null);
    }

    /** The most recently saved matching row, or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = LitePal.query(modelClass, conditions, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
