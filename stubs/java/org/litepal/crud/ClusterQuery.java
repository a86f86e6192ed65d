// Stand-in for LitePal's ClusterQuery (not served by any registry): collects the where, order and
// limit of a query, then runs it with find.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private String[] where;
    private String order;
    private String limit;

    /**
     * conditions[0] is the where clause; the rest are the values of its ? marks.
     */
    public ClusterQuery where(String... conditions) {
        where = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, where, order, limit);
    }
}
