package biz.misara.io.translators;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Three interchangeable ways of escaping dots and brackets for use in a regular expression.
 */
public class RegExTest 
	{
	/**
	 * Matches the dot (".") character
	 */
	private static final String DOT_ESCAPE="\\.";

	/**
	 * Matches the beginning of a bracket ("[") character
	 */
	private static final String BOP_ESCAPE="\\[";

	/**
	 * Matches the end of a bracket ("]") character
	 */
	private static final String BCL_ESCAPE="\\]";
	
	
	 // Lookup table of characters to escape and their escaped forms
	 private static final Hashtable REGEX_ESC = new Hashtable();
	 /**
	  * Keys are one-character strings because makeSafeRegExSpec3 looks up String.valueOf of each
	  * char.
	  */
	 static
	     {
	     REGEX_ESC.put(".",DOT_ESCAPE);
	     REGEX_ESC.put("[",BOP_ESCAPE);
	     REGEX_ESC.put("]",BCL_ESCAPE);
	     }
	
	/**
	 * Modifies reg exp to prevent special chars from breaking stuff.
	 * Back-slashes the brackets and dots.
	 */
	public static String makeSafeRegExSpec(String command)
		{
		StringBuffer tmp= new StringBuffer();
		int pos;
		int lastpos;
		String subPass;

		subPass=command;
		lastpos=0;
		while( (pos=subPass.indexOf('.',lastpos)) != -1)
			{
			tmp.append(subPass.substring(lastpos,pos)).append(DOT_ESCAPE);
			lastpos=pos+1;
			}
		// pickup the last leg
		subPass=tmp.append(subPass.substring(lastpos)).toString();
		tmp.setLength(0);

		lastpos=0;
		while( (pos=subPass.indexOf('[',lastpos)) != -1)
			{
			tmp.append(subPass.substring(lastpos,pos)).append(BOP_ESCAPE);
			lastpos=pos+1;
			}
		subPass=tmp.append(subPass.substring(lastpos)).toString();
		tmp.setLength(0);
		
		lastpos=0;
		while( (pos=subPass.indexOf(']',lastpos)) != -1)
			{
			tmp.append(subPass.substring(lastpos,pos)).append(BCL_ESCAPE);
			lastpos=pos+1;
			}
		subPass=tmp.append(subPass.substring(lastpos)).toString();
		return subPass;
		}
	
	/**
	 * Escapes dots and brackets, one character at a time.
	 * Note that this methods requires a lookup table to work!
	 * @param command
	 * @return String
	 */
    public static String makeSafeRegExSpec3 (String command) {
        StringBuffer tmp = new StringBuffer ();

        char currChar;
        String currCharStr;
        
        // Because the loop makes a single pass, an inserted backslash is never examined again.
        for(int i = 0; i < command.length(); i++) 
        	{
            currChar = command.charAt(i);
            currCharStr = String.valueOf(currChar);
            
            if ( REGEX_ESC.containsKey(currCharStr)) 
                 tmp.append ( REGEX_ESC.get(currCharStr).toString() );
            else 
            	 tmp.append(currCharStr);
        } 
        return tmp.toString();
    }
	
	/**
	 * Escapes dots and brackets using String.replaceAll.
	 * @param command
	 * @return String
	 */
	public static String makeSafeRegExSpec2(String command) {
	// In a replaceAll replacement a backslash is itself an escape, so "\\\\." yields a literal
	// "\.". For example, "a.b" becomes "a\.b".
	String spec = command.replaceAll("\\.", "\\\\.");
	spec = spec.replaceAll("\\[", "\\\\[");
	spec = spec.replaceAll("\\]", "\\\\]");
	return spec;
	}

public static void main(String[] args) 
    {
    int count= 10000;
    
    // Matches any string that contains a literal dot, so the test string prints true.
    String regEx= ".*\\..*";
    
    Pattern aPattern=null;
    try { aPattern=Pattern.compile(regEx); } catch (Exception err) {System.err.println("Error while parsing RegExp ("+regEx+")!"); System.exit(-1);}
    String test="xFF2345. ";
	System.out.println("aPattern.matcher("+test+").matches() = "+aPattern.matcher(test).matches());
	System.exit(0);
    }
}
