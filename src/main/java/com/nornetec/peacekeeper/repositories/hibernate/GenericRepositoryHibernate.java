/*
 * Hibernate base implementation of GenericRepository. The entity class is read from the concrete
 * subclass's generic type arguments, and the session factory is injected by setter. Every
 * operation runs on the factory's current session, so the caller must set up a session and
 * transaction before calling, and each call joins whatever transaction is open.
 */
package com.nornetec.peacekeeper.repositories.hibernate;

import com.nornetec.peacekeeper.repositories.GenericRepository;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;

public abstract class GenericRepositoryHibernate<T, ID extends Serializable> implements GenericRepository<T, ID> {
    /**
     * Mapped entity class used by get and createCriteria; protected so subclasses can replace it
     * after construction.
     */
    protected Class<T> persistentClass;

    private SessionFactory sessionFactory;

    public GenericRepositoryHibernate() {
        // This works only when the runtime class directly extends a parameterized
        // GenericRepositoryHibernate. Argument 0 is then the entity type, for example UserImpl for
        // a <UserImpl, Long> subclass.
        persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session getSession() {
        // getCurrentSession binds to the session context configured on the factory, so
        // setSessionFactory must run before any repository call.
        return sessionFactory.getCurrentSession();
    }

    public Class<T> getPersistentClass() {
        return persistentClass;
    }

    @Override
    public T findById(ID id) {
        return findById(id, false);
    }

    @Override
    public T findById(ID id, boolean lock) {
        T entity;
        if (lock) {
            // LockMode.UPGRADE takes a pessimistic row lock, held until the surrounding
            // transaction ends; both branches return null when no row has the id.
            entity = (T) getSession().get(getPersistentClass(), id, LockMode.UPGRADE);
        } else {
            entity = (T) getSession().get(getPersistentClass(), id);
        }
        return entity;
    }

    @Override
    public List<T> findAll() {
        return findByCriteria();
    }

    @Override
    public T save(T entity) {
        // saveOrUpdate inserts a transient entity or reattaches a detached one. The same instance
        // is returned, now associated with the session.
        getSession().saveOrUpdate(entity);
        return entity;
    }

    @Override
    public void delete(T entity) {
        getSession().delete(entity);
    }

    protected List<T> findByCriteria(Criterion... criterion) {
        Criteria crit = getSession().createCriteria(getPersistentClass());
        // With no criteria the query has no restrictions, which is how findAll lists every row of
        // the entity class.
        for (Criterion c : criterion) {
            crit.add(c);
        }
        return crit.list();
    }
}
