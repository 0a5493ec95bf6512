package com.nornetec.peacekeeper.repositories.hibernate;

import com.nornetec.peacekeeper.repositories.GenericInterfaceRepository;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public class GenericInterfaceRepositoryHibernate<I, T, ID extends Serializable> extends GenericRepositoryHibernate<T, ID> implements
        GenericInterfaceRepository<I, T, ID> {
    public GenericInterfaceRepositoryHibernate() {
        super();
        // The base constructor has already taken type argument 0, which here is I. It is replaced
        // with argument 1, the entity class T. For ResultRepositoryHibernate the superclass is
        // <Result, ResultImpl, Long>, so Result is swapped for ResultImpl. Criteria and get calls
        // need the mapped class, not the interface.
        persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    @Override
    public List<I> findAllAndReturnInterface() {
        return (List<I>) findAll();
    }

    @Override
    public T saveAsInterface(I object) {
        return save((T) object);
    }
}
