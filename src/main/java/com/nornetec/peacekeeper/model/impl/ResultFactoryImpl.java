/*
 * Creates a new ResultImpl on each call, with its creation time and geometric-mean scoring already
 * set.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultFactory;

public class ResultFactoryImpl implements ResultFactory {
    @Override
    public Result createResult() {
        return new ResultImpl();
    }
}
