/*
 * Runs one named test repeatedly across requests, keeping the suite name, test name, run limit and
 * run count in the session so later requests without parameters continue the series. Each request
 * bumps the count, passes the test and progress to the inherited setters, and saves a result from
 * the second request on; once the count passes the limit it clears the session keys and returns
 * FINISHED.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;
import com.nornetec.peacekeeper.model.impl.TestImpl;
import com.nornetec.peacekeeper.model.impl.TestSuiteImpl;

public class RunSingleTestAction extends RunTestAction {
	
	protected static final String TEST_SUITE_NAME = "testsuitenamestr";
	protected static final String TEST_NAME = "testnamestr";
	protected static final String TEST_COUNT = "testcount";
	protected static final String TEST_LIMIT = "testlimit";
	
	private String testSuiteName = null;
	private String testName = null;
	private int count = 0;
	private int limit = -1;
		
	public String execute() throws Exception{
		
		// A new testName starts a fresh series: the stored user id and count are cleared.
		if(testName != null)
		{
			session.put(USERID_KEY, null);
			session.put(TEST_COUNT, null);
			count = 0;
			
		}
		if(testSuiteName != null)
			session.put(TEST_SUITE_NAME, testSuiteName);

		if(testName != null)
			session.put(TEST_NAME, testName);
		if(limit != -1) {
			this.count = 0;
			session.put(TEST_COUNT, null);
			session.put(TEST_LIMIT, limit);
		}
		
		// From here the session values replace the fields, so a request without parameters keeps
		// the stored settings.
		if(session.get(TEST_SUITE_NAME) != null)
		testSuiteName = (String) session.get(TEST_SUITE_NAME);
		
		if(session.get(TEST_NAME) != null)
			testName = (String) session.get(TEST_NAME);

		if(session.get(TEST_LIMIT) != null)
			limit = ((Number)session.get(TEST_LIMIT)).intValue();
		
		
		// Without all three settings the series is abandoned: every key is cleared and ERROR
		// returned.
		if(testSuiteName != null && testName != null && limit != -1 )
		{
			if(session.get(TEST_COUNT) != null)
				count = ((Number)session.get(TEST_COUNT)).intValue();
			else
				count = 0;
		} else {
			session.put(TEST_SUITE_NAME, null);
			session.put(TEST_NAME, null);
			session.put(TEST_COUNT, null);
			session.put(TEST_LIMIT, null);
			return ERROR;
		}
		
		++count;
		
		session.put(TEST_COUNT, count);
		
		TestSuite ts = new TestSuiteImpl();
		ts.setName(testSuiteName);
		ts.setTitle(testSuiteName);
		
		this.setCurrentSuite(ts);
		
		Test t = new TestImpl();
		t.setName(testName);
		
		this.setCurrentTest(t);
		this.setSuiteProgress(count);
		this.setSuiteCount(limit);
		
		this.loadUser();
		
		// each run's result is stored on the way back, the last one's too
		if(count > 1)
			this.saveResult(false);
		
		// With limit 3, requests one to three return SUCCESS with count 1 to 3; the fourth gets
		// count 4, saves, clears the keys and returns FINISHED, so saves happen on requests two to
		// four.
		if(count > limit)
		{
			session.put(TEST_SUITE_NAME, null);
			session.put(TEST_NAME, null);
			session.put(TEST_COUNT, null);
			session.put(TEST_LIMIT, null);
			session.put(USERID_KEY, null);
			
			return FINISHED;
		}
		else
		{
			return SUCCESS;
		}
	}

	
	public String getTestSuiteName() {
		return testSuiteName;
	}

	public void setTestSuiteName(String testSuiteName) {
		this.testSuiteName = testSuiteName;
	}


	public String getTestName() {
		return testName;
	}


	public void setTestName(String testName) {
		this.testName = testName;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public int getLimit() {
		return limit;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}
	


}
