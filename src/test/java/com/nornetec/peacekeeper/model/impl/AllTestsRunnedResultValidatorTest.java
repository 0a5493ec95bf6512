/*
 * Checks a validator built from the validator-benchmark.xml configuration against results put
 * together by run. A result is expected to be valid only when every configured test appears, the
 * suites come in the configured order and no score is zero. The HTML5 Capabilities suite is left
 * out of the check. Each entry goes through addTestResult with the same unit, version and window
 * size, so only suite, test and score vary.
 */
package com.nornetec.peacekeeper.model.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornetec.peacekeeper.model.Unit;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AllTestsRunnedResultValidatorTest {

    private final AllTestsRunnedResultValidator validator = new AllTestsRunnedResultValidator(
            new BenchmarkConfigurationImpl(new ClassPathResource("validator-benchmark.xml")));

    /**
     * Each entry is "suite title/test id/score", added in the order given.
     */
    private static ResultImpl run(String... entries) {
        ResultImpl result = new ResultImpl();
        for (String entry : entries) {
            // Each entry splits into exactly three parts: suite title, test id and score.
            String[] part = entry.split("/");
            result.addTestResult(part[0], part[1], Float.parseFloat(part[2]), Unit.OPS, new VersionImpl(1), 800, 600);
        }
        return result;
    }

    @Test
    public void completeRunInOrderIsValid() {
        // HTML5 sits between Alpha and Beta here, and the run is still valid.
        assertTrue(validator.isValid(run("Alpha/a1/5", "Alpha/a2/7", "HTML5 Capabilities/h1/1", "Beta/b1/3", "Beta/b2/9")));
    }

    @Test
    public void missingTestIsInvalid() {
        assertFalse(validator.isValid(run("Alpha/a1/5", "Alpha/a2/7", "Beta/b1/3")));
    }

    @Test
    public void suitesOutOfOrderAreInvalid() {
        assertFalse(validator.isValid(run("Beta/b1/3", "Beta/b2/9", "Alpha/a1/5", "Alpha/a2/7")));
    }

    @Test
    public void zeroScoreIsInvalidButMinusOneIsAccepted() {
        // The two runs differ only in a2's score.
        assertFalse(validator.isValid(run("Alpha/a1/5", "Alpha/a2/0", "Beta/b1/3", "Beta/b2/9")));
        assertTrue(validator.isValid(run("Alpha/a1/5", "Alpha/a2/-1", "Beta/b1/3", "Beta/b2/9")));
    }

    @Test
    public void html5SuiteIsIgnoredOnBothSides() {
        // An HTML5 entry with score 0 placed after Beta leaves the run valid, so neither its
        // position nor its score is checked.
        assertTrue(validator.isValid(run("Alpha/a1/5", "Alpha/a2/7", "Beta/b1/3", "Beta/b2/9", "HTML5 Capabilities/x/0")));
    }
}
