/*
 * Base for the web actions: wraps user repository lookups, records a found user's id in the
 * session, and reads the visitor's Facebook user id from a signed-request cookie. getFacebookUID
 * fetches the cookie, and parseSignedRequest splits it, decodes and parses its JSON payload and
 * checks an HMAC-SHA256 signature keyed with the app secret. The repository, app id, secret and
 * session must be set before the methods that use them are called.
 */
package com.nornetec.peacekeeper.web;

import com.nornetec.peacekeeper.model.User;
import com.nornetec.peacekeeper.repositories.UserRepository;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.SessionAware;
import org.json.simple.parser.JSONParser;

public class PeacekeeperSupport extends ActionSupport implements SessionAware {

	public static final String USERID_KEY = "userid";
	
	private static final Logger log = Logger.getLogger(PeacekeeperSupport.class);
	
    private UserRepository userRepository;
    private String facebookAppId="";
    private String facebookAppSecret="";
	private boolean rewriteEnabled = true;
    
    /**
     * Public so subclasses such as RunSingleTestAction read and write it directly; filled by
     * setSession.
     */
    public Map session;
	
    public void setSession(Map session) {
        this.session = session;
    }
	
	public User getUser(String key) {
		User u = userRepository.findByKey(key);
		if(u != null)
		{
			// A successful lookup also makes this user the session's current user, so setSession
			// must have run first.
			session.put(USERID_KEY, u.getId());
			log.info("Found and put user " + u.getId() + " to session" );
			return u;
		}
		log.warn("Could not find user with key " + key );
		return null;
	}
	
	public User getUserByFacebookId(long facebookId) {
		return userRepository.findByFacebookUid(facebookId);
	}
	
	public User getUserById(long id) {
		return userRepository.findById(id);
	}
	
	public List<User> getAllUsersByFacebookId(long facebookId) {
		return userRepository.findAllByFacebookUid(facebookId);
	}
	
	
	public String getResultActionUrl() {
		if(this.rewriteEnabled)
			return "results";
		else
			return "results.action";		
	}
	 
	/**
	 * Returns the value of the first cookie whose name matches exactly, or "" when the array or
	 * name is null or nothing matches.
	 */
	public String getCookieValue(Cookie[] cookies, String cookieName) {
		if(cookies == null || cookieName == null)
			return "";
		
		for(int i=0;i<cookies.length;++i) {
			Cookie c = cookies[i];
			if(cookieName.equals(c.getName())) {
				return c.getValue();
			}
		}
		return "";
	}

	
	/**
	 * The cookie is named "fbsr_" plus the app id; a missing cookie gives 0, and a null map from a
	 * rejected request or a missing or non-numeric user_id throws inside the try and also leaves
	 * 0.
	 */
	public long getFacebookUID(Cookie[] cookies)
	{
		long uid_long = 0;
		String fbsr = getCookieValue(cookies,"fbsr_" + this.getFacebookAppId());
		
		if( fbsr.equals("") )
		{
			return 0;
		}
		
		Map result = this.parseSignedRequest(fbsr, this.getFacebookAppSecret());
		
		try
		{	
			String uid = (String) result.get("user_id");
			uid_long = Long.parseLong(uid);
		} catch(Exception e) {
			System.out.println("Failed to parse uid");
		}
		
		return uid_long;
	}
	
	/**
	 * Maps the URL-safe alphabet back to standard Base64 ('-' to '+', '_' to '/'), trims
	 * surrounding whitespace, then decodes; e.g. "a-b_" becomes "a+b/".
	 */
	public byte[] base64UrlDecode(String  input) {
		Base64 decoder = new Base64(true);
	    String result = input;
	    
	    result = replace(result, "-", "+");
	    result = replace(result, "_", "/");
	    result = result.trim();
	    return decoder.decode(result);
	}
	
	/**
	 * Encodes in the URL-safe alphabet without padding; both signature values in
	 * parseSignedRequest pass through here, so they are compared in one form.
	 */
	public String base64UrlEncode(byte[] in) {
		String res = "";
		Base64 base = new Base64();
		
		try
		{
			res = base.encodeBase64URLSafeString(in);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Replaces every non-overlapping occurrence left to right: replace("a--b", "-", "+") gives
	 * "a++b"; an empty haystack returns "" at once.
	 */
	public String replace(String haystack, String needle, String new_needle) {
		if(haystack.equals(""))
		{
			return "";
		}
		
		String result = "";
		int pos = 0;
		
		int start = haystack.indexOf(needle, pos);
		while ( start != -1)
		{
			result += haystack.substring(pos, start) + new_needle;
			pos=start+needle.length();
			start = haystack.indexOf(needle, pos);
		}
		result = result + haystack.substring(pos);
		
		return result;
	}
	

	public Map parseSignedRequest(String signed_request, String app_secret) {

		Map data = null;
		if(signed_request == null) {
			return null;
		}
		
		// Limit 2 splits only at the first dot: the signature before it, the whole rest as
		// payload; input with no dot gives one part and is rejected.
		String[] parts = signed_request.split("\\.", 2);
		if(parts.length < 2) {
			return null;
		}
		String encoded_sig = parts[0];
		String payload = parts[1];
		
		JSONParser parser = new JSONParser();
		
		try {
			// A payload that isn't valid JSON, or is a JSON array rather than an object, throws
			// here in parse or the Map cast and yields null.
			data = (Map) parser.parse(  new String(this.base64UrlDecode(payload)));			
		} catch (Exception e) {			
			e.printStackTrace();
			return null;
		}

		String algorithm = (String) data.get("algorithm");
		
		String uid =  (String) data.get("user_id");
		String oauth_token = (String) data.get("oauth_token");
		
		String payload_sig_hash = "";
		String encoded_sig_hash = "";
		
		if(!"HMAC-SHA256".equalsIgnoreCase(algorithm)) {
			System.out.println("ERROR: unknown algorithm");
			return null;
		}
		
		 byte[] sig_encoded_bytes = this.base64UrlDecode(encoded_sig);

		
		try {
			// The HMAC is taken over the payload in its still-encoded text form, keyed with the
			// app secret's UTF-8 bytes.
			Mac sha256 = Mac.getInstance("HmacSHA256");
			SecretKeySpec sk = new SecretKeySpec(app_secret.getBytes("UTF-8"), "HmacSHA256");
			sha256.init(sk);
			byte[] payload_bytes = payload.getBytes("UTF-8");
			byte [] payload_sig_bytes = sha256.doFinal(payload_bytes); 
			
		  payload_sig_hash = this.base64UrlEncode(payload_sig_bytes);
		  encoded_sig_hash = this.base64UrlEncode(sig_encoded_bytes);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// a missing signature is rejected as well as a mismatching one
		if(encoded_sig_hash.equalsIgnoreCase("") ||
				!encoded_sig_hash.equalsIgnoreCase(payload_sig_hash))
		{
			System.out.println("ERROR: Bad signed JSON signature");
			return null;
		}
	
		return data;
	}
	
	public void saveUser(User u)
	{
		userRepository.saveAsInterface(u);
	}

	public UserRepository getUserRepository() {
		return userRepository;
	}

	public void setUserRepository(UserRepository userRepository) {
		this.userRepository = userRepository;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public void setFacebookAppSecret(String facebookAppSecret) {
		this.facebookAppSecret = facebookAppSecret;
	}

	public String getFacebookAppSecret() {
		return facebookAppSecret;
	}
	
	public void setRewriteEnabled(boolean rewriteEnabled) {
		this.rewriteEnabled = rewriteEnabled;
	}
	
	public boolean getRewriteEnabled() {
		return rewriteEnabled;
	}

}
