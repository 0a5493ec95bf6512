/*
 * Struts action that marks a result as deleted, but only when it belongs to the user found by the
 * key parameter. The result comes from the injected repository and the user from
 * PeacekeeperSupport.getUser. Nothing is removed from the database: the loaded entity only gets
 * its deleted flag set. Any exception during the lookup or the check becomes an action error and
 * "error".
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.Result;
import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.ResultRepository;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;

public class DeleteResultAction extends PeacekeeperSupport implements ServletRequestAware {

    private static final Logger log = Logger.getLogger(RunTestAction.class);

    private HttpServletRequest request;

    private ResultRepository resultRepository;

    private String key;
    private Long resultId;

    public String execute() throws Exception {
        try {
            // A result loaded through session.get is attached to the current session, so the flag
            // change below is written when the session flushes.
            Result r = resultRepository.findById(resultId);
            User u = getUser(key);
            // Because of short-circuit evaluation, a null user is rejected before r is read. A
            // missing result, r null with a user present, throws and is handled by the catch.
            if (u == null || r.getUserId() != u.getId()) {
                addActionError("Result " + resultId + " is not a result of key " + key + ".");
                return "error";
            }
            // A soft delete: the row stays, and only its deleted flag changes.
            r.setDeleted(true);
        } catch (Exception e) {
            log.info("Cannot delete result " + resultId);
            addActionError("Cannot delete result " + resultId + ".");
            return "error";
        }

        return "success";
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ResultRepository getResultRepository() {
        return resultRepository;
    }

    public void setResultRepository(ResultRepository resultRepository) {
        this.resultRepository = resultRepository;
    }

    public void setServletRequest(HttpServletRequest httpServletRequest) {
        this.request = httpServletRequest;
    }
}
