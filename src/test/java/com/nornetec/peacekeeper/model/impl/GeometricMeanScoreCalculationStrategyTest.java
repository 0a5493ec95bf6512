/*
 * Checks the geometric mean strategy on results built through addTestResult: first the score of
 * one suite on its own, then the overall score computed both by the strategy and by the result.
 */
package com.nornetec.peacekeeper.model.impl;

import static org.junit.Assert.assertEquals;

import com.nornetec.peacekeeper.model.Unit;

import org.junit.Test;

public class GeometricMeanScoreCalculationStrategyTest {

    private static void add(ResultImpl result, String suite, String test, float score) {
        result.addTestResult(suite, test, score, Unit.OPS, new VersionImpl(1), 800, 600);
    }

    @Test
    public void suiteScoreCountsNonPositiveTestsAsOne() {
        ResultImpl result = new ResultImpl();
        add(result, "Alpha", "a1", 4);
        add(result, "Alpha", "a2", 16);
        // A score of -1 counts as 1, so the mean is the cube root of 4 · 16 · 1 = 64, which is 4.
        add(result, "Alpha", "a3", -1);
        // get(0) is Alpha, the only suite added.
        double score = new GeometricMeanScoreCalculationStrategy().getSuiteScore(result.getTestSuites().get(0));
        assertEquals(4.0, score, 1e-9);
    }

    @Test
    public void resultScoreIsGeometricMeanOfSuitesWithoutHtml5() {
        ResultImpl result = new ResultImpl();
        add(result, "Alpha", "a1", 10);
        add(result, "HTML5 Capabilities", "h1", 1);
        add(result, "Beta", "b1", 100);
        add(result, "Beta", "b2", 10000);
        // Alpha 10, Beta 1000: exp((ln 10 + ln 1000) / 2) = 100; counting HTML5 would give 22.
        assertEquals(100, result.getScore());
        assertEquals(100, new GeometricMeanScoreCalculationStrategy().calculateScore(result));
    }
}
