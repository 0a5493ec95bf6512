/*
 * Steps through benchmark suites and tests; nextTest advances from the current position, and the
 * getters report where that is.
 */
package com.nornetec.peacekeeper.model;

public interface BenchmarkConfiguration {
    
    boolean nextTest(TestSuite currentSuite, Test currentTest, String suiteName, String testName);
    
    TestSuite getSuite();
    
    Test getTest();
    
    int getSuiteCount();
    
    int getSuiteProgress();
    
    String getSuiteTitle(String suiteName);
}
