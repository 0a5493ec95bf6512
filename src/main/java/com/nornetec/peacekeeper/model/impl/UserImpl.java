/*
 * Holds one user's id, key, comment, social uid and set of Results, and derives summaries from
 * them. The highest visible score and the newest result are cached lazily; -1 and null mean "not
 * computed", and addResult or setResults clears both. The per-browser queries rebuild a list with
 * the best-scoring result per browser and version pair, sorted by ResultComparator.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Browser;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.ResultComparator;
import com.nornetec.peacekeeper.model.User;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class UserImpl implements User {

	private long id;
	private byte[] key;
	private String comment = "";
	private Set<Result> results = new HashSet<Result>();
	private long fbUid;
	Vector<Result> maxResults = null;
	private int maxScore = -1;
	private Result latestResult = null;
	
	/**
	 * Only visible results count; setMaxScore can set the value directly, which then stands until
	 * the next addResult or setResults. With no visible result the field stays -1, so each call
	 * rescans and returns -1.
	 */
	public int getMaxScore() {
		if (maxScore < 0) {
			for (Iterator<Result> i = results.iterator(); i.hasNext();) {
				Result result = i.next();
				if ( result.getScore() > maxScore && result.getVisible())
					maxScore = result.getScore();
			}
		}
		return maxScore;
	}

	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}
	
	
	@Override
	public Result getLatestResult() {
		// The first result seeds the pick and only a strictly later creation time replaces it, so
		// ties keep whichever the HashSet yields first. Invisible results count too; an empty set
		// returns null.
		if (latestResult == null) {
			for (Iterator<Result> i = results.iterator(); i.hasNext();) {
				Result aResult = i.next();
				if (latestResult == null)
					latestResult = aResult;
				if (aResult.getCreated().after(latestResult.getCreated()))
						latestResult = aResult;
			}
		}
		return latestResult;
	}
	
	public void setLatestResult(Result latestResult) {
		this.latestResult = latestResult;
	}
	
	
	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	@Override
	public void setKeyString(String key) {
		// getBytes and the new String in getKeyString both use the platform default charset, so
		// the round trip depends on it.
		this.key = key.getBytes();
	}

	@Override
	public String getKeyString() {
		return new String(this.key);
	}

	/**
	 * The live set is returned, so results added through it do not reset the cached score or
	 * latest result.
	 */
	@Override
	public Set<Result> getResults() {
		return results;
	}

	@Override
	public void setResults(Set<Result> results) {
		this.results = results;
		maxScore = -1;
		latestResult = null;
	}

	@Override
	public void addResult(Result result) {
		this.results.add(result);
		maxScore = -1;
		latestResult = null;
	}

	@SuppressWarnings("unchecked")
	public List<Result> getMaxResults() {
		// Rebuilt from scratch on every call; addToMaxResults reads this field, so it must be
		// assigned before the loop.
		maxResults = new Vector<Result>();
		for (Iterator<Result> i = results.iterator(); i.hasNext();) {
			addToMaxResults(i.next());
		}
		Collections.sort(maxResults, new ResultComparator());
		return maxResults;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Result> getVisibleResults() {
		Vector<Result> vr = new Vector<Result>();
		for (Iterator<Result> i = results.iterator(); i.hasNext();) {
			Result r = i.next();
			if (r.getVisible())
				vr.add(r);
		}		
		return vr;
	}

	@SuppressWarnings("unchecked")
	private void addToMaxResults(Result result) {
		Result rAdded = null;
		for (Iterator<Result> i = maxResults.iterator(); i.hasNext();) {
			Result mr = i.next();
			// Browsers match by identity and versions by equals; a matching entry is replaced only
			// by a strictly higher score and keeps its position, so scores 800 then 950 for one
			// pair leave 950.
			if (result.getBrowser() == mr.getBrowser() && result.getBrowserVersion().equals(mr.getBrowserVersion())) {
				rAdded = mr;
				break;
			}
		}
		if (rAdded == null)
			maxResults.add(result);
		else if (result.getScore() > rAdded.getScore()) {
			int r = maxResults.indexOf(rAdded);
			maxResults.set(r, result);
		}
	}

	@Override
	public boolean hasResultForBrowser(Browser browser, String version) {
		for (Iterator<Result> i = getMaxResults().iterator(); i.hasNext();) {
			Result mrb = i.next();
			if (browser == mrb.getBrowser() && version.equals(mrb.getBrowserVersion()))
				return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int getResultCountForBrowser(Browser browser, String version) {
		int count = 0;
		for (Iterator<Result> i = getResults().iterator(); i.hasNext();) {
			Result r = i.next();
			if ( browser == r.getBrowser() && version.equals(r.getBrowserVersion())) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Result getMaxResultForBrowser(Browser browser, String version) {
		Result bestResult = null;
		for (Iterator<Result> i = getResults().iterator(); i.hasNext();) {
			Result r = i.next();
			if ( browser == r.getBrowser() && version.equals(r.getBrowserVersion())) {
				// Ties keep the first result met; null when nothing matches.
				if (bestResult == null || bestResult.getScore() < r.getScore())
					bestResult = r;
			}
		}
		return bestResult;
	}
	
	@Override
	public long getFbUid() {
		return fbUid;
	}

	@Override
	public void setFbUid(long fbUid) {
		this.fbUid = fbUid;
	}

	@Override
	public Result getMaxResult() {
		// The list is rebuilt and sorted on both calls; the result is whichever entry
		// ResultComparator puts first.
		if (getMaxResults().size() > 0)
			return getMaxResults().get(0);
		return null;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
