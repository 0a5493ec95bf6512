/*
 * Struts action that builds a battery report for the user found by the key parameter. It walks all
 * of that user's results to find the earliest and latest creation time and the minimum, maximum
 * and integer-average score. The time span is formatted as hours and minutes. It then requires
 * every result to share one user agent and highlights the user's latest result. The Facebook uid
 * comes from the request cookies, and the view reads the outcome through the getters.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.BrowserDetector;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class BatteryResultsAction extends PeacekeeperSupport implements ServletRequestAware {
    private static final Logger log = Logger.getLogger(RunTestAction.class);
    /**
     * String constants exposed for request keys and display modes; execute itself does not branch
     * on mode.
     */
    public static final String USERID_KEY = "userid";
    public static final String MODE_LATEST_RESULT = "latestresult";
    public static final String MODE_THIS_BROWSER = "maxresult";
    public static final String MODE_RUN = "run";

    private HttpServletRequest request;
    private String key;
    private User u;

    private String mode;

    private int systemInfoId = 0;

    private String cpuName = "";
    private String gpuName = "";

    private BrowserDetector detector;

    private Result highlightedResult = null;

    /**
     * userFbUid is the uid stored on the looked-up user and currentFbUid the one from this
     * request's cookies; comparing them is left to the view.
     */
    private long userFbUid = 0;
    private long currentFbUid = 0;

    private int resultId = 0;

    private Set<Result> resultList;

    private int resultCountForBrowser = 0;
    private ResultRepository resultRepository;

    // battery lifetime
    private String batteryLifetime = "";
    /**
     * Score statistics start at 0, and 0 also serves as "not yet set" for min and max in the loop.
     */
    private int minScore = 0;
    private int maxScore = 0;
    private int avgScore = 0;

    public String execute() throws Exception {
        // check facebook uid
        currentFbUid = getFacebookUID(request.getCookies());
        log.info("Facebook user " + currentFbUid);
        // getUser comes from PeacekeeperSupport; a null user turns into an action error and
        // "error" before any statistics are computed.
        u = getUser(key);
        if (u == null) {
            addActionError("Could not find result for key " + key
                    + ". If you trying to benchmark another browser please make sure you have copied the url correctly and try again.");
            return "error";
        }
        userFbUid = u.getFbUid();

        // time span and score statistics over all results
        resultList = u.getResults();

        long firstRunTime = 0;
        long lastRunTime = 0;

        int totalScore = 0;
        // A single pass collects the time bounds and the score extremes and sum; time 0 and score
        // 0 act as "no value yet".
        for (Iterator<Result> i = resultList.iterator(); i.hasNext();) {
            Result r = i.next();
            long t = r.getCreated().getTime();
            int score = r.getScore();

            if ((firstRunTime == 0) || (t < firstRunTime)) {
                firstRunTime = t;
            }
            if ((lastRunTime == 0) || (t > lastRunTime)) {
                lastRunTime = t;
            }

            if ((firstRunTime == 0) || (t < firstRunTime)) {
                firstRunTime = t;
            }

            if ((minScore == 0) || (score < minScore)) {
                minScore = score;
            }
            if ((maxScore == 0) || (score > maxScore)) {
                maxScore = score;
            }

            totalScore += score;
        }

        // The span is latest minus earliest creation time in milliseconds; with one result or none
        // it is 0, giving "0 hours 0 minutes".
        long diff = lastRunTime - firstRunTime;
        // The check avoids dividing by zero. The division is integer, so scores 10 and 11 average
        // to 21 / 2 = 10.
        if (resultList.size() > 0) {
          avgScore = totalScore / resultList.size();  
        }

        // The minutes are what is left after whole hours. For a diff of 5,400,000 ms, toHours
        // gives 1 and toMinutes gives 90, and 90 - 60 = 30 yields "1 hours 30 minutes".
        batteryLifetime = String.format("%d hours %d minutes", TimeUnit.MILLISECONDS.toHours(diff), TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));

        // verify that user had results for a single browser only
        if (resultList.size() > 1) {
            // The first element from the set's iterator serves as the reference; any result with a
            // different user agent ends the action with "error" and no action error message.
            Result r = resultList.iterator().next();
            for (Result other : resultList) {
                if (!other.getUserAgent().equals(r.getUserAgent())) {
                    return "error";
                }
            }
        }

        // The statistics above are already stored in the fields even when this lookup fails and
        // "error" is returned.
        Result latestResult = u.getLatestResult();
        if (latestResult == null) {
            // latest result not found
            addActionError("Could not find a result for user " + key + ".");
            return "error";
        }

        highlightedResult = latestResult;

        return "success";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBatteryLifetime() {
        return batteryLifetime;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public User getU() {
        return u;
    }

    public void setU(User u) {
        this.u = u;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public BrowserDetector getDetector() {
        return detector;
    }

    public int getResultCountForBrowser() {
        return resultCountForBrowser;
    }

    public void setResultCountForBrowser(int resultCountForBrowser) {
        this.resultCountForBrowser = resultCountForBrowser;
    }

    public void setServletRequest(HttpServletRequest httpServletRequest) {
        this.request = httpServletRequest;
    }

    public Result getHighlightedResult() {
        return highlightedResult;
    }

    public void setHighlightedResult(Result highlightedResult) {
        this.highlightedResult = highlightedResult;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getSystemInfoId() {
        return systemInfoId;
    }

    public void setSystemInfoId(int systemInfoId) {
        this.systemInfoId = systemInfoId;
    }

    public String getCpuName() {
        return cpuName;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public String getGpuName() {
        return gpuName;
    }

    public void setGpuName(String gpuName) {
        this.gpuName = gpuName;
    }

    public void setResultRepository(ResultRepository resultRepository) {
        this.resultRepository = resultRepository;
    }

    public Set<Result> resultList() {
        return resultList;
    }

    public long getUserFbUid() {
        return userFbUid;
    }

    public long getCurrentFbUid() {
        return currentFbUid;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public int getResultId() {
        return resultId;
    }
}
