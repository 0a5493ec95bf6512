/*
 * Turns a User-Agent header into a Browser constant, a version string and a mobile flag, which
 * callers then read back through the getters. detectBrowser first resets its state and tests a
 * regex of mobile keywords, then walks an if/else chain of substring checks where the first match
 * wins. That order matters, because a header that holds several tokens is classified by whichever
 * branch comes first. Each version is cut out with two regex replacements: one strips everything
 * up to and including the token and its separator, the other drops whatever follows the version.
 * An instance keeps only the result of its last call, in plain mutable fields.
 */
package com.nornetec.peacekeeper.model;

public class BrowserDetector {
    
    private Browser browser = Browser.UNKNOWN;

    private String browserVersion = "unknown";

    private boolean isMobile = false;

    private String userAgent = "N/A";
    
    public void detectBrowser(String userAgent) {
        // A null header returns at once without resetting, so the fields keep the values from the
        // previous call, or the defaults if there was none.
        if (userAgent == null) {
            return;
        }

        this.userAgent = userAgent;
        // Resetting here means a header with no known token ends as UNKNOWN with version
        // "unknown", instead of keeping the previous call's result.
        browser = Browser.UNKNOWN;
        browserVersion = "unknown";
        isMobile = false;
        // Lowercasing once lets every token and regex be written in lowercase; the versions
        // extracted from it are therefore lowercase too.
        String lowerAgent = userAgent.toLowerCase();

        // The leading and trailing .* let matches hit anywhere in the header. Several alternatives
        // are only two or three letters long and also match inside longer words, and \d\d\di
        // matches any three digits followed by i. This flag is independent of the browser chain
        // below.
        if (lowerAgent.matches(".*(midp|j2me|avantg|docomo|novarra|palmos|palmsource|240x320|opwv|chtml|pda|windows ce|mmp|blackberry|mib|symbian|wireless|nokia|hand|mobi|phone|cdm|up\\.b|audio|sie\\-|sec\\-|samsung|htc|mot\\-|mitsu|sagem|sony|alcatel|lg|erics|vx|nec|philips|mmm|xx|panasonic|sharp|wap|sch|rover|pocket|benq|java|pt|pg|vox|amoi|bird|compal|kg|voda|sany|kdd|dbt|sendo|sgh|gradi|jb|\\d\\d\\di|moto).*")) {
            isMobile = true;
        }
        if (lowerAgent.contains("seamonkey")) {
            setBrowser(Browser.SEAMONKEY);
            // The version is taken only when "/" or "-" follows the token; otherwise it stays
            // "unknown". Example: "seamonkey/2.0" at the end of the header gives "2.0".
            if (lowerAgent.matches(".*seamonkey[/-].*")) {
                setBrowserVersion(lowerAgent.replaceFirst("^.*seamonkey[-/]", "").replaceFirst("\\(.*", ""));
            }
        } else if (lowerAgent.contains("maxthon")) {
            setBrowser(Browser.MAXTHON);
            // For a header ending in "token/3.0 rest", the first replace leaves "3.0 rest" and the
            // second cuts at the first space, giving "3.0". If no slash follows the token, the
            // first replace matches nothing and the version becomes the header up to its first
            // space.
            setBrowserVersion(lowerAgent.replaceFirst("^.*maxthon/", "").replaceFirst(" .*$", ""));
        } else if (lowerAgent.contains("roccat")) {
            setBrowser(Browser.ROCCAT);
            setBrowserVersion(lowerAgent.replaceFirst("^.*roccat/", "").replaceFirst(" .*$", ""));
        } else if (lowerAgent.contains("arora")) {
            setBrowser(Browser.ARORA);
            setBrowserVersion(lowerAgent.replaceFirst("^.*arora/", "").replaceFirst(" .*$", ""));
        } else if (lowerAgent.contains("fennec")) {
            setBrowser(Browser.FENNEC);
            // The cut stops at either a semicolon or a space, so "1.0a1; x" and "1.0a1 x" both
            // give "1.0a1".
            setBrowserVersion(lowerAgent.replaceFirst("^.*fennec/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("midori")) {
            setBrowser(Browser.MIDORI);
            setBrowserVersion(lowerAgent.replaceFirst("^.*midori/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("epiphany")) {
            setBrowser(Browser.EPIPHANY);
            setBrowserVersion(lowerAgent.replaceFirst("^.*epiphany/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("icab")) {
            setBrowser(Browser.ICAB);
            setBrowserVersion(lowerAgent.replaceFirst("^.*icab/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("k-meleon")) {
            setBrowser(Browser.KMELEON);
            setBrowserVersion(lowerAgent.replaceFirst("^.*k-meleon/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("shiretoko")) {
            setBrowser(Browser.SHIRETOKO);
            setBrowserVersion(lowerAgent.replaceFirst("^.*shiretoko/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("minefield")) {
            setBrowser(Browser.MINEFIELD);
            setBrowserVersion(lowerAgent.replaceFirst("^.*minefield/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("iceweasel")) {
            setBrowser(Browser.ICEWEASEL);
            setBrowserVersion(lowerAgent.replaceFirst("^.*iceweasel/", "").replaceFirst("[; ].*", ""));
        } else if (lowerAgent.contains("granparadiso")) {
            setBrowser(Browser.GRAND_PARADISO);
            // This branch and the next cut only at a semicolon, so any text after a space stays
            // part of the version.
            setBrowserVersion(lowerAgent.replaceFirst("^.*granparadiso/", "").replaceFirst(";.*", ""));
        } else if (lowerAgent.contains("konqueror")) {
            setBrowser(Browser.KONQUEROR);
            setBrowserVersion(lowerAgent.replaceFirst("^.*konqueror/", "").replaceFirst(";.*", ""));
        } else if (lowerAgent.contains("lunascape")) {
            setBrowser(Browser.LUNASCAPE);
            // A space or a slash may follow the token, and the version ends at the first closing
            // parenthesis after it.
            setBrowserVersion(lowerAgent.replaceFirst("^.*lunascape[ /]", "").replaceFirst("\\).*", ""));
        } else if (lowerAgent.contains("stainless")) {
            setBrowser(Browser.STAINLESS);
            // replaceAll(" .*") acts like replaceFirst here, since its first match already runs to
            // the end of the string. The greedy ".*" prefix strips up to the last occurrence of
            // the token.
            setBrowserVersion(lowerAgent.replaceFirst(".*stainless/", "").replaceAll(" .*", ""));
        } else if (lowerAgent.contains("iron")) {
            setBrowser(Browser.IRON);
            setBrowserVersion(lowerAgent.replaceFirst(".*iron/", "").replaceAll(" .*", ""));
        } else if (lowerAgent.contains("opera")) {
            setBrowser(Browser.OPERA);
            // A "version/" token takes priority: "... version/10.50" gives "10.50". Otherwise the
            // number after "opera/" or "opera " is used, and with neither the version stays
            // "unknown".
            if (lowerAgent.contains("version")) {
                setBrowserVersion(lowerAgent.replaceFirst("^.*version/", "").replaceFirst(" .*", ""));
            } else if (lowerAgent.matches(".*opera[/ ].*")) {
                setBrowserVersion(lowerAgent.replaceFirst(".*opera[/ ]", "").replaceAll(" .*", ""));
            }
        } else if (lowerAgent.contains("firefox")) {
            setBrowser(Browser.FIREFOX);
            setBrowserVersion(lowerAgent.replaceFirst("^.*firefox/", "").replaceFirst(" .*", ""));
        } else if (lowerAgent.contains("msie")) {
            setBrowser(Browser.INTERNET_EXPLORER);
            // The lazy ^.*? stops at the first "msie ", unlike the greedy prefixes elsewhere. The
            // result is then cut at ";" or ")". Example: "mozilla/4.0 (compatible; msie 8.0;
            // windows)" becomes "8.0; windows)" and then "8.0".
            setBrowserVersion(lowerAgent.replaceFirst("^.*?msie ", "").replaceFirst(";.*$", "").replaceFirst("\\).*$", ""));
        } else if (lowerAgent.contains("chrome")) {
            setBrowser(Browser.CHROME);
            setBrowserVersion(lowerAgent.replaceFirst(".*chrome/", "").replaceAll(" .*", ""));
        } else if (lowerAgent.contains("safari")) {
            setBrowser(Browser.SAFARI);
            // Without a "version/" token, the version stays "unknown".
            if (lowerAgent.contains("version")) {
                String versionString = lowerAgent.replaceFirst("^.*version/", "").replaceFirst(" .*", "");
                if (versionString.equals("4.0")) {
                    // Safari 4.0 builds below 530 are the public beta
                    if (asInt(lowerAgent.replaceFirst("^.*safari/", "").replaceFirst("\\..*", "")) >= 530) {
                        setBrowserVersion("4.0");
                    } else {
                        setBrowserVersion("4.0beta");
                    }
                } else {
                    setBrowserVersion(versionString);
                }
            }
        }
    }


    /**
     * Returns 0 for text that is not a number, after printing the stack trace; an unreadable build
     * number therefore falls in the beta branch, since 0 < 530.
     */
    private int asInt(String text) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getBrowserVersion() {
        return browserVersion;
    }

    /**
     * These setters let callers override the detected values; the next detectBrowser call with a
     * non-null header overwrites them again.
     */
    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public Browser getBrowser() {
        return browser;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    /**
     * Delegates to the detected constant; after a failed detection this returns UNKNOWN's empty
     * link.
     */
    public String getBrowserDownloadUrl() {
        return browser.getDownloadUrl();
    }

    public String getUserAgent() {
        return userAgent;
    }
}
