/*
 * Read-only holder of an affiliate name; the class itself never assigns it.
 */
package com.garderio.media.authkit.fox.models;

public class Affiliate {
    private String name;

    public String getName() {
        return name;
    }
}
