/*
 * Hibernate result repository that narrows return types to ResultImpl. Saves are tagged
 * "saveResult" for perf4j timing when its profiling aspect is active.
 */
package com.nornetec.peacekeeper.repositories.hibernate;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.impl.ResultImpl;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import org.perf4j.aop.Profiled;

public class ResultRepositoryHibernate extends GenericInterfaceRepositoryHibernate<Result, ResultImpl, Long> implements
        ResultRepository {
    @Override
    public ResultImpl findById(Long id) {
        return super.findById(id);
    }

    @Override
    @Profiled(tag = "saveResult")
    public ResultImpl saveAsInterface(Result object) {
        return super.saveAsInterface(object);
    }
}
