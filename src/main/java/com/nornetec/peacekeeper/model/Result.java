/*
 * Contract for one benchmark run. It carries the run's id and owning user, browser details with an
 * optional name override, the client IP and country code, flags for valid, deleted and visible,
 * and the test suites that addTestResult fills one value at a time. getScore gives the integer
 * that ResultComparator sorts by, and equals and hashCode are declared so implementations can
 * serve as hash keys.
 */
package com.nornetec.peacekeeper.model;

import java.util.Date;
import java.util.List;

public interface Result {

    long getId();

    void setUserId(long userId);

    long getUserId();

    Version getVersion();

    boolean isNewer(Result otherResult);
    
    Date getCreated();

    List<TestSuite> getTestSuites();

    Browser getBrowser();

    String getBrowserVersion();

    String getUserAgent();

    void setBrowser(Browser browser);

    void setBrowserVersion(String browserVersion);

    void setUserAgent(String userAgent);
    
    void setOverrideBrowserName(String name);
    
    String getOverrideBrowserName();
    
    boolean isDuplicateTest(String newTestName, float value);
    
    String getIpAddress();
    
    void setIpAddress(String ipAddress);
    
    public String getCountryCode();
    
    public void setCountryCode(String countryCode);
    
    String getComment();
    
    void setComment(String comment);

    /**
     * Records one measured value for a named test within a named suite, with its unit, version and
     * repeat details.
     */
    void addTestResult(String testId,
                       String testSuiteId,
                       float value,
                       Unit unit,
                       Version version,
                       int repeatedSuiteId,
                       int repeatCount);

    int getScore();
    
    int getSystemInfoId();

    void setSystemInfoId(int systemInfoId);
    
    public int getHTML5SupportCount();

    public int hashCode();

    public boolean equals(Object other);

    void setValid(boolean valid);

    boolean getValid();

    void setDeleted(boolean deleted);

    boolean getDeleted();

    void setVisible(boolean visible);

    boolean getVisible();

    int getRepeatCountForTest(Test test);
}
