package biz.misara.io.web;

import biz.misara.util.Split;

import java.util.List;

/**
 * Some useful methods for manipulating and previewing URLs, and URL Queries
 */
public class URLHelper
{
    public URLHelper()
   {
   }

    public static String decodeURLString(String inStr)
    {
        String retValue = "";

        try
        {
            retValue = java.net.URLDecoder.decode(inStr, "UTF-8");
        }
        catch (Exception err)
        {
            System.err.println("Decoding a string failed!");
            System.err.println(err.toString());
        }

        return retValue;
    }

    /**
     * URL-Encodes the input string INSIDE a URL 
     */
    public static String encodeURLString(String origUrl)
    {
        String retValue = "";

        try
        {
            retValue = java.net.URLEncoder.encode(origUrl, "UTF-8");
        }
        catch (Exception err)
        {
            System.err.println("Encoding a string failed!");
            System.err.println(err.toString());
        }

        return retValue;
    }

    /**
     * encodes the query portion of the URL passed
     */
	public static String encodeFullURLQuery(String url)
	{
        String retValue = "";

        // find the protocol part, the part not to encode
        int pos = url.indexOf('?');
        if (pos < 0)
            retValue = url;
        else
        {
        	String protocol = url.substring(0, pos + 1);
        	String query = url.substring(pos + 1, url.length());
            try
            {
            	retValue = protocol + java.net.URLEncoder.encode(query, "UTF-8").replace("%26", "&").replace("%3D", "=");
            }
            catch (Exception err)
            {
                System.err.println("Encoding a string failed!");
                System.err.println(err.toString());
            }	
        }
		
		return retValue;
	}
	
	
	
	/**
	 * Searches through a URL Query and returns the requested property
	 */
	public static String getQueryProperty(String query, String property)
	{
		// find the property=xxxx& that starts the query or follows '?' or '&'
		int start = ("&" + query.replace('?', '&')).indexOf("&" + property + "=");
		if (start < 0) return null;   // not found
		int end = query.indexOf('&', start);
		if (end < 0) end = query.length();   // last property in the query
		
		// split the pair into name and value
		String pair = query.substring(start, end);
		List pairList = Split.splitOn_fast(pair, '=');
		if (pairList.size() != 2) return null;
		return (String) pairList.get(1);
	}
	
	/**
	 * Searches through a URL Query and changes the value of a requested property
	 */
	public static String setQueryProperty(String query, String property, String value)
	{
		// example: a=3&b=4&c=5&
		// find our property with a regular expression:
		String pattern = "(?<=^|[?&])" + java.util.regex.Pattern.quote(property) + "=[^&]*";	// after start, "?" or "&": property "=", any text that is not "&"
		
		// at the end, is it the last value or the only value?
		//  b=xxxxxx&
		// or b=yyyyyy
		
		// exists already?
		if (("&" + query.replace('?', '&')).indexOf("&" + property + "=") != -1) 
			return query.replaceFirst(pattern, java.util.regex.Matcher.quoteReplacement(property + "=" + value));   

		
		// doesn't appear to exist already
		String modifiedQuery;
		if (query.endsWith("&")) 
			modifiedQuery = query + property + "=" + value + "&";	
		else
			modifiedQuery = query + "&" + property + "=" + value;
		
		return modifiedQuery;
	}
}
