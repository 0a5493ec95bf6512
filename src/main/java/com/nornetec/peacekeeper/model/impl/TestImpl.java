/*
 * Holds one benchmark test's data as plain properties: name, description, the scripts it needs,
 * its score, its version and its window size. Values are only set and read back. The one derived
 * answer is isNewer, which orders two tests by their versions. Name and description start empty
 * and the script list starts as an empty list, while score and version stay null until they are
 * set.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Score;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * One test of a suite. Stored are its name, score, version and window size; description and
 * scripts come from the benchmark file.
 */
public class TestImpl implements Test {

	private long id;
	private String name = "";
	private String description = "";
	private List<String> requiredScripts = new ArrayList<String>();
	private Score score;
	private Version version;
	private int windowWidth;
	private int windowHeight;

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public void setVersion(Version version) {
		this.version = version;
	}

	@Override
	public boolean isNewer(Test otherTest) {
		// Only a strictly greater version counts as newer, so two tests of equal version are not
		// newer than each other.
		return version.compareTo(otherTest.getVersion()) > 0;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<String> getRequiredScripts() {
		// The stored list itself is returned, so a caller's changes to it show up in this test.
		return requiredScripts;
	}

	@Override
	public void setRequiredScripts(List<String> requiredScripts) {
		this.requiredScripts = requiredScripts;
	}

	@Override
	public Score getScore() {
		return score;
	}

	@Override
	public void setScore(Score score) {
		this.score = score;
	}

	@Override
	public int getWindowHeight() {
		return windowHeight;
	}

	@Override
	public void setWindowHeight(int height) {
		this.windowHeight = height;
	}

	@Override
	public int getWindowWidth() {
		return windowWidth;
	}

	@Override
	public void setWindowWidth(int width) {
		this.windowWidth = width;
	}

	public String toString() {
		// Joins name and score, so a test whose score was never set prints as name=null.
		return name + "=" + score;
	}
}
