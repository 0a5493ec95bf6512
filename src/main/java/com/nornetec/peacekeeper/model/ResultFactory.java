/*
 * Single-method factory that supplies new Result instances to callers.
 */
package com.nornetec.peacekeeper.model;

public interface ResultFactory {
    Result createResult();
}
