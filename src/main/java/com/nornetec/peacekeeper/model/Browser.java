/*
 * Lists the browsers the model knows, each with a numeric id, a display name and two download
 * links, one for stable and one for beta. A static map built once at class load indexes the
 * constants by id, so getBrowser(int) is a hash lookup, while getBrowser(String) scans for a
 * fragment of the name; both fall back to UNKNOWN instead of returning null. isBeta classifies a
 * version string for a given constant by hard-coded prefixes. The name and the beta link can be
 * changed through setters, and because each enum constant is a single shared instance, such a
 * change is seen by every holder of that constant.
 */
package com.nornetec.peacekeeper.model;

import java.util.HashMap;
import java.util.Map;

public enum Browser {
    /**
     * UNKNOWN has id 0 and empty strings; since both lookups fall back to it, asking an
     * unrecognised browser for its download link gives an empty string.
     */
    UNKNOWN(0, "Unknown", "", ""),
    INTERNET_EXPLORER(1, "Internet Explorer", "http://www.microsoft.com/windows/downloads/ie/getitnow.mspx", "http://www.microsoft.com/windows/downloads/ie/getitnow.mspx"),
    FIREFOX(2, "Firefox", "http://www.firefox.com", "http://www.mozilla.com/en-US/firefox/all-beta.html"),
    SAFARI(3, "Safari", "http://www.apple.com/safari/download/", "http://www.apple.com/safari/download/"),
    CHROME(4, "Chrome", "http://www.google.com/chrome", "http://www.google.com/landing/chrome/beta/"),
    OPERA(5, "Opera", "http://www.opera.com/download/", "http://my.opera.com/desktopteam/blog/"),
    SEAMONKEY(6, "SeaMonkey", "http://www.seamonkey-project.org/", "http://www.seamonkey-project.org/"),
    LUNASCAPE(7, "Lunascape", "http://www.lunascape.tv/Download/tabid/59/Default.aspx", "http://www.lunascape.tv/Download/tabid/59/Default.aspx"),
    MIDORI(8, "Midori", "http://www.twotoasts.de/index.php?/pages/midori_summary.html", "http://www.twotoasts.de/index.php?/pages/midori_summary.html"),
    EPIPHANY(9, "Epiphany", "http://live.gnome.org/Epiphany/Downloads", "http://live.gnome.org/Epiphany/Downloads"),
    ICAB(10, "iCab", "http://www.icab.de/dl.php", "http://www.icab.de/dl.php"),
    KMELEON(11, "K-Meleon", "http://kmeleon.sourceforge.net/download.php", "http://kmeleon.sourceforge.net/download.php"),
    SHIRETOKO(12, "Shiretoko", "http://www.mozilla.org/projects/firefox/3.1a2/releasenotes/#download", "http://www.mozilla.org/projects/firefox/3.1a2/releasenotes/#download"),
    MINEFIELD(13, "Minefield", "http://www.mozilla.org/projects/minefield/", "http://www.mozilla.org/projects/minefield/"),
    ICEWEASEL(14, "IceWeasel", "http://www.geticeweasel.org/", "http://www.geticeweasel.org/"),
    GRAND_PARADISO(15, "Gran Paradiso", "http://www.mozilla.org/projects/firefox/3.0a1/releasenotes/#download", "http://www.mozilla.org/projects/firefox/3.0a1/releasenotes/#download"),
    KONQUEROR(16, "Konqueror", "http://www.konqueror.org/download/", "http://www.konqueror.org/download/"),
    FENNEC(17, "Fennec", "http://www.mozilla.org/projects/fennec/1.0a1/releasenotes/", "http://www.mozilla.org/projects/fennec/1.0a1/releasenotes/"),
    ARORA(18, "Arora", "http://code.google.com/p/arora/downloads/list", "http://code.google.com/p/arora/downloads/list"),
    STAINLESS(19, "Stainless", "http://www.stainlessapp.com/", "http://www.stainlessapp.com/"),
    IRON(20, "SRWare Iron", "http://www.srware.net/en/software_srware_iron.php", "http://www.srware.net/en/software_srware_iron.php"),
    MAXTHON(21, "Maxthon", "http://www.maxthon.com/", "http://www.maxthon.com/"),
    ROCCAT(22, "Roccat", "http://www.runecats.com/roccat.html", "http://www.runecats.com/roccat.html");
    
    private int id;
    private String name;
    private String downloadUrl;
    
    private String betaDownloadUrl;
    
    /**
     * Filled by the static block below, which runs after all constants exist; ids must stay
     * distinct, or a later constant replaces an earlier one under the same key.
     */
    static private final Map<Integer, Browser> browsers = new HashMap<Integer, Browser>();
    static {
        for (Browser browser : Browser.values()) {
            browsers.put(browser.getId(), browser);
        }
    }
    
    Browser(int id, String name, String downloadUrl, String betaDownloadUrl) {
        this.id = id;
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.betaDownloadUrl = betaDownloadUrl;
    }
    
    public int getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * getBrowser(String) matches against the current name, so a renamed constant is then found by
     * its new name.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    /**
     * Calls startsWith on version, so version must not be null. Matching is by plain prefix, so
     * the first rule treats any version beginning with the digit 4 as beta. A constant with no
     * rule, or a version that matches no prefix, gives false.
     */
    public boolean isBeta(String version) {
        if (this == FIREFOX && version.startsWith("4")) return true;
        if (this == SAFARI && version.startsWith("4.0beta")) return true; 
        if (this == CHROME && version.startsWith("4.0.3")) return true;
        if (this == OPERA && version.startsWith("10.5")) return true;
        return false;
    }
    
    /**
     * An id with no entry in the map, such as 23 or -1, gives UNKNOWN rather than null.
     */
    static public Browser getBrowser(int id) {
        if (browsers.containsKey(id)) {
            return browsers.get(id);
        }
        return UNKNOWN;
    }

    /**
     * Only the stored name is lowercased, so callers must pass lowercase text. The scan follows
     * HashMap order, which is not defined, so a fragment found in several names may return any of
     * them. A null name throws NullPointerException from contains.
     */
    static public Browser getBrowser(String name){
        for (Browser browser : browsers.values()){
            if(browser.getName().toLowerCase().contains(name)){ 
                return browser;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the betaDownloadUrl
     */
    public String getBetaDownloadUrl() {
        return betaDownloadUrl;
    }

    /**
     * @param betaDownloadUrl the betaDownloadUrl to set
     */
    public void setBetaDownloadUrl(String betaDownloadUrl) {
        this.betaDownloadUrl = betaDownloadUrl;
    }
}
