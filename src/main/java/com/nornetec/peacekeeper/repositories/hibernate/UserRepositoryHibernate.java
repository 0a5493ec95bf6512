/*
 * Hibernate user repository. It looks users up by key or Facebook uid with criteria queries. It
 * creates users in two saves, so the generated key can be derived from the assigned id, and it
 * persists detached users through merge. The key generator is injected by setter and must be set
 * before createNew runs.
 */
package com.nornetec.peacekeeper.repositories.hibernate;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.model.UserKeyGenerator;
import com.nornetec.peacekeeper.model.impl.UserImpl;
import com.nornetec.peacekeeper.repositories.UserRepository;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.perf4j.aop.Profiled;

public class UserRepositoryHibernate extends GenericInterfaceRepositoryHibernate<User, UserImpl, Long> implements UserRepository {
    UserKeyGenerator userKeyGenerator;

    public void setUserKeyGenerator(UserKeyGenerator userKeyGenerator) {
        this.userKeyGenerator = userKeyGenerator;
    }

    @Override
    @Profiled(tag = "findUserByKey")
    public User findByKey(String key) {
        // A null key yields no user instead of building a query with a null value.
        if (key == null) {
            return null;
        }
        // The key property is matched as bytes from String.getBytes with the platform default
        // charset. uniqueResult returns null on no match and throws if several users share the
        // key.
        return (User) getSession().createCriteria(UserImpl.class).add(Restrictions.eq("key", key.getBytes()))
                .uniqueResult();
    }

    @Override
    public User findByFacebookUid(long fbUid) {
        // setMaxResults(1) keeps uniqueResult from throwing when several users share one Facebook
        // uid; an arbitrary one of them is returned.
        return (User) getSession().createCriteria(UserImpl.class).add(Restrictions.eq("fbUid", fbUid)).setMaxResults(1).uniqueResult();
    }

    @Override
    public List<User> findAllByFacebookUid(long fbUid) {
        return getSession().createCriteria(UserImpl.class).add(Restrictions.eq("fbUid", fbUid)).list();
    }

    @Override
    @Profiled(tag = "createNewUser")
    public User createNew() {
        UserImpl u = new UserImpl();
        // The first save must come first, because the key is generated from the id the user has
        // after it. The second save stores the key on the same row.
        u = save(u);

        long id = u.getId();
        u.setKeyString(userKeyGenerator.generateKey(id));
        u = save(u);

        return u;
    }

    @Override
    public void persist(User user) {
        // merge copies the state of the given object onto a persistent instance, so later changes
        // to the argument itself are not tracked by the session.
        getSession().merge(user);
    }

    @Override
    @Profiled(tag = "saveUser")
    public UserImpl saveAsInterface(User object) {
        return super.saveAsInterface(object);
    }
}
