/*
 * Shows one stored result by id and works out whether the visitor owns it: findResult loads the
 * result, then its user, then compares that user's Facebook id with the one from the visitor's
 * signed-request cookie. A found result returns "success" even when its user is missing; only a
 * missing result returns "error".
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class ResultDetailsAction extends PeacekeeperSupport implements ServletRequestAware {

	private static final Logger log = Logger.getLogger(ResultDetailsAction.class);
	
	private HttpServletRequest request;
	
	private ResultRepository resultRepository;
	
	private Result result;
	
	private String passwd = "";
	
	private long id;
	
	private User u;
	
	private boolean owner = false;

	public void setId(long id) {
		this.id = id;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setResultRepository(ResultRepository resultRepository) {
		this.resultRepository = resultRepository;
	}
	
	public Result getResult() {
		return result;
	}
	
	public String execute() throws Exception{
		return findResult();
	}
	
	private String findResult() {
		result = resultRepository.findById(id);
		if(result != null) {
			log.info("Found result " + id );
			u = getUserById(result.getUserId());
			if(u != null) {
				log.info("Found user " + u.getKeyString() );
				long currentFbUid = getFacebookUID(request.getCookies());
				log.info("Current fb id: " + currentFbUid );
				// A visitor id of 0 means no verified visitor, so it never counts as a match, even
				// for a user whose stored id is also 0.
				if(currentFbUid != 0 && currentFbUid == u.getFbUid())
					owner = true;
			}
			return "success";
		} else {
			log.info("Result with id " + id + " was not found");
		}
		
		return "error";
	}
	    
	/**
	 * Rounds to the nearest pixel: score 333 of 1000 at width 200 gives 66.6, so 67.
	 */
	public int getBarWidth(int score, int maxScore, int maxWidth) {
		return  Math.round(((float)score / maxScore) * maxWidth ) ;
	}
	
	public boolean isOwner(){
		return owner;
	}
	
	
	public void setServletRequest(HttpServletRequest request) {
	    this.request=request;	
	}
}
