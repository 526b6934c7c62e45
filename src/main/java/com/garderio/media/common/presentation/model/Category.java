/*
 * Immutable id and name pair; both are fixed in the constructor and have no setters.
 */
package com.garderio.media.common.presentation.model;

public class Category {
    private final int id;
    private final String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
