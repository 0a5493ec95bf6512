/*
 * Compares two results only by getScore, so equal scores compare as equal.
 */
package com.nornetec.peacekeeper.model;

import java.util.Comparator;

/**
 * Orders results by descending score.
 */
public class ResultComparator implements Comparator<Result> {
    public int compare(Result r1, Result r2) {
        return r2.getScore() - r1.getScore();
    }
}
