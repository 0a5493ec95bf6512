/*
 * Repository for results, stored as ResultImpl and handed out as Result.
 */
package com.nornetec.peacekeeper.repositories;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.impl.ResultImpl;

public interface ResultRepository extends GenericInterfaceRepository<Result, ResultImpl, Long> {
}
