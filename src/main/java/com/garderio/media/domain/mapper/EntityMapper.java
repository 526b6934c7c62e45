/*
 * Defines a one-way conversion from an entity type to a model type, with a list form that runs
 * each element through the single-item form.
 */
package com.garderio.media.domain.mapper;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityMapper<E, M> {

    public abstract M transform(E entity);

    public List<M> transform(List<E> entities) {
        // A null input list gives null rather than an empty list, and null elements are passed to
        // the single-item transform as they are.
        List<M> models = null;
        if (entities != null) {
            models = new ArrayList<>();
            for (E entity: entities) {
                models.add(transform(entity));
            }
        }
        return models;
    }
}
