/*
 * A named, ordered group of tests with display text (title, description, background, remaining
 * time), a version and a repeat flag. Tests are added one at a time and walked with getFirstTest,
 * then getNextTest given the previous test's name. getSuiteScore reports the suite's score as a
 * double.
 */
package com.nornetec.peacekeeper.model;

import java.util.List;

public interface TestSuite {

    String getName();

    void setName(String name);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getBackground();

    void setBackground(String background);

    String getRemainingTime();

    void setRemainingTime(String remainingTime);

    double getSuiteScore();

    Version getVersion();

    void setVersion(Version version);

    boolean isNewer(TestSuite otherSuite);

    Test getTest(String testName);

    Test getNextTest(String previousTestName);
    
    Test getFirstTest();

    List<Test> getTests();

    void addTest(Test test);

    boolean getRepeat();

    void setRepeat(boolean repeat);
}
