/*
 * Holds three row lists, primary, delete and filter, where each row maps string keys to values;
 * the setters store the list passed in and the getters return that same list.
 */
package com.elnera.datacenter;

import java.util.ArrayList;
import java.util.HashMap;

public class RowSet {
    private ArrayList<HashMap<String, Object>> delete;
    private ArrayList<HashMap<String, Object>> filter;
    private ArrayList<HashMap<String, Object>> primary;

    /**
     * The wildcard return type lets callers read rows but not add them without a cast.
     */
    public ArrayList<? extends HashMap<String, Object>> getPrimary() {
        return this.primary;
    }

    public void setPrimary(ArrayList<HashMap<String, Object>> primary) {
        this.primary = primary;
    }

    public ArrayList<HashMap<String, Object>> getDelete() {
        return this.delete;
    }

    public void setDelete(ArrayList<HashMap<String, Object>> delete) {
        this.delete = delete;
    }

    public ArrayList<HashMap<String, Object>> getFilter() {
        return this.filter;
    }

    public void setFilter(ArrayList<HashMap<String, Object>> filter) {
        this.filter = filter;
    }
}
