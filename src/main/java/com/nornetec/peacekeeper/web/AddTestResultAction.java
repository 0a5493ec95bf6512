/*
 * Struts action that appends one test measurement to the Result held in the HTTP session. Request
 * parameters fill the suite, name, version, score, unit and screen size fields through setters.
 * execute checks the unit and the session result, then skips submissions already recorded for the
 * same test name and score. Version numbers go through the injected VersionFactory, and suite ids
 * are turned into titles by the injected BenchmarkConfiguration.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.BenchmarkConfiguration;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.Unit;
import com.nornetec.peacekeeper.model.VersionFactory;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

public class AddTestResultAction extends PeacekeeperSupport implements SessionAware {
    private static final Logger log = Logger.getLogger(AddTestResultAction.class);

    /**
     * Suite identifier, translated to a display title through the benchmark configuration before
     * it is stored.
     */
    private String suite;
    private String name;
    private int version;
    private float score;
    /**
     * Unit name as sent by the client; it must pass Unit.isKnownUnit before Unit.getUnit converts
     * it.
     */
    private String unit;

    /**
     * Width and height travel with every test result; they stay 0 if the request omits them.
     */
    private int width;
    private int height;

    private VersionFactory versionFactory;
    private BenchmarkConfiguration benchmarkConfiguration;

    /**
     * Session attributes injected through SessionAware; the result under key "result" is what
     * execute modifies.
     */
    private Map session;

    public String getSuite() {
        return suite;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVersionFactory(VersionFactory versionFactory) {
        this.versionFactory = versionFactory;
    }

    public void setBenchmarkConfiguration(BenchmarkConfiguration benchmarkConfiguration) {
        this.benchmarkConfiguration = benchmarkConfiguration;
    }

    public void setSession(Map map) {
        this.session = map;
    }

    /**
     * Returns "error" for an unknown unit or when no result is in the session, and "success" both
     * for an added test and for a skipped duplicate.
     */
    public String execute() throws Exception {
        log.info("Add score: " + score);
        // The unit is checked before the session is read, so an unknown unit fails even when a
        // session result exists.
        if (!Unit.isKnownUnit(unit)) {
            log.warn("Unknown unit: " + unit);
            return "error";
        }
        Result result = getResultFromSession();
        if (result == null) {
            log.warn("No result in session.");
            return "error";
        }
        String suiteTitle = benchmarkConfiguration.getSuiteTitle(suite);
        // A repeated submit with the same name and score is only logged. The same name with a
        // different score still reaches addTestResult.
        if (!result.isDuplicateTest(name, score)) {
            // The result is changed in place in the session; nothing here saves it to a
            // repository.
            result.addTestResult(suiteTitle, name, score, Unit.getUnit(unit), versionFactory.createVersion(version), width, height);
            log.info("Added test " + suiteTitle + ": " + name + " to result");
        } else {
            log.info("Duplicate submit for test " + suiteTitle + ": " + name + ", score " + score);
        }
        return "success";
    }

    /**
     * Returns null when nothing has been stored under "result" in this session, which execute
     * turns into an "error" outcome.
     */
    private Result getResultFromSession() {
        Result result = (Result) session.get("result");
        if (result == null) {
            log.warn("Result not found in session");
            return null;
        }
        log.debug("Found existing result in session");
        return result;
    }
}
