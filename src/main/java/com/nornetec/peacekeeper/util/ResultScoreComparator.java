/*
 * Orders Result objects by descending score for raw-typed sorting.
 */
package com.nornetec.peacekeeper.util;

import com.nornetec.peacekeeper.model.Result;

import java.util.Comparator;

public class ResultScoreComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Result r1 = (Result) o1;
        Result r2 = (Result) o2;
        // Subtracting r1 from r2 puts higher scores first: for scores 90 and 70 it gives -20, so
        // 90 sorts before 70.
        return r2.getScore() - r1.getScore();
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }
}
