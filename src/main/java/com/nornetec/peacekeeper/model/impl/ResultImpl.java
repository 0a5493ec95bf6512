/*
 * Holds one benchmark submission: identity and browser fields, request metadata, flags, and an
 * ordered list of suites holding tests. addTestResult is the main write path. It finds or creates
 * the suite by name, appends a new test with score, unit, version and window size, then recomputes
 * the stored score through the strategy. setScore and setTestSuites replace values without
 * recomputing. Query methods scan the suite list for duplicates, repeat counts and HTML5 support,
 * and equals and hashCode use the same ten fields.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Browser;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ScoreCalculationStrategy;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;
import com.nornetec.peacekeeper.model.Unit;
import com.nornetec.peacekeeper.model.Version;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultImpl implements Result {
    private long id = 0;
    private long userId = 0;
    private int score;
    private int browserId = 0;
    private String browserVersion = "";
    private String userAgent = "";
    private String ipAddress;
    private String countryCode;
    private Version version;
    private Date created;
    /**
     * getTestSuites returns this list itself, so callers that change it change this result without
     * the score being recomputed.
     */
    private List<TestSuite> testSuites = new ArrayList<TestSuite>();
    private boolean valid;
    private boolean visible;
    private boolean deleted;
    private int systemInfoId;
    private String overrideBrowserName;
    private String comment;
    /**
     * The constructor sets geometric-mean scoring. Swapping the strategy affects only later
     * recalculations, not the stored score.
     */
    private ScoreCalculationStrategy scoreCalculationStrategy;

    @Override
    public int getSystemInfoId() {
        return systemInfoId;
    }

    @Override
    public void setSystemInfoId(int systemInfoId) {
        this.systemInfoId = systemInfoId;
    }

    public ResultImpl() {
        // Creation time is part of equals, so two otherwise identical results created at different
        // milliseconds are not equal.
        created = new Date(System.currentTimeMillis());
        scoreCalculationStrategy = new GeometricMeanScoreCalculationStrategy();
    }

    @Override
    public long getId() {
        return id;
    }

    private void setId(long id) {
        this.id = id;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setUserId(long id) {
        userId = id;
    }

    public int getBrowserId() {
        return browserId;
    }

    public void setBrowserId(int browserId) {
        this.browserId = browserId;
    }

    @Override
    public Browser getBrowser() {
        return Browser.getBrowser(browserId);
    }

    public void setBrowser(Browser browser) {
        // A null browser is stored as id 0.
        browserId = (browser != null ? browser.getId() : 0);
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public Version getVersion() {
        return this.version;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public List<TestSuite> getTestSuites() {
        return testSuites;
    }

    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }

    public void addTestSuite(TestSuite testSuite) {
        testSuites.add(testSuite);
    }

    @Override
    public boolean isNewer(Result other) {
        // version must be set through setVersion or addTestResult before this call.
        return version.compareTo(other.getVersion()) > 0;
    }

    public void setScoreCalculationStrategy(ScoreCalculationStrategy strategy) {
        this.scoreCalculationStrategy = strategy;
    }

    @Override
    public void addTestResult(String suiteName, String testName, float testScore, Unit unit,
            Version version, int windowWidth, int windowHeight) {
        // Suites are matched by exact name, and the first match in list order is used.
        TestSuite testSuite = findOrCreateTestSuite(suiteName);
        testSuite.setVersion(version);
        // A new entry is always appended, so the same test name added twice gives two entries.
        // getRepeatCountForTest counts them.
        Test test = createTest(testName, testSuite);
        test.setScore(new ScoreImpl(testScore, unit));
        test.setVersion(version);
        test.setWindowHeight(windowHeight);
        test.setWindowWidth(windowWidth);

        // The result's version becomes the version of the most recently added test.
        setVersion(version);
        // The whole result is rescored on each addition, so the stored score covers every test
        // added so far.
        setScore(scoreCalculationStrategy.calculateScore(this));
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns 0 for an empty list or when no suite score is above zero.
     */
    public double getMaxSuiteScore() {
        double maxScore = 0;

        for (TestSuite testSuite : testSuites) {
            if (testSuite.getSuiteScore() > maxScore) {
                maxScore = testSuite.getSuiteScore();
            }
        }

        return maxScore;
    }

    @Override
    public int getScore() {
        return this.score;
    }

    /**
     * Computed fresh and not stored, so it can differ from getScore after setScore or direct
     * changes to the suite list.
     */
    public int getCalculatedScore() {
        return scoreCalculationStrategy.calculateScore(this);
    }

    private TestSuite findOrCreateTestSuite(String name) {
        for (TestSuite testSuite : testSuites) {
            if (testSuite.getName().equals(name)) {
                return testSuite;
            }
        }

        TestSuite testSuite = new TestSuiteImpl();
        testSuite.setName(name);
        addTestSuite(testSuite);

        return testSuite;
    }

    private Test createTest(String name, TestSuite testSuite) {
        Test test = new TestImpl();
        test.setName(name);
        testSuite.addTest(test);
        return test;
    }

    @Override
    public String getBrowserVersion() {
        return browserVersion;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    @Override
    public void setUserAgent(String userAgent) {
        // A null user agent is ignored and the previous value is kept.
        if (userAgent == null) {
            return;
        }

        // Longer user agents are cut to their first 500 characters.
        if (userAgent.length() > 500) {
            this.userAgent = userAgent.substring(0, 500);
        } else {
            this.userAgent = userAgent;
        }
    }

    @Override
    public int getHTML5SupportCount() {
        int html5SupportCount = 0;
        for (TestSuite suite : testSuites) {
            if (suite.getName().equals("HTML5 Capabilities")) {
                for (Test test : suite.getTests()) {
                    if (test.getScore().getValue() > 0) {
                        if (!test.getName().equals("workerContrast02")) {
                            html5SupportCount++;
                        }
                    }
                }
            }
        }

        return html5SupportCount;
    }

    @Override
    public void setOverrideBrowserName(String overrideBrowserName) {
        this.overrideBrowserName = overrideBrowserName;
    }

    public String getOverrideBrowserName() {
        return overrideBrowserName;
    }

    @Override
    public int getRepeatCountForTest(Test testBase) {
        int count = 0;
        for (TestSuite suiteCandidate : testSuites) {
            for (Test testCandidate : suiteCandidate.getTests()) {
                if (testBase.getName().equals(testCandidate.getName())) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public boolean isDuplicateTest(String testName, float score) {
        for (TestSuite suiteCandidate : testSuites) {
            for (Test testCandidate : suiteCandidate.getTests()) {
                // Scores are compared with exact float equality, so 1.0f and 1.0001f count as
                // different.
                if (testCandidate.getName().equals(testName)
                        && testCandidate.getScore().getValue() == score) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public boolean getValid() {
        return this.valid;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean getDeleted() {
        return this.deleted;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean getVisible() {
        return this.visible;
    }

    /**
     * Produces the id, a comma, the score, a colon, then each suite's own text with no separator.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        sb.append(", ");
        sb.append(score);
        sb.append(":");
        for (TestSuite testSuite : testSuites) {
            sb.append(testSuite.toString());
        }

        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + browserId;
        result = prime * result + ((browserVersion == null) ? 0 : browserVersion.hashCode());
        result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
        result = prime * result + ((created == null) ? 0 : created.hashCode());
        result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
        result = prime * result + score;
        // The hash includes the mutable suite list, so adding tests changes it. Don't change a
        // result while it sits in a hash-based collection.
        result = prime * result + ((testSuites == null) ? 0 : testSuites.hashCode());
        result = prime * result + ((userAgent == null) ? 0 : userAgent.hashCode());
        result = prime * result + (int) (userId ^ (userId >>> 32));
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal to a ResultImpl.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ResultImpl other = (ResultImpl) obj;
        if (browserId != other.browserId) {
            return false;
        }
        if (browserVersion == null) {
            if (other.browserVersion != null) {
                return false;
            }
        } else if (!browserVersion.equals(other.browserVersion)) {
            return false;
        }
        if (countryCode == null) {
            if (other.countryCode != null) {
                return false;
            }
        } else if (!countryCode.equals(other.countryCode)) {
            return false;
        }
        if (created == null) {
            if (other.created != null) {
                return false;
            }
        } else if (!created.equals(other.created)) {
            return false;
        }
        if (ipAddress == null) {
            if (other.ipAddress != null) {
                return false;
            }
        } else if (!ipAddress.equals(other.ipAddress)) {
            return false;
        }
        if (score != other.score) {
            return false;
        }
        if (testSuites == null) {
            if (other.testSuites != null) {
                return false;
            }
        } else if (!testSuites.equals(other.testSuites)) {
            return false;
        }
        if (userAgent == null) {
            if (other.userAgent != null) {
                return false;
            }
        } else if (!userAgent.equals(other.userAgent)) {
            return false; 
        }
        if (userId != other.userId) {
            return false;
        }
        if (version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!version.equals(other.version)) {
            return false; 
        }
        return true;
    }

}
