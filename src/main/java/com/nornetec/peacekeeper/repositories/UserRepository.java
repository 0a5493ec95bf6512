/*
 * Repository for users, stored as UserImpl, adding lookups by key and Facebook uid, creation of a
 * new keyed user, and persisting through merge.
 */
package com.nornetec.peacekeeper.repositories;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.model.impl.UserImpl;

import java.util.List;

public interface UserRepository extends GenericInterfaceRepository<User, UserImpl, Long> {
    User findByKey(String key);

    User findByFacebookUid(long facebookUid);

    List<User> findAllByFacebookUid(long facebookUid);

    User createNew();

    void persist(User user);
}
