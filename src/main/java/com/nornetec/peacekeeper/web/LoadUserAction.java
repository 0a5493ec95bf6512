/*
 * Looks up a user by the key bound from the request and, when found, records the user's id in the
 * session under the key shared with PeacekeeperSupport so later actions can identify the user; it
 * returns "success" when found and "error" otherwise.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.UserRepository;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;

public class LoadUserAction extends ActionSupport implements SessionAware {
	
	private static final Logger log = Logger.getLogger(LoadUserAction.class);
	private String key = "";
	private UserRepository userRepository;

	/**
	 * Handed in through setSession (SessionAware) and must be set before execute, which writes to
	 * it.
	 */
	private Map session;
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setUserRepository(UserRepository userRepository) {
		this.userRepository = userRepository;
	}

	@Override
	public void setSession(Map session) {
	        this.session = session;
	}

	@Override
	public String execute() throws Exception {
	        User u = userRepository.findByKey(key);
	        if(u != null) {
	            session.put(PeacekeeperSupport.USERID_KEY, u.getId());
	            log.info("Found and put user " + u.getId() + " to session" );
	            return "success";
	        }
	        log.info("Could not find user with key " + key );
	        return "error";
	}
}
