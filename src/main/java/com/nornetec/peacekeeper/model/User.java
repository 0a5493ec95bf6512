package com.nornetec.peacekeeper.model;

import java.util.List;
import java.util.Set;

/**
 * A user who owns a set of results. Per-browser lookups take both a Browser and a browser
 * version.
 */
public interface User {

    public long getId();

    void setId(long userId);

    public String getKeyString();

    void setKeyString(String keyString);

    public String getComment();

    public void setComment(String comment);


    public Set<Result> getResults();
    
    public void setResults(Set<Result> results);
    
    void addResult(Result result);

    public List<Result> getVisibleResults();

    public long getFbUid();

    public void setFbUid(long fbUid);

    public Result getLatestResult();

    public Result getMaxResult();


    public boolean hasResultForBrowser(Browser browser, String version);

    public int getResultCountForBrowser(Browser browser, String version);

    public Result getMaxResultForBrowser(Browser browser, String version);
}
