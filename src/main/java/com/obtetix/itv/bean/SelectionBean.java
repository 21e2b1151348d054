package com.obtetix.itv.bean;

/**
 * One row of the picker: an id and the name shown for it.
 */
public class SelectionBean {
    private final String id;
    private final String name;

    public SelectionBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
