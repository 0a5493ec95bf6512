/*
 * Creates a fresh user on every request and records its id under USERID_KEY in the inherited
 * session map, replacing any user id already there; getUser exposes the new user to the view.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.UserRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class StartBatteryTest extends PeacekeeperSupport implements ServletRequestAware {
    

    private static final Logger log = Logger.getLogger(ResultDetailsAction.class);

    private HttpServletRequest request;
    private UserRepository userRepository;
    private User user;

    @Override
    public String execute() throws Exception {
        // createNew supplies the id that is stored in the session below.
        user = userRepository.createNew();
        session.put(USERID_KEY, user.getId());
        log.info("User created: " + user.getId() );

        return SUCCESS;
    }
  
    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    
    /**
     * Null until execute has run.
     */
    public User getUser() {
        return this.user;
    }

    @Override
    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    
}
