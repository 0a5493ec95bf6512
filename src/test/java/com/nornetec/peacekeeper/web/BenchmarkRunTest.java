/*
 * Drives complete benchmark runs through the actions as a Chrome browser would. startBenchmark
 * opens a result in the session, each runTest shows the next test and addTestResult posts its
 * score. A run ends when runTest returns finished or invalidresult, and the result is then stored
 * under a user key. Other tests cover a forced single test, repeat suites, bad and duplicate
 * posts, runs under another Facebook user's key, runSingleTest series, showAndSaveResult and
 * battery results. All calls share the session of the request object, so a later run call sees
 * what earlier ones left in it.
 */
package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornetec.peacekeeper.model.Browser;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.TestSuite;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.model.statistics.ConcurrentUsersCounter;
import com.nornetec.peacekeeper.repositories.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class BenchmarkRunTest extends ActionTestCase {

    /**
     * Holds the names of the tests runTest showed, in order, across every runBenchmark call in one
     * test method.
     */
    private List<String> testsRun = new ArrayList<String>();

    @Before
    public void browser() {
        // Every request in every test method carries the Chrome agent.
        request.addHeader("User-Agent", CHROME);
    }

    /**
     * Starts a run and posts a score for every test that runTest shows, except the one named skip;
     * returns runTest's last result code.
     */
    private String runBenchmark(String skip) throws Exception {
        assertEquals("success", run("/startBenchmark"));
        String code;
        // Scores rise by one per posted test (10, 11, 12 and so on), so each stored score differs.
        int score = 10;
        // The loop stops at the first code other than success, and that code is what the method
        // returns.
        while ((code = run("/runTest")).equals("success")) {
            String test = ((RunTestAction) action).getCurrentTest().getName();
            testsRun.add(test);
            // The skipped test is shown but gets no score.
            if (!test.equals(skip)) {
                assertEquals("success", postScore(((RunTestAction) action).getCurrentSuite().getName(), test, score++));
            }
        }
        return code;
    }

    private String postScore(String suite, String test, float score) throws Exception {
        // The unit is fixed to ops, the version to 1 and the window to 800 by 600; only suite,
        // test and score vary.
        return run("/addTestResult", "suite", suite, "name", test, "score", String.valueOf(score), "unit", "ops",
                "version", "1", "width", "800", "height", "600");
    }

    private Result sessionResult() {
        // Reads the result back from the session attribute named result.
        return (Result) request.getSession().getAttribute("result");
    }

    private User user(String key) {
        return inTransaction(() -> {
            User user = applicationContext.getBean(UserRepository.class).findByKey(key);
            // Touches each suite's test list inside the transaction, so the lists can still be
            // read after it ends.
            user.getResults().forEach(result -> result.getTestSuites().forEach(suite -> suite.getTests().size()));
            return user;
        });
    }

    @Test
    public void runsEveryTestAndStoresTheResultsOfTheSessionUnderOneKey() throws Exception {
        // null skips no test, so every test gets a score.
        assertEquals("finished", runBenchmark(null));
        // Seven tests in all, in configured order.
        assertEquals(List.of("renderCanvas", "renderDom", "arraySort", "stringBuild", "canvasSupport", "workerSupport",
                "storageSupport"), testsRun);
        String key = ((RunTestAction) action).getKey();
        // The finished run redirects to its results page under the key.
        assertEquals("/results?key=" + key, response.getRedirectedUrl());

        // A second run in the same session reuses the key, so both results land under one user.
        assertEquals("finished", runBenchmark(null));
        assertEquals(key, ((RunTestAction) action).getKey());
        User user = user(key);
        assertEquals(2, user.getResults().size());
        for (Result result : user.getResults()) {
            assertTrue(result.getValid() && result.getVisible());
            assertEquals(Browser.CHROME, result.getBrowser());
            assertEquals("--", result.getCountryCode());
            // This matches the three support tests in the list above.
            assertEquals(3, result.getHTML5SupportCount());
            // Every score is 10 or more and most are higher, so the overall score lies above 10.
            assertTrue(result.getScore() > 10);
        }

        // Both results come from Chrome, so the browser count is 2 and the maximum matches the
        // user's best result.
        assertEquals("success", run("/results", "key", key));
        ResultsAction results = (ResultsAction) action;
        assertEquals(ResultsAction.MODE_LATEST_RESULT, results.getMode());
        assertEquals(2, results.getResultCountForBrowser());
        assertEquals(user.getMaxResult().getScore(), results.getMaxScore());
    }

    @Test
    public void startCountsTheSessionAsActiveAndCarriesTheForcedTest() throws Exception {
        ConcurrentUsersCounter counter = applicationContext.getBean(ConcurrentUsersCounter.class);
        // The count is read before the start, so the checks below depend only on this run.
        int active = counter.getActiveUsers();
        assertEquals("success", run("/startBenchmark", "forceSuiteName", "data", "forceTestName", "stringBuild",
                "sysInfoId", "7"));
        // The forced suite and test ids are passed on in the redirect.
        assertTrue(response.getRedirectedUrl().contains("forceSuiteName=data&forceTestName=stringBuild"));
        // sysInfoId 7 is stored on the session result.
        assertEquals(7, sessionResult().getSystemInfoId());
        assertEquals("127.0.0.1", sessionResult().getIpAddress());
        // The result is already saved at start, so it has an id.
        assertTrue(sessionResult().getId() > 0);
        assertEquals(active + 1, counter.getActiveUsers());

        assertEquals("success", run("/runTest", "forceSuiteName", "data", "forceTestName", "stringBuild"));
        assertEquals("stringBuild", ((RunTestAction) action).getCurrentTest().getName());
        postScore("data", "stringBuild", 50);
        // Once the forced test has a score, the next runTest finishes, stores the result under one
        // user and drops this session from the active count.
        assertEquals("finished", run("/runTest", "forceSuiteName", "data", "forceTestName", "stringBuild"));
        assertEquals(1, user(((RunTestAction) action).getKey()).getResults().size());
        assertEquals(active, counter.getActiveUsers());
    }

    @Test
    public void aRepeatSuiteRunsEachTestThreeTimes() throws Exception {
        run("/startBenchmark");
        run("/runTest");
        ((TestSuite) request.getSession().getAttribute("suitename")).setRepeat(true);
        // With repeat set, runTest keeps showing the same test until it has three scores, and then
        // it moves on.
        for (int i = 0; i < 3; i++) {
            assertEquals("renderCanvas", ((RunTestAction) action).getCurrentTest().getName());
            postScore("rendering", "renderCanvas", 20 + i);
            run("/runTest");
        }
        assertEquals("renderDom", ((RunTestAction) action).getCurrentTest().getName());
        // The three scores are kept as separate entries in the first suite.
        assertEquals(3, sessionResult().getTestSuites().get(0).getTests().size());
    }

    @Test
    public void aRunWithAMissingTestIsStoredInvalidAndShowsTheError() throws Exception {
        // Leaving arraySort without a score makes the run invalid; it is still stored, with valid
        // set to false.
        assertEquals("invalidresult", runBenchmark("arraySort"));
        assertTrue(((RunTestAction) action).getActionErrors().iterator().next().startsWith("There was something wrong"));
        User user = user(((RunTestAction) action).getKey());
        assertFalse(user.getResults().iterator().next().getValid());
    }

    @Test
    public void addTestResultRejectsAnUnknownUnitAndIgnoresADuplicateSubmit() throws Exception {
        // Posting before any start gives error.
        assertEquals("error", postScore("data", "arraySort", 5));
        run("/startBenchmark");
        // mph is not a known unit, and version and window size are left out.
        assertEquals("error", run("/addTestResult", "suite", "data", "name", "arraySort", "score", "5", "unit", "mph"));
        postScore("data", "arraySort", 5);
        // The same test, score and values posted twice leave only one entry.
        postScore("data", "arraySort", 5);
        assertEquals(1, sessionResult().getTestSuites().size());
        // The suite is stored under its title Data, not its id data.
        assertEquals("Data", sessionResult().getTestSuites().get(0).getName());
        assertEquals(1, sessionResult().getTestSuites().get(0).getTests().size());
        // A different score for the same test counts as a new entry.
        postScore("data", "arraySort", 6);
        assertEquals(2, sessionResult().getTestSuites().get(0).getTests().size());
    }

    @Test
    public void aRunUnderAnotherFacebookUsersKeyIsHidden() throws Exception {
        String key = inTransaction(() -> {
            // A user owned by Facebook user 111 exists before the run.
            User owner = applicationContext.getBean(UserRepository.class).createNew();
            owner.setFbUid(111);
            return owner.getKeyString();
        });
        assertEquals("success", run("/loadUser", "key", key));
        // The browser is logged in as a different Facebook user, 222.
        login(222);
        assertEquals("finished", runBenchmark(null));
        // The run is stored under the loaded key but hidden, since the logged-in user is not the
        // owner.
        assertFalse(user(key).getResults().iterator().next().getVisible());
        assertEquals("error", run("/loadUser", "key", "no-such-key"));
    }

    @Test
    public void runSingleTestStoresEveryRunUnderAFreshUser() throws Exception {
        // Without testSuiteName, the single-test run gives error.
        assertEquals("error", run("/runSingleTest", "testName", "arraySort"));
        String code = run("/runSingleTest", "testSuiteName", "data", "testName", "arraySort", "limit", "3");
        int runs = 0;
        while (code.equals("success")) {
            assertEquals("arraySort", ((RunSingleTestAction) action).getCurrentTest().getName());
            runs++;
            // A result is opened before each score is posted.
            run("/startBenchmark");
            postScore("data", "arraySort", runs);
            // Called again without parameters, runSingleTest continues the series started above.
            code = run("/runSingleTest");
        }
        assertEquals("finished", code);
        // limit 3 gives exactly three shown runs and then finished, each stored as a result of the
        // same user.
        assertEquals(3, runs);
        assertEquals(3, user(((RunSingleTestAction) action).getKey()).getResults().size());

        run("/runSingleTest", "testSuiteName", "data", "testName", "arraySort", "limit", "3");
        run("/startBenchmark");
        postScore("data", "arraySort", 1);
        run("/runSingleTest");
        // After one posted run of the new series the count shows 2.
        assertEquals(2, ((RunSingleTestAction) action).getCount());
        // a new series started in the middle of another counts from its first run
        run("/runSingleTest", "testSuiteName", "data", "testName", "arraySort", "limit", "3");
        assertEquals(1, ((RunSingleTestAction) action).getCount());
    }

    @Test
    public void showAndSaveResultStoresTheSessionResult() throws Exception {
        run("/startBenchmark");
        postScore("data", "arraySort", 5);
        // showAndSaveResult stores the session's result under a new user and redirects to that
        // user's results.
        assertEquals("success", run("/showAndSaveResult"));
        String key = ((ShowAndSaveResultAction) action).getKey();
        assertEquals("/results?key=" + key, response.getRedirectedUrl());
        assertEquals(1, user(key).getResults().size());
        assertEquals("error", run("/results", "key", "no-such-key"));
        // runTimeout only hands the test name back.
        assertEquals("success", run("/runTimeout", "testName", "arraySort"));
        assertEquals("arraySort", ((RunTimeoutAction) action).getTestName());
    }

    @Test
    public void batteryResultsSpanTheRunsOfOneBrowser() throws Exception {
        assertEquals("success", run("/startBatteryTest"));
        // The battery key is the one of the user that the start action created.
        String key = ((StartBatteryTest) action).getUser().getKeyString();
        runBenchmark(null);
        runBenchmark(null);
        assertEquals("success", run("/batteryResults", "key", key));
        BatteryResultsAction battery = (BatteryResultsAction) action;
        User user = user(key);
        assertEquals(2, user.getResults().size());
        assertTrue(battery.getMinScore() > 0 && battery.getMinScore() <= battery.getAvgScore()
                && battery.getAvgScore() <= battery.getMaxScore());
        // Both runs happen within this test, well under a minute apart, so the lifetime shows zero
        // hours and minutes.
        assertEquals("0 hours 0 minutes", battery.getBatteryLifetime());
        assertEquals("error", run("/batteryResults", "key", "no-such-key"));

        // The header is replaced, not added, so the next run comes from Firefox only.
        request.removeHeader("User-Agent");
        request.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0");
        runBenchmark(null);
        // Once a run from another browser is under the key, the battery page gives error.
        assertEquals("error", run("/batteryResults", "key", key));
    }
}
