/*
 * Lists the users linked to the current visitor's Facebook account: execute reads the user id from
 * the signed-request cookie through PeacekeeperSupport, returns "error" when none is found, and
 * otherwise fills userList for the view. The request must be injected before execute runs.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class MyResultsAction extends PeacekeeperSupport implements ServletRequestAware {

	private static final Logger log = Logger.getLogger(RunTestAction.class);
    
	public static final String USERID_KEY = "userid";
	private HttpServletRequest request;
	private User u;
	
	private List<User> userList;
	
	private ResultRepository resultRepository;
	
	@Override
	public String execute() throws Exception {
		long currentFbUid = getFacebookUID(request.getCookies());
		log.info("Facebook user " + currentFbUid );
		
		// getFacebookUID yields 0 for a missing, malformed or unverified cookie, so 0 means no
		// signed-in visitor.
		if(currentFbUid == 0)
			return "error";
		
		userList = getAllUsersByFacebookId(currentFbUid);
		
	    return "success";
	}
	
	public User getU() {
	        return u;
	}

	public void setU(User u) {
	        this.u = u;
	}
	
	public void setServletRequest(HttpServletRequest request) {
	    this.request=request;	
	}
		
	public void setResultRepository(ResultRepository resultRepository) {
	        this.resultRepository = resultRepository;
	}
	
	public List<User> getUserList() {
	        return userList;
	}
}
