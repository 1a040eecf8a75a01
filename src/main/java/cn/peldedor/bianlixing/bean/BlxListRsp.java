/*
 * A generic page of results: rows holds the items, and records is a separate count that is not
 * computed from rows.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class BlxListRsp<T> {
    private int records;
    private List<T> rows;

    public int getRecords() {
        return records;
    }

    public List<T> getRows() {
        return rows;
    }
}
