package com.nornetec.peacekeeper.model.statistics;

import com.nornetec.peacekeeper.model.Result;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts concurrent users based on their activity.
 * Results older than 5mins are considered inactive.
 * Results older than 15mins are considered expired.
 * Monitors these three conditions once a half minute and updates collections accordingly
 * 
 */
public class ConcurrentUsersCounter {

	private static final int ACTIVE_TIMEOUT = 300000; // 5 mins
	private static final int EXPIRED_TIMEOUT = 900000; // 15 mins

	private Multimap<String, ResultInfo> activeResults = TreeMultimap.create();
	private Multimap<String, ResultInfo> inactiveResults = TreeMultimap.create();
	private ConcurrentUserHistory concurrentUserHistory;
	private Timer timer;

	public ConcurrentUsersCounter() {
		concurrentUserHistory = new ConcurrentUserHistory();
		// The casts hold because both maps were just created by TreeMultimap.create.
		activeResults = Multimaps.synchronizedSortedSetMultimap((SortedSetMultimap<String, ResultInfo>) activeResults);
		inactiveResults = Multimaps.synchronizedSortedSetMultimap((SortedSetMultimap<String, ResultInfo>) inactiveResults);
		// One timer thread runs all three tasks. The activity check starts after 5 s and repeats
		// every 30 s; the samplers start at once.
		timer = new Timer();
		timer.schedule(new ActivityMonitorTimerTask(), 5000, 30000);
		timer.schedule(new MinutelyUsersTimerTask(), 0, 60 * 1000);
		timer.schedule(new HourlyUsersTimerTask(), 0, 60 * 60 * 1000);
	}

	/** Stops the timer when the application shuts down. */
	public void destroy() {
		timer.cancel();
	}

	/** @return a list of results sorted by the timestamp. */
	public List<ResultInfo> getActiveResults() {
		// Sorted oldest first by created time, then reversed, so the newest result comes first.
		List<ResultInfo> sortedResults = new LinkedList<ResultInfo>(activeResults.values());
		Collections.sort(sortedResults);
		Collections.reverse(sortedResults);
		return sortedResults;
	}

	/** @return a list of results sorted by the timestamp. */
	public List<ResultInfo> getInactiveResults() {
		List<ResultInfo> sortedResults = new LinkedList<ResultInfo>(inactiveResults.values());
		Collections.sort(sortedResults);
		Collections.reverse(sortedResults);
		return sortedResults;
	}

	public int getActiveUsers() {
		// Counts distinct sessions: a session holding two results counts once.
		return activeResults.keySet().size();
	}

	public int getInactiveUsers() {
		return inactiveResults.keySet().size();
	}

	/**
	 * Adds a user. Assumes that the user is active.
	 * @param sessionId
	 * @param ipAddress
	 * @return the number of active users
	 */
	public int addUser(String sessionId, String ipAddress, Result result) {
		// Within one session, entries compare by result creation time, so a second result with the
		// same timestamp is not added.
		activeResults.put(sessionId, new ResultInfo(ipAddress, sessionId, result));
		return getActiveUsers();
	}

	/**
	 * Removes the user with the given sessionId
	 * It is thread safe to call this method.
	 * @param sessionId
	 * @return the number of active users
	 */
	public int removeUser(String sessionId) {
		activeResults.removeAll(sessionId);
		inactiveResults.removeAll(sessionId);
		return getActiveUsers();
	}

	public ConcurrentUserHistory getConcurrentUserHistory() {
		return concurrentUserHistory;
	}

	/**
	 * Samples the number of active users once a minute
	 *
	 */
	private class MinutelyUsersTimerTask extends TimerTask {
		public MinutelyUsersTimerTask() {
		}

		@Override
		public void run() {
			concurrentUserHistory.addHourSample(getActiveUsers());
		}
	}

	/**
	 * Samples the number of active users every hour
	 *
	 */
	private class HourlyUsersTimerTask extends TimerTask {
		public HourlyUsersTimerTask() {
		}

		@Override
		public void run() {
			concurrentUserHistory.addDaySample(getActiveUsers());
			concurrentUserHistory.addWeekSample(getActiveUsers());
		}
	}

	/**
	 * Monitors user activity once a half minute and updates collections accordingly
	 *
	 */
	private class ActivityMonitorTimerTask extends TimerTask {
		public ActivityMonitorTimerTask() {
		}

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Both lists use the same now and are taken before any move. A result just moved to
			// inactive is therefore checked for expiry on a later run, at least 30 s on.
			List<ResultInfo> inactiveResultCandidates = filterInactiveResults(now);
			List<ResultInfo> expiredResultCandidates = filterExpiredResults(now);
			// Results are added to inactive before removal from active, so between the steps a
			// result is in both maps rather than in neither.
			addAll(inactiveResultCandidates);
			removeAll(inactiveResultCandidates, activeResults);
			removeAll(expiredResultCandidates, inactiveResults);
		}

		private List<ResultInfo> filterInactiveResults(long now) {
			List<ResultInfo> inactiveResultCandidates = new ArrayList<ResultInfo>();
			synchronized (activeResults) {
				for (ResultInfo ri : activeResults.values()) {
					if ( resultInactive(now, ri) ) {
						inactiveResultCandidates.add(ri);
					}
				}
			}
			return inactiveResultCandidates;
		}

		private List<ResultInfo> filterExpiredResults(long now) {
			List<ResultInfo> expiredCandidates = new ArrayList<ResultInfo>();
			synchronized (inactiveResults) {
				for (ResultInfo ri : inactiveResults.values()) {
					if ( resultExpired(now, ri) ) {
						expiredCandidates.add(ri);
					}
				}
			}
			return expiredCandidates;
		}

		private void addAll(List<ResultInfo> inactiveResultCandidates) {
			for (ResultInfo ri : inactiveResultCandidates) {
				inactiveResults.put(ri.getSessionId(), ri);
			}
		}

		private void removeAll(List<ResultInfo> resultCandidates, Multimap<String, ResultInfo> results) {
			for (ResultInfo ri : resultCandidates) {
				results.remove(ri.getSessionId(), ri);
			}
		}

		private boolean resultInactive(long now, ResultInfo ri) {
			// Age is measured from result creation; more than 300000 ms (5 min) counts as
			// inactive.
			return now - ri.getResult().getCreated().getTime() > ACTIVE_TIMEOUT;
		}

		private boolean resultExpired(long now, ResultInfo ri) {
			return now - ri.getResult().getCreated().getTime() > EXPIRED_TIMEOUT;
		}
	}

	protected class ResultInfo implements Comparable<ResultInfo> {
		private String ipAddress = "";
		private String sessionId = "";
		private Result result;

		public ResultInfo(String ipAddress, String sessionId, Result result) {
			this.ipAddress = ipAddress;
			this.sessionId = sessionId;
			this.result = result;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		@Override
		public String toString() {
			return sessionId +", "+ ipAddress;
		}

		@Override
		public int compareTo(ResultInfo o) {
			// A missing result compares equal to anything, which inside the per-session sorted set
			// counts as a duplicate.
			if (result != null && o.getResult() != null)
				return result.getCreated().compareTo(o.getResult().getCreated());
			else
				return 0;
		}
	}

}
