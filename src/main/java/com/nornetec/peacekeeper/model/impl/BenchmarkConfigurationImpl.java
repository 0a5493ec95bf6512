/*
 * Loads a benchmark definition from an XML resource and acts as a cursor over its suite and test
 * elements. nextTest either jumps to a suite and test by id, or steps forward: the first suite's
 * first test when there is no position, then the next test in the same suite, then the first test
 * of the next suite, and false past the end. The current position is held in the suite and test
 * fields, read back with getSuite and getTest. setSuite and setTest fill those objects from child
 * elements, and suiteCount and suiteProgress report where the cursor is.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.BenchmarkConfiguration;
import com.nornetec.peacekeeper.model.Test;
import com.nornetec.peacekeeper.model.TestSuite;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BenchmarkConfigurationImpl implements BenchmarkConfiguration {
	private static final Logger log = Logger.getLogger(BenchmarkConfigurationImpl.class);

	private Document document;
	private TestSuite suite;
	private Test test;
	private int suiteCount = 0;
	private int suiteProgress = 0;

	/**
	 * On any exception the stack trace is printed and document stays null, so the cursor and
	 * lookup methods can only work after a successful parse.
	 */
	public BenchmarkConfigurationImpl(Resource resource) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			// Spring's Resource.getFile needs the resource to resolve to a file on the file
			// system; otherwise it throws IOException, which is caught here.
			document = documentBuilder.parse(resource.getFile());
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean nextTest(TestSuite currentSuite, Test currentTest, String currentSuiteIdName,
			String currentTestIdName) {
		// The passed objects become the current position. In sequential mode they are then filled
		// in place, so the caller's own suite and test change.
		suite = currentSuite;
		test = currentTest;

		// By-id mode only runs when both ids are non-empty. It looks up only if the suite or test
		// passed is null; with both non-null it returns false without moving. A suite id found
		// nowhere leaves suite null, and the call returns false.
		if (!currentSuiteIdName.equals("") && !currentTestIdName.equals("")) {
			if (suite == null || test == null) {
				setSuiteByName(currentSuiteIdName);
				setTestByName(currentTestIdName);

				if (suite != null && test != null) {
					return true;
				}
			}

			return false;
		}

		NodeList nodeList;
		Element element;
		nodeList = document.getElementsByTagName("suite");
		// suiteProgress restarts at 0 and gains one for each suite scanned before the match, plus
		// one when moving to the next suite. Example: the last test of suite index 1 ends with
		// progress 2, pointing at suite 2.
		suiteCount = nodeList.getLength();
		suiteProgress = 0;

		// A missing current position restarts at the first suite, replacing both objects even if
		// only one was null. The document needs at least one suite element.
		if (suite == null || test == null) {
			suite = new TestSuiteImpl();
			test = new TestImpl();

			element = (Element) nodeList.item(0);
			setSuite(element);
			return true;
		}

		for (int i = 0; i < nodeList.getLength(); ++i) {
			element = (Element) nodeList.item(i);
			NodeList testNodeList = element.getElementsByTagName("test");

			for (int j = 0; j < testNodeList.getLength(); ++j) {
				element = (Element) testNodeList.item(j);
				// getElementsByTagName searches all descendants, and the first id element is taken
				// as the test's id.
				NodeList idNodeList = element.getElementsByTagName("id");
				Element idElement = (Element) idNodeList.item(0);
				Node idNode = idElement.getFirstChild();
				String testIdName = idNode.getNodeValue();

				// Tests are matched only by comparing the id text with currentTest's name, across
				// suites in document order, and the first hit wins. If no id matches, the loop
				// ends and the method returns true with suite and test still the objects passed
				// in.
				if (testIdName.equals(currentTest.getName())) {
					if (j + 1 < testNodeList.getLength()) {
						log.debug("Continue to next test.");
						element = (Element) testNodeList.item(j + 1);
						setTest(element);
						return true;
					}
					else if (i + 1 < nodeList.getLength()) {
						log.debug("Continue to next suite.");
						element = (Element) nodeList.item(i + 1);
						setSuite(element);
						suiteProgress++;
						return true;
					}
					else {
						log.info("Benchmark finished.");
						return false;
					}
				}
			}
			
			suiteProgress++;
		}
		// Reached only when the current test's id was not found in any suite.
		return true;
	}

	/**
	 * Each detail is read in its own try, so a failing one is logged and the rest still load. A
	 * missing child element gives an empty string from getElementValue rather than an exception.
	 */
	private void setSuite(Element element) {
		String currentSuiteIdName = "";
		String currentSuiteTitle = "";
		String currentDescription = "";
		String currentBackground = "";
		String currentTimeRemaining = "";
		String currentRepeat = "";
		NodeList nodeList;

		if (suite == null) {
			suite = new TestSuiteImpl();
		}

		try {
			nodeList = element.getElementsByTagName("id");
			currentSuiteIdName = getElementValue(nodeList.item(0));
			suite.setName(currentSuiteIdName);
		}
		catch (Exception e) {
			log.info("Failed to load suite details: id");
		}

		try {
			nodeList = element.getElementsByTagName("title");
			currentSuiteTitle = getElementValue(nodeList.item(0));
			suite.setTitle(currentSuiteTitle);
		}
		catch (Exception e) {
			log.info("Failed to load suite details: title");
		}

		try {
			nodeList = element.getElementsByTagName("description");
			currentDescription = getElementValue(nodeList.item(0));
			suite.setDescription(currentDescription);
		}
		catch (Exception e) {
			log.info("Failed to load suite details: description");
		}

		try {
			nodeList = element.getElementsByTagName("background");
			currentBackground = getElementValue(nodeList.item(0));
			suite.setBackground(currentBackground);
		}
		catch (Exception e) {
			log.info("Failed to load suite details: background");
		}

		try {
			nodeList = element.getElementsByTagName("remaining");
			currentTimeRemaining = getElementValue(nodeList.item(0));
			suite.setRemainingTime(currentTimeRemaining);
		}
		catch (Exception e) {
			log.info("Failed to load suite details: time remaining");
		}

		try {
			nodeList = element.getElementsByTagName("repeat");
			currentRepeat = getElementValue(nodeList.item(0));

			// Only the exact text "true" sets repeat; any other value, including "TRUE", clears
			// it.
			if (currentRepeat.equals("true")) {
				suite.setRepeat(true);
			}
			else {
				suite.setRepeat(false);
			}
		}
		catch (Exception e) {
			log.info("Failed to load suite details: repeat");
		}

		// After the details, the suite's first test is loaded, so the cursor points at the start
		// of this suite. Every suite needs at least one test element.
		nodeList = element.getElementsByTagName("test");
		element = (Element) nodeList.item(0);
		setTest(element);
	}

	private void setTest(Element element) {
		if (test == null) {
			test = new TestImpl();
		}

		// The test takes its name from the id element. Each script element is added to the
		// required scripts in document order.
		test.setName(getElementValue(element.getElementsByTagName("id").item(0)));
		test.setDescription(getElementValue(element.getElementsByTagName("description").item(0)));

		NodeList nodeList = element.getElementsByTagName("script");
		Vector<String> vector = new Vector<String>();

		log.info("Scripts: " + test.getName() + " tag name " + element.getTagName());

		for (int i = 0; i < nodeList.getLength(); i++) {
			vector.add(getElementValue(nodeList.item(i)));
			log.info(getElementValue(nodeList.item(i)));
		}

		test.setRequiredScripts(vector);
	}

	/**
	 * Returns the first direct text child's value. It returns "" for a null node, no children, or
	 * only non-text children such as CDATA sections.
	 */
	public String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	public TestSuite getSuite() {
		return suite;
	}

	public Test getTest() {
		return test;
	}

	public int getSuiteCount() {
		return suiteCount;
	}

	public int getSuiteProgress() {
		return suiteProgress;
	}

	/**
	 * Returns the title of the first suite whose id matches, or "" if none does.
	 */
	public String getSuiteTitle(String currentSuiteIdName) {
		NodeList nodeList;
		Element element;
		nodeList = document.getElementsByTagName("suite");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			element = (Element) nodeList.item(i);

			if (getElementValue(element.getElementsByTagName("id").item(0)).equals(
					currentSuiteIdName)) {
				return getElementValue(element.getElementsByTagName("title").item(0));
			}
		}

		return "";
	}

	private void setSuiteByName(String currentSuiteIdName) {
		NodeList nodeList;
		Element element;
		nodeList = document.getElementsByTagName("suite");

		// There is no break, so every matching suite calls setSuite and the last match decides the
		// position.
		for (int i = 0; i < nodeList.getLength(); ++i) {
			element = (Element) nodeList.item(i);

			if (getElementValue(element.getElementsByTagName("id").item(0)).equals(
					currentSuiteIdName)) {
				setSuite(element);
			}
		}
	}

	private void setTestByName(String currentTestIdName) {

		NodeList nodeList;
		Element element;
		nodeList = document.getElementsByTagName("test");

		// Searches test elements in every suite, not only the selected one. As with suites, the
		// last matching id wins.
		for (int i = 0; i < nodeList.getLength(); ++i) {
			element = (Element) nodeList.item(i);

			if (getElementValue(element.getElementsByTagName("id").item(0)).equals(currentTestIdName)) {
				setTest(element);
			}
		}
	}
}
