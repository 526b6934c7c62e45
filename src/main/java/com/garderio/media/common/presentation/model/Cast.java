/*
 * Serializable name and role of one cast member, so it can be serialized as part of a Media's cast
 * list.
 */
package com.garderio.media.common.presentation.model;

import java.io.Serializable;

public class Cast implements Serializable {
    private String name;
    private String role;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
