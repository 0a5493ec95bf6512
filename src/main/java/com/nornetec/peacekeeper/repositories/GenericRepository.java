/*
 * Persistence contract for one entity type T keyed by a serializable ID: lookup, optionally locked
 * lookup, list, save and delete.
 */
package com.nornetec.peacekeeper.repositories;

import java.io.Serializable;
import java.util.List;

public interface GenericRepository<T, ID extends Serializable> {
    T findById(ID id);

    T findById(ID id, boolean lock);

    List<T> findAll();

    T save(T entity);

    void delete(T entity);
}
