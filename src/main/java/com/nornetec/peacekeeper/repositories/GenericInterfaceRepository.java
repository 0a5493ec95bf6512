package com.nornetec.peacekeeper.repositories;

import java.io.Serializable;
import java.util.List;

public interface GenericInterfaceRepository<I, T, ID extends Serializable> extends GenericRepository<T, ID> {
    /**
     * Returns the list of entities cast to the interface type. This is dangerous because if T is not of the same
     * type or a subtype of I this will fail.
     *
     * @return List of objects of type T as type I
     */
    List<I> findAllAndReturnInterface();

    T saveAsInterface(I object);
}
