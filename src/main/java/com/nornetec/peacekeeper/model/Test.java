/*
 * Describes one benchmark test: its version, description and name, the scripts it needs, its
 * Score, and the window size to run it at. isNewer compares it with another test.
 */
package com.nornetec.peacekeeper.model;

import java.util.List;

public interface Test {

    Version getVersion();

    void setVersion(Version version);

    boolean isNewer(Test otherTest);

    String getDescription();

    void setDescription(String description);

    String getName();

    void setName(String name);

    List<String> getRequiredScripts();

    void setRequiredScripts(List<String> requiredScripts);

    Score getScore();

    void setScore(Score score);

    int getWindowHeight();

    void setWindowHeight(int height);

    int getWindowWidth();

    void setWindowWidth(int width);
}
