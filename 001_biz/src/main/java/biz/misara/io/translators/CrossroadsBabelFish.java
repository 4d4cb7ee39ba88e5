/*
 * Static helpers that build colon-separated command strings for the Crossroads server, build
 * regular expressions that select its reply lines, and parse those replies. The builders only
 * concatenate text or fill templates, for example "WRITE:S1:a.b=5". The regex builders escape only
 * '.', '[' and ']' through makeSafeRegExSpec. isValid checks a reply for ACK or NACK.
 * processTagResponse turns a "path= value,type,quality" line into an OPCTag, and
 * processTagPropertyResponse pulls out the value of a property reply.
 */
package biz.misara.io.translators;

import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPCTag40;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.util.List;

public class CrossroadsBabelFish
    {
	public static final String WRITE_CMD= "WRITE";
	public static final String PROP_CMD= "PROP";
	public static final String READ_CMD= "READ";
	public static final String REG_EVENTS_CMD= "REGISTER_EVENTS";
	public static final String AUTH_CMD= "AUTHORIZE";
	public static final String UNAUTH_CMD= "UNAUTHORIZE";
	public static final String LIST_CONN_CMD= "LIST_CONNECTED_SERVERS";
	public static final String LIST_AVAIL_CMD= "LIST_AVAILABLE_SERVERS";

	/**
	 * Property id meant for the propID argument of makeReadPropertyCommand and
	 * makePropertyRequestRegExSpec.
	 */
	public static final String OPC_PROP_DESCRIPTION= "101";

	public static final String KEYWORD_ZIP="# ZIP_BLOCK_START"; // Keyword used in Crossroads

    /**
     * %CMD is filled in once at class load, leaving placeholders such as %SRVR and %NAME for the
     * builders.
     */
    private static final String WRITE_STRUCT=    "%CMD:%SRVR:%FP=%VAL".replaceAll("%CMD",WRITE_CMD);
    private static final String READ_STRUCT=     "%CMD:%SRVR:%FP".replaceAll("%CMD",READ_CMD);
    private static final String REG_EVENTS_STRUCT="%CMD:%SRVR:%NAME".replaceAll("%CMD",REG_EVENTS_CMD);
    private static final String AUTH_STRUCT=     "%CMD:*:%USER,%PASSWD".replaceAll("%CMD",AUTH_CMD);
    private static final String UNAUTH_STRUCT=   "%CMD".replaceAll("%CMD",UNAUTH_CMD);
    private static final String LIST_CONN_STRUCT="%CMD".replaceAll("%CMD",LIST_CONN_CMD);
    private static final String LIST_AVAIL_STRUCT="%CMD".replaceAll("%CMD",LIST_AVAIL_CMD);


    private static final String PROP_STRUCT= "%CMD:%SRVR:%FP:%VAL";
    private static final String DUMP_STRUCT= "%CMD:%SRVR";
	
	/**
	 * isValid tests whether the text after the first ':' starts with these; "NACK" does not start
	 * with "ACK", so the two tests cannot both succeed.
	 */
	private static final String ACK="ACK"; //General Acknowledgement in crossroads = success.
	private static final String NACK="NACK"; //General Non-Acknowledgement in crossroads = fail.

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

    private static final String CROSSROADS_RESPONSE_STRUCT =  "# %CMD %ID:";
    private static final String CROSSROADS_PROP_RESPONSE_STRUCT =  "# %CMD:%FP:%ID:%VAL";



	public static String makeSHOW_STRUCTURECommand()
        {
        return "SHOW_STRUCTURE";
        }

	/**
	 * Plain concatenation with no escaping: ("S1", "a.b", "5") gives "WRITE:S1:a.b=5".
	 */
	public static String makeWriteCommand(String serverName, String fullPath, String value)
		{
		StringBuffer b = new StringBuffer(50);
		b.append( WRITE_CMD + ":" + serverName + ":" + fullPath + "=" + value );
		return b.toString ();
		}

	public static String makeReadCommand(String serverName, String fullPath)
		{
		StringBuffer b = new StringBuffer(50);
		b.append( READ_CMD + ":" + serverName + ":" + fullPath);
		return b.toString();
		}

	/**
	 * ("S1", "a.b", "101") gives "PROP:S1:a.b:101".
	 */
	public static String makeReadPropertyCommand(String serverName, String fullPath, String propID)
		{
		StringBuffer b = new StringBuffer(50);
		b.append( PROP_CMD + ":" + serverName + ":" + fullPath + ":" + propID);
		return b.toString();
		}

	public static String makeDumpCommand(String serverName){
		StringBuffer b = new StringBuffer(50);
		b.append( "DUMP" +":"+ serverName);
		return b.toString();
	}
	
	public static String makeRegEventsCommand(String serverName, String socketName)
		{
		String command= REG_EVENTS_STRUCT;
		// Each placeholder is filled with replaceFirst: ("S1", "sock1") gives
		// "REGISTER_EVENTS:S1:sock1".
		command= command.replaceFirst("%SRVR", serverName);
		command= command.replaceFirst("%NAME", socketName);
		return command;
		}

	public static String makeAuthenticateCommand(String user, String password)
		{
		String command= AUTH_STRUCT;
		// Both values go through StringTo.regexSafe before replaceFirst, whose replacement text
		// gives '$' and '\' special meaning; the result has the form "AUTHORIZE:*:user,password".
		command= command.replaceFirst("%USER", StringTo.regexSafe(user));
		command= command.replaceFirst("%PASSWD", StringTo.regexSafe(password));
		return command;
		}

	public static String makeDeAuthenticateCommand()
		{
		return UNAUTH_STRUCT;
		}

	public static String makeResponseSpec(String command, String ID)
		{
		StringBuffer b= new StringBuffer();
		b.append("# ");
		b.append(command);
		b.append(" ");
		b.append(ID);
		// ("READ", "S1.x") gives the regex "# READ S1\.x.*", which matches any line starting with
		// that prefix.
		return makeSafeRegExSpec(b.toString()).concat(".*");
		}

	/**
	 * Modifies reg exp to prevent special chars from breaking stuff.
	 * Back-slashes the brackets and dots.
	 */
	public static String makeSafeRegExSpec(String command)
		{
		// Three passes, one each for '.', '[' and ']'. Each copies the text up to the next hit
		// plus its escape and resumes after it, so an inserted backslash is never reprocessed.
		// "a.b[1]" becomes "a\.b\[1\]"; other metacharacters such as '*', '(' or '$' pass through
		// unchanged.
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
		// The buffer is emptied so the next pass starts fresh from the previous pass's output.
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
	 * Returns a regExp structure for the Crossroad to understand...
	 * A regular expression that matches the product lines for the given path,
	 * i.e. the escaped path followed by " =" and anything after it.
	*/
	public static String makeRequestRegExSpec(String aPath){
	// "S1.tag" gives "S1\.tag =.*".
	return makeSafeRegExSpec(aPath).concat(" =.*");
	}
	
	public static String makePropertyRequestRegExSpec(String aPath, String propID)
    	{
    	StringBuffer b= new StringBuffer(aPath.length()+20);
    	// ("S1.x", "101") gives "# PROP:S1\.x:101:.*"; propID is not escaped.
    	b.append("# ").append(PROP_CMD).append(":").append(makeSafeRegExSpec(aPath)).append(":").append(propID).append(":.*");
    	return b.toString();
        }

	public static String makeRequestHashKey(String aPath){
		 return aPath;
	}

	/**
	 * Returns the Hashtable Key structure for the Crossroads product...
	 * Used as the Hash Table key (lookup) in the master product table.
	 * The key is the line up to and including the first '=', or null if there is none.
	 */
	public static String makeProductHashKey(String crossroadLine)
		{
		// The key keeps everything before the '=', spaces included: "S1.x = 5,(Float),Good" gives
		// "S1.x =".
		int eqPos=crossroadLine.indexOf('=');
		if (eqPos==-1)
			return null;
		return crossroadLine.substring(0,eqPos+1);
		}
	
/**
 * Takes element 1 of Split.NVSplitOn(response, ':') and returns true only if it starts with ACK.
 * Fewer than two parts, or any text other than ACK or NACK, is logged with a stack dump and
 * returns false.
 */
public static boolean isValid(String response)
		{
		List splitLine;
		String RHS;
	
		splitLine = Split.NVSplitOn(response,':');
	
		if (splitLine.size()<2)
			{
			Debug.errPrint(CrossroadsBabelFish.class.getClass(),"isValid() Fatal Error !!");
			Debug.errPrint(CrossroadsBabelFish.class.getClass(),"Response '"+response+"' has incorrect format!");
			Thread.dumpStack();
			return false;
			}
	
		RHS=(String)splitLine.get(1);
	
		if (RHS.startsWith(ACK))
			return true;
		else if (RHS.startsWith(NACK))
			return false;
		else
			{
			Debug.errPrint(CrossroadsBabelFish.class.getClass(),"isValid() Fatal Error !!");
			Debug.errPrint(CrossroadsBabelFish.class.getClass(),"Response '"+response+"' has incorrect format!");
			Thread.dumpStack();
			return false;
			}
		}

/**
 * The text before the first ':' is split on spaces; with exactly three parts the last is returned,
 * so "# READ S1.x: NACK" gives "S1.x". Otherwise an error is logged and null is returned.
 */
public static String getErronousPath(String response)
    {
    List l;
    int colon=response.indexOf(':');
    if (colon!=-1)
        {
    	l=Split.splitOn_fast(response.substring(0,colon), ' '); //substring up to the first colon
    	if (l.size()==3)
    		{
    		return (String)l.get(l.size()-1);
    		}
    	else
    	    {
    	    Debug.errPrint(CrossroadsBabelFish.class,"getErronousPath() Fatal Error !!");
    	    Debug.errPrint(CrossroadsBabelFish.class,"Response '"+response+"' has incorrect format!");
    	    // Any other format gives null.
            }
            
        }
    else
        {
        Debug.errPrint(CrossroadsBabelFish.class,"getErronousPath() Fatal Error !!");
        Debug.errPrint(CrossroadsBabelFish.class,"Response '"+response+"' has incorrect format!");
        }
    return null;
    }

	public static OPCTag makeOPCTag(){
		return new OPCTag40();
	}

	public static OPCTag processTagResponse(String response)
		{
		// The tag is created first and simply dropped when the format check fails.
		OPCTag newTag= makeOPCTag();
		// Splits without trimming, so the path is kept exactly as sent; the right side's leading
		// space is removed below.
		List nvPair=Split.NVSplitOn_noTrim(response,'=');
		if (nvPair.size()!=2)
			{
			Debug.errPrint(CrossroadsBabelFish.class,"processTagResponse(FirstTest) : Incorrect tag formatting !");
			Debug.errPrint(CrossroadsBabelFish.class,"Offending line = '"+response+"'");
			return null;
			}
	
		String rhsComponents=(String)nvPair.get(1);
		// Drops the first character unconditionally; an empty right side makes substring throw.
		rhsComponents= rhsComponents.substring(1); //strip leading space, which Is included
		List comps=Split.splitOn_fast_noTrim(rhsComponents,',');
		int compsCount= comps.size();
	
		// " 12.5,(Float),Good" gives value "12.5", type "(Float)" and quality "Good".
		if (compsCount==3)
		    {
			newTag.setOPCPath((String)nvPair.get(0));
			newTag.setOPCValue((String)comps.get(0));
			newTag.setOPCType((String)comps.get(1));
			newTag.setOPCQuality(((String)comps.get(2)));
			return newTag;
		    }
	
	    //may be ok, if we have a path of the form * = 1,2,3,(Float),Good
		else if (compsCount>3)
		    {
			// With more than three parts, the last two are type and quality and the rest are
			// rejoined as the value: "1,2,3,(Float),Good" gives value "1,2,3".
			newTag.setOPCPath((String)nvPair.get(0));
			newTag.setOPCType((String)comps.get(compsCount-2));
			newTag.setOPCQuality(((String)comps.get(compsCount-1)));
			newTag.setOPCValue( Join.joinWith(comps.subList(0,compsCount-2),",") );
			return newTag;
		    }
		else
			{
			Debug.errPrint(CrossroadsBabelFish.class,"processTagResponse(LastTest) : Incorrect tag formatting !");
			Debug.errPrint(CrossroadsBabelFish.class,"Offending line = '"+response+"'");
			return null;
			}
		}

	/**
	 * Returns the value part (the fourth ':'-separated field) of a property response.
	 */
	public static String processTagPropertyResponse(String response){
		// A limit of 4 keeps colons in the value: "# PROP:S1.x:101:a:b" gives "a:b". A malformed
		// line returns the marker "PROP_BAD_FORMAT" rather than null.
		String[] elems= response.split(":", 4);
		if (elems.length!=4)
			{
			Debug.errPrint(CrossroadsBabelFish.class,"processTagPropertyResponse() : Incorrect tag property formatting !");
			Debug.errPrint(CrossroadsBabelFish.class,"Offending line = '"+response+"'");
			return "PROP_BAD_FORMAT";
			}
		return elems[3];
	}

    /**
     * Console check on fixed strings that nothing else in the class calls: it prints "\. ./MW",
     * then finds prefix "0" at index 0 and prints "Stage 1 = 0".
     */
    public static void main(String[] args) 
        {
        System.out.println("$/MW".replaceAll("\\$", "\\\\. ."));
       	
        String _prefix="0"; 
        String result = "0.0 $/MW";
        int prefixPos;
        
		prefixPos = result.indexOf(_prefix);
	    System.out.println("Prefix '" + _prefix + "' found at " + prefixPos);
        if (prefixPos>=0)
            {
            result= result.substring(prefixPos,prefixPos+_prefix.length());
            System.out.println("Stage 1 = " + result);
            }
		else
		    System.out.println ("Prefix was not found in " + result);
		
        }
    }
