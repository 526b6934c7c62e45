package com.garderio.media.common.presentation.mapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelMapper<E, M> {
    /**
     * Transform entity to presentation model
     *
     * @param entity  Entity model
     * @return presentation model of entity model param
     */
    public M transform(E entity) {
        // A null entity yields null, so doTransform never receives null.
        M model = null;
        if (entity != null) {
            model = this.doTransform(entity);
        }
        return model;
    }

    protected abstract M doTransform(E entity);

    public List<M> transform(List<E> entityList) {
        List<M> entityOutputList = null;
        // A null list yields null, not an empty list; null elements become null entries, so size
        // and order match the input.
        if (entityList != null) {
            entityOutputList = new ArrayList<M>();
            for (E entity : entityList) {
                entityOutputList.add(this.transform(entity));
            }
        }
        return entityOutputList;
    }
}
