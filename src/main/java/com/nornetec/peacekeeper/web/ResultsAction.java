/*
 * Builds the results page for the user named by key: execute loads the user, recording their id in
 * the session, sorts their results together with a fixed set of extra results, takes maxScore from
 * the first sorted entry, and detects the visitor's browser from the User-Agent header. It then
 * picks a mode: the latest result if it was just run in this browser, else the best result for
 * this browser, else MODE_RUN with nothing highlighted. The getters and isOwner read fields that
 * execute fills, so they reflect a request only after execute.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.BrowserDetector;
import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;
import com.nornetec.peacekeeper.util.ResultScoreComparator;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class ResultsAction extends PeacekeeperSupport implements ServletRequestAware {

	private static final Logger log = Logger.getLogger(RunTestAction.class);
    
	/**
	 * Same string as the inherited constant, so it addresses the same session entry.
	 */
	public static final String USERID_KEY = "userid";
	
	/**
	 * On success execute sets mode to exactly one of these three values.
	 */
	public static final String MODE_LATEST_RESULT = "latestresult";
	public static final String MODE_THIS_BROWSER = "maxresult";
	public static final String MODE_RUN = "run";
	
	private HttpServletRequest request;
	
	private String key;
	private User u;
	
	private String mode;
	private Long deleteResult;
	private int systemInfoId = 0;
	private String cpuName = "";
	private String gpuName = "";
	
	private BrowserDetector detector;
	private Result highlightedResult =  null;
	
	private long userFbUid = 0l;
	private long currentFbUid = 0l;
	
	private int resultId = 0;
	
	private TreeSet<Result> resultList;
	
	private int resultCountForBrowser = 0;
	
	private ResultRepository resultRepository;
	
	private int maxScore;
	
	@Override
	public String execute() throws Exception {
		currentFbUid = getFacebookUID(request.getCookies());
		log.info("Facebook user " + currentFbUid );
		
		// getUser stores the found user's id in the session, so a valid key makes this user the
		// session's current user even if a later step returns "error".
		u = getUser(key);
		if(u == null)
		{	
			addActionError("Could not find result for key " + key + ". If you trying to benchmark another browser please make sure you have copied the url correctly and try again.");	
			return "error";
		}
		
		userFbUid = u.getFbUid();

		
		
		ResultScoreComparator c = new ResultScoreComparator();
		
		// A TreeSet keeps only one of any results the comparator rates equal, and iterates in the
		// comparator's order.
		resultList = new TreeSet<Result>(c);
		resultList.addAll(u.getResults());
		
		// add a few devices to the device list
		Result galaxyS3 = resultRepository.findById(new Long(2433660));
		// Each fixed id is looked up, skipped when absent, and given an override name holding an
		// HTML link before it joins the set.
		if(null != galaxyS3) {
			galaxyS3.setOverrideBrowserName("<a href=\"http://www.samsung.com/global/galaxys3/\" target=\"_blank\">Samsung Galaxy S III</a>");
			resultList.add(galaxyS3);			
		}
		Result ipad3 = resultRepository.findById(new Long(2232474));
		if(null != ipad3) {
			ipad3.setOverrideBrowserName("<a href=\"http://www.apple.com/ipad\" target=\"_blank\">Apple iPad (3rd Gen)</a>");
			resultList.add(ipad3);			
		}
		Result htcOneX = resultRepository.findById(new Long(2436101));
		if(null != htcOneX) {
			htcOneX.setOverrideBrowserName("<a href=\"http://www.htc.com/www/smartphones/htc-one-x/\" target=\"_blank\">HTC One X</a>");
			resultList.add(htcOneX);	
		}
		Result ipad2 = resultRepository.findById(new Long(2231496));
		if(null != ipad2) {
			ipad2.setOverrideBrowserName("<a href=\"http://www.apple.com/ipad\" target=\"_blank\">Apple iPad (2nd Gen)</a>");
			resultList.add(ipad2);	
		}
		Result iphone4s = resultRepository.findById(new Long(2231531));
		if(null != iphone4s) {
			iphone4s.setOverrideBrowserName("<a href=\"http://www.apple.com/iphone/features/\" target=\"_blank\">Apple iPhone 4S</a>");
			resultList.add(iphone4s);	
		}
		Result transformerPrime = resultRepository.findById(new Long(2231545));
		if(null != transformerPrime) {
			transformerPrime.setOverrideBrowserName("<a href=\"http://eee.asus.com/eeepad/transformer-prime/features/\" target=\"_blank\">Eee Pad Transformer Prime</a>");
			resultList.add(transformerPrime);	
		}
		Result iconiaW500 = resultRepository.findById(new Long(2238583));
		if(null != iconiaW500) {
			iconiaW500.setOverrideBrowserName("<a href=\"http://acer.us/ac/en/US/content/iconia-tab-w500\" target=\"_blank\">Acer Iconia W500 (Windows 8)</a>");
			resultList.add(iconiaW500);	
		}
		Result galaxyTab = resultRepository.findById(new Long(2238589));
		if(null != galaxyTab) {
			galaxyTab.setOverrideBrowserName("<a href=\"http://www.samsung.com/us/mobile/galaxy-tab/GT-P7510MAYXAB\" target=\"_blank\">Samsung Galaxy Tab 10.1</a>");
			resultList.add(galaxyTab);	
		}
		Result galaxyS2 = resultRepository.findById(new Long(1930081));
		if(null != galaxyS2) {
			galaxyS2.setOverrideBrowserName("<a href=\"http://www.samsung.com/global/microsite/galaxys2/html/\" target=\"_blank\">Samsung Galaxy S II</a>");
			resultList.add(galaxyS2);	
		}
		Result htcOneS = resultRepository.findById(new Long(2436102));
		if(null != htcOneS) {
			htcOneS.setOverrideBrowserName("<a href=\"http://www.htc.com/www/smartphones/htc-one-s/\" target=\"_blank\">HTC One S</a>");
			resultList.add(htcOneS);	
		}
		
		// first() follows the comparator's order and throws NoSuchElementException on an empty
		// set, which happens only when the user has no results and none of the fixed ids were
		// found.
		maxScore = resultList.first().getScore();
		
		detector = new BrowserDetector();
		// The detector must be filled here before userCameFromBenchmarkRun reads it.
		detector.detectBrowser(request.getHeader("User-Agent"));
		
		Result userResult = u.getLatestResult();
		
		if(userResult == null) {
			addActionError("Could not find a result for user " + key + ".");	
			return "error";
		}
		
		// Resets any systemInfoId bound from the request to 0 on every pass that gets this far.
		systemInfoId = 0;
		
		// Example: a latest result created 20 minutes ago in the same browser and version gives
		// MODE_LATEST_RESULT; one created 40 minutes ago falls through to the best result for this
		// browser, or to MODE_RUN with highlightedResult left null.
		if(userCameFromBenchmarkRun(userResult)) {
			highlightedResult = userResult;
			mode = MODE_LATEST_RESULT;
		} else {
			if(u.hasResultForBrowser(detector.getBrowser(), detector.getBrowserVersion())) {
				highlightedResult = u.getMaxResultForBrowser(detector.getBrowser(), detector.getBrowserVersion());
				mode = MODE_THIS_BROWSER;
			} else {
				mode = MODE_RUN;
			}	
		}
		
		resultCountForBrowser = u.getResultCountForBrowser(detector.getBrowser(), detector.getBrowserVersion());
	    return "success";
	}
	
	
	/**
	 * True only when the result was created within the last 30 minutes, its browser equals the
	 * detector's by == and its version by equals; at 10:20 the cutoff is 9:50, so a 10:05 result
	 * passes the time test.
	 */
	private boolean userCameFromBenchmarkRun(Result latestResult) {
		boolean isTimeCorrect = false;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -30);
		if(latestResult.getCreated().after(c.getTime())){
			isTimeCorrect = true;
		}
		
		boolean isBrowserCorrect = false;
		if(isTimeCorrect && detector.getBrowser() == latestResult.getBrowser() &&
			      	detector.getBrowserVersion().equals(latestResult.getBrowserVersion())){
			   	isBrowserCorrect = true;
			  }
		return (isTimeCorrect&&isBrowserCorrect);
	}
	
	/**
	 * Truncates rather than rounds and caps at maxWidth: 333 of 1000 at width 200 gives 66.6, so
	 * 66, while 1200 of 1000 gives 240, capped to 200. With maxScore 0 the quotient is infinite
	 * (NaN for score 0); the cast turns infinity into Integer.MAX_VALUE, then capped, and NaN into
	 * 0.
	 */
	public int getBarWidth(int score, int maxScore, int maxWidth) {
		int w =  (int) ((float)score / maxScore * maxWidth ) ;
		if(w > maxWidth)
			return maxWidth;
		return w;
	}
	
	/**
	 * The linked id must be non-zero, since 0 stands for no link and no verified visitor; two
	 * unlinked sides therefore never match.
	 */
	public boolean isOwner(){
		
		if(userFbUid != 0l && userFbUid == currentFbUid)
				return true;
		return false;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

	public void setServletRequest(HttpServletRequest request) {
	    this.request=request;	
	}

	public Result getHighlightedResult() {
		return highlightedResult;
	}	
	
	public void setHighlightedResult(Result result) {
		this.highlightedResult = result;
	}	
	
	public int getMaxScore() {
		return maxScore;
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

	/**
	 * The sorted set built by execute; null until execute has run.
	 */
	public Set<Result> resultList() {
			return resultList;
	}

	public long getUserFbUid() {
		return userFbUid;
	}

	public long getCurrentFbUid() {
		return currentFbUid;
	}
	
	public void setResultId( int rid )
	{
		resultId = rid;
	}
	
	public int getResultId()
	{
		return resultId;
	}

	public void setDeleteResult(Long deleteResult) {
		this.deleteResult = deleteResult;
	}
	
	
}
