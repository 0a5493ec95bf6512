package com.nornetec.peacekeeper.web;

import static org.junit.Assert.assertEquals;

import com.nornetec.peacekeeper.model.Browser;

import org.junit.Test;

public class StartAndErrorTest extends ActionTestCase {

    @Test
    public void indexNamesTheBrowserOfTheAgent() throws Exception {
        request.addHeader("User-Agent", CHROME);
        assertEquals("success", run("/index"));
        IndexAction index = (IndexAction) action;
        assertEquals(Browser.CHROME, index.getDetector().getBrowser());
        assertEquals("120.0.0.0", index.getDetector().getBrowserVersion());
        assertEquals("/WEB-INF/pages/index.jsp", response.getForwardedUrl());
    }

    @Test
    public void errorActionShowsTheErrorPage() throws Exception {
        assertEquals("exception", run("/error"));
        assertEquals("/WEB-INF/pages/error.jsp", response.getForwardedUrl());
    }
}
