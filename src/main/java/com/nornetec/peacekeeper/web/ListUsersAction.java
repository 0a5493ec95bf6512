/*
 * Fetches the repository's user list through findAllAndReturnInterface into a field for the view
 * and logs its size; the repository must be set before execute runs, and getUsers returns an empty
 * list until then.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.UserRepository;
import com.opensymphony.xwork2.ActionSupport;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ListUsersAction extends ActionSupport {

	private final Logger log = Logger.getLogger(ListUsersAction.class);
	private UserRepository userRepository;

	private List<User> users = new ArrayList<User>();
	
	public void setUserRepository(UserRepository userRepository) {
		this.userRepository = userRepository;
	}

	public List<User> getUsers() {
		return users;
	}
	
	@Override
	public String execute() throws Exception {
	        // Replaces the empty initial list with the repository's list.
	        users = userRepository.findAllAndReturnInterface();
	        log.info("Listing " + users.size() + " users");
	        return SUCCESS;
	}
}
