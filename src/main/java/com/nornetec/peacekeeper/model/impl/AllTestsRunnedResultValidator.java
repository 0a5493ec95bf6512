/*
 * Checks that a submitted result has exactly the suites and tests the benchmark configuration
 * defines, in the same order, and that every test has a usable score. isValid builds a reference
 * list by walking the configuration with nextTest and grouping consecutive tests under their suite
 * title. It then drops the "HTML5 Capabilities" suite from both lists and compares them position
 * by position: first suite names, then test counts, then test names and scores. The first mismatch
 * logs a warning and returns false.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.BenchmarkConfiguration;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultValidator;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class AllTestsRunnedResultValidator implements
        ResultValidator {
    private static final Logger log = Logger.getLogger(AllTestsRunnedResultValidator.class);
    private BenchmarkConfiguration benchmarkConfiguration;

    public AllTestsRunnedResultValidator(BenchmarkConfiguration benchmarkConfiguration) {
        this.benchmarkConfiguration = benchmarkConfiguration;
    }

    @Override
    public boolean isValid(Result result) {
        TestSuite[] runnedTestSuites = result.getTestSuites().toArray(new TestSuite[] {});

        // The reference is rebuilt on every call by walking the shared configuration, which also
        // moves the configuration's current suite and test.
        TestSuite[] referenceTestSuites = buildTestSuite(benchmarkConfiguration);

        // The HTML5 suite is dropped from both sides, so it never affects validity. For example,
        // run suites [A, HTML5 Capabilities, B] against reference [A, B] compare as two against
        // two.
        runnedTestSuites = removeHTML5Suite(runnedTestSuites);
        referenceTestSuites = removeHTML5Suite(referenceTestSuites);

        // The comparison is positional, so the right suites in a different order fail at the name
        // check.
        if (referenceTestSuites.length != runnedTestSuites.length) {
            log.warn("Number of test suites run (" + runnedTestSuites.length
                    + ") does not match reference (" + referenceTestSuites.length + ")");
            return false;
        } else {
            for (int i = 0; i < referenceTestSuites.length; ++i) {
                if (!testSuiteMatches(runnedTestSuites[i], referenceTestSuites[i])) {
                    return false;
                }

                if (!testsMatchAndHaveScore(runnedTestSuites[i], referenceTestSuites[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    private TestSuite[] removeHTML5Suite(TestSuite[] suites) {
        List<TestSuite> testSuites = new LinkedList<TestSuite>();

        for (TestSuite testSuite : suites) {
            // The match is exact and case-sensitive. Every suite needs a non-null name, or equals
            // is called on null.
            if (!testSuite.getName().equals("HTML5 Capabilities")) {
                testSuites.add(testSuite);
            }
        }

        return testSuites.toArray(new TestSuite[] {});
    }

    /**
     * The walk starts with a null suite and test, so the first nextTest call loads the first
     * suite. Each later call passes back the previous pair so the configuration advances; the
     * empty id strings select this sequential mode. A test whose suite title equals the previous
     * one joins the last suite. If a title reappears after a different suite, it starts a second
     * suite with the same name.
     */
    private TestSuite[] buildTestSuite(BenchmarkConfiguration benchmarkConfig) {
        List<TestSuite> testSuites = new LinkedList<TestSuite>();

        TestSuite testSuite = null;
        Test test = null;
        String testSuiteTitle = "";
        String lastSuiteTitle = "";

        while (benchmarkConfig.nextTest(testSuite, test, "", "")) {
            testSuite = benchmarkConfig.getSuite();
            test = benchmarkConfig.getTest();
            testSuiteTitle = testSuite.getTitle();

            if (lastSuiteTitle.equals(testSuiteTitle)) {
                addTestToExistingTestSuite(testSuites, test, testSuiteTitle);
            } else {
                addTestToNewTestSuite(testSuites, test, testSuiteTitle);
            }

            lastSuiteTitle = testSuiteTitle;
        }

        return testSuites.toArray(new TestSuite[] {});
    }

    private void addTestToNewTestSuite(List<TestSuite> testSuites, Test test, String title) {
        TestSuite testSuite = new TestSuiteImpl();
        testSuite.setName(title);
        testSuite.addTest(createTest(test));
        testSuites.add(testSuite);
    }

    private void addTestToExistingTestSuite(List<TestSuite> testSuites, Test test,
            String testSuiteTitle) {
        Test newTest = createTest(test);
        // A suite with this name was already added, because the previous step had the same title.
        TestSuite existingTestSuite = findSuite(testSuiteTitle, testSuites);
        existingTestSuite.addTest(newTest);
    }

    /**
     * Only the name and score are copied into a fresh TestImpl. The configuration overwrites the
     * same Test object on every step, so storing it directly would leave every entry holding the
     * last test's values.
     */
    private Test createTest(Test test) {
        Test newTest = new TestImpl();
        newTest.setName(test.getName());
        newTest.setScore(test.getScore());
        return newTest;
    }

    private TestSuite findSuite(String testSuiteTitle, List<TestSuite> testSuites) {
        for (TestSuite testSuite : testSuites) {
            if (testSuite.getName().equals(testSuiteTitle)) {
                return testSuite;
            }
        }

        return null;
    }

    /**
     * Reference suite names come from configuration titles, so the run's suite names must equal
     * those titles.
     */
    private boolean testSuiteMatches(TestSuite candidate, TestSuite reference) {
        if (!candidate.getName().equals(reference.getName())) {
            log.warn("TestSuite " + candidate.getName() + " does not match reference suite "
                    + reference.getName());
            return false;
        }

        return true;
    }

    /**
     * Tests are paired by index, so equal counts are required before names and scores are checked.
     */
    private boolean testsMatchAndHaveScore(TestSuite candidate, TestSuite reference) {
        Test[] runnedTests = candidate.getTests().toArray(new Test[] {});
        Test[] referenceTests = reference.getTests().toArray(new Test[] {});

        if (referenceTests.length != runnedTests.length) {
            log.warn("Number of tests run (" + runnedTests.length + ") does not match reference ("
                    + referenceTests.length + ") for suite " + reference.getName());
            return false;
        } else {
            for (int i = 0; i < referenceTests.length; ++i) {
                if (!namesMatchAndScoreIsGreaterThanZero(runnedTests[i], referenceTests[i])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A candidate passes only with a score above zero or exactly -1.0. For example, 0 or -2 is
     * logged as invalid and fails. A name mismatch is also logged in that branch, so both problems
     * appear in the log. The reference test's score is never checked.
     */
    private boolean namesMatchAndScoreIsGreaterThanZero(Test candidate, Test reference) {
        // Check that test has score (-1 is accepted as well)
        if (!(candidate.getScore().getValue() > 0 ||
        		candidate.getScore().getValue() == -1.0F)) {
            if (candidate.getScore().getValue() <= 0 &&
            		candidate.getScore().getValue() != -1.0F) {
                log.warn("Test " + candidate.getName() + " has invalid score: "
                        + candidate.getScore().getValue());
            }

            if (!candidate.getName().equals(reference.getName())) {
                log.warn("Test " + candidate.getName() + " does not match reference test "
                        + reference.getName());
            }

            return false;
        }

        // Check that test names match
        if (!candidate.getName().equals(reference.getName())) {
            log.warn("Test " + candidate.getName() + " does not match reference test "
                    + reference.getName());
            return false;
        }

        return true;
    }

}
