/*
 * Keeps a suite's descriptive texts, its version, a repeat flag and its tests in the order they
 * were added. getTest finds a test by name with a linear scan that returns the first match.
 * getNextTest builds on that lookup to step through the list, and getFirstTest gives the starting
 * point. The suite score is not stored: getSuiteScore computes it from the current tests on every
 * call.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;
import com.nornetec.peacekeeper.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * A suite of tests in run order. Its score is the geometric mean of its tests' scores.
 */
public class TestSuiteImpl implements TestSuite {

	private long id;
	private String name = "";
	private String title = "";
	private String description = "";
	private String background = "";
	private String remainingTime = "";
	private Version version;
	private List<Test> tests = new ArrayList<Test>();
	private boolean repeat;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getBackground() {
		return background;
	}

	@Override
	public void setBackground(String background) {
		this.background = background;
	}

	@Override
	public String getRemainingTime() {
		return remainingTime;
	}

	@Override
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	@Override
	public double getSuiteScore() {
		// A new strategy is made on each call, so the value follows whatever tests have been added
		// so far.
		return new GeometricMeanScoreCalculationStrategy().getSuiteScore(this);
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public void setVersion(Version version) {
		this.version = version;
	}

	@Override
	public boolean isNewer(TestSuite otherSuite) {
		// Same rule as for tests: equal versions are not newer.
		return version.compareTo(otherSuite.getVersion()) > 0;
	}

	/**
	 * The first test with this name, or null.
	 */
	@Override
	public Test getTest(String testName) {
		for (Test test : tests) {
			if (test.getName().equals(testName)) {
				return test;
			}
		}
		return null;
	}

	/**
	 * The test after the first one with this name; null after the last test or for an unknown name.
	 */
	@Override
	public Test getNextTest(String previousTestName) {
		Test previous = getTest(previousTestName);
		// With tests [a, b, c] and previous b, indexOf gives 1 and next is 2, so c is returned;
		// for previous c, next is 3, which equals the size, so the check below returns null.
		int next = tests.indexOf(previous) + 1;
		// Checking previous for null here means an unknown name gives null whatever value next
		// holds.
		if (previous == null || next >= tests.size()) {
			return null;
		}
		return tests.get(next);
	}

	@Override
	public Test getFirstTest() {
		// An empty suite has no first test and gives null rather than throwing.
		return tests.isEmpty() ? null : tests.get(0);
	}

	@Override
	public List<Test> getTests() {
		return tests;
	}

	@Override
	public void addTest(Test test) {
		tests.add(test);
	}

	@Override
	public boolean getRepeat() {
		return repeat;
	}

	@Override
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public String toString() {
		// The name is printed directly followed by the list's own text form of its tests.
		return name + tests;
	}
}
