/*
 * Struts action whose execute always throws a RuntimeException with a fixed message.
 */
package com.nornetec.peacekeeper.web;

import com.opensymphony.xwork2.ActionSupport;

public class ErrorAction extends ActionSupport {

    public String execute() throws Exception {
        throw new RuntimeException("Test exception");
    } 

}
