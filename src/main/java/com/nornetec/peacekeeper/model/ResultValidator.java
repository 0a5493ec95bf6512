/*
 * Decides whether a Result is accepted, returning true when it passes.
 */
package com.nornetec.peacekeeper.model;

public interface ResultValidator {

    boolean isValid(Result r);
}
