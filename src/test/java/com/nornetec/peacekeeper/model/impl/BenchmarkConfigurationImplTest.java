/*
 * Loads validator-benchmark.xml into a new BenchmarkConfigurationImpl for each check and walks it
 * with nextTest. nextTest takes the current suite and test plus forced suite and test ids. When it
 * returns true, the new position can be read through getSuite and getTest. Null current values
 * start a walk, and non-empty ids position the walk on that one test.
 */
package com.nornetec.peacekeeper.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornetec.peacekeeper.model.TestSuite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class BenchmarkConfigurationImplTest {

    private static BenchmarkConfigurationImpl load() {
        return new BenchmarkConfigurationImpl(new ClassPathResource("validator-benchmark.xml"));
    }

    @Test
    public void firstCallStartsAtFirstTestOfFirstSuite() {
        BenchmarkConfigurationImpl configuration = load();
        assertTrue(configuration.nextTest(null, null, "", ""));
        assertEquals("a", configuration.getSuite().getName());
        assertEquals("Alpha", configuration.getSuite().getTitle());
        assertEquals("a1", configuration.getTest().getName());
        // The test's required scripts are read from the file together with it.
        assertEquals(Arrays.asList("scripts/a1.js", "scripts/common.js"), configuration.getTest().getRequiredScripts());
    }

    @Test
    public void walkAdvancesTestByTestThenSuiteBySuite() {
        List<String> steps = new ArrayList<String>();
        TestSuite suite = null;
        com.nornetec.peacekeeper.model.Test test = null;
        BenchmarkConfigurationImpl configuration = load();
        // Each step feeds back what the configuration returned, as a caller stepping through a run
        // would.
        while (configuration.nextTest(suite, test, "", "")) {
            suite = configuration.getSuite();
            test = configuration.getTest();
            // Progress is the index of the current suite, counted from 0, shown next to the total
            // of 3 suites, so it changes only when the walk enters a new suite.
            steps.add(suite.getName() + "/" + test.getName() + " " + configuration.getSuiteProgress()
                    + "/" + configuration.getSuiteCount());
            // Keeps a walk that never ends from looping forever; five steps are expected.
            assertTrue("no end after " + steps, steps.size() <= 5);
        }
        // The html5 suite is walked like any other, between a and b.
        assertEquals(Arrays.asList("a/a1 0/3", "a/a2 0/3", "html5/h1 1/3", "b/b1 2/3", "b/b2 2/3"), steps);
    }

    @Test
    public void idsPositionOnThatTestOnlyWithoutCurrentTest() {
        BenchmarkConfigurationImpl configuration = load();
        assertTrue(configuration.nextTest(null, null, "b", "b2"));
        assertEquals("b", configuration.getSuite().getName());
        // Suite b is marked as repeating in the file.
        assertTrue(configuration.getSuite().getRepeat());
        assertEquals("b2", configuration.getTest().getName());
        // A forced single-test run ends after its test.
        assertFalse(configuration.nextTest(configuration.getSuite(), configuration.getTest(), "b", "b2"));
    }

    @Test
    public void suiteTitleIsLookedUpById() {
        assertEquals("HTML5 Capabilities", load().getSuiteTitle("html5"));
        // An unknown id gives an empty title rather than null.
        assertEquals("", load().getSuiteTitle("nope"));
    }
}
