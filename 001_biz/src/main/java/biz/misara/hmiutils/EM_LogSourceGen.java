/*
 * Builds an XML Event block that logs every change on one tag path: the template's four uppercase
 * placeholder words are replaced in turn by the caller's category, path, message and table, with
 * empty arguments first swapped for defaults.
 */
package biz.misara.hmiutils;

import biz.misara.util.StringTo;

public class EM_LogSourceGen {
    
    final static String CAT = "CATEGORY";
    final static String PATH = "LISTEN_TO";
    final static String MSG =  "LOG_STRING";
    final static String LOGDEST = "SQLDESTTABLE";
    
    
    final static String template = 
            "<Event Category=\""+CAT+"\" " +
                "SQLDestinationTable=\""+LOGDEST+"\" " +
                "Listen_To=\""+PATH+"\"> \n" +
                "\t<Case LogString=\""+MSG+"\"> <![CDATA[ true ]]> </Case> \n" +
            "</Event>";
    
    public static String createMatchAllEvent (String category, String listen_To, String log_string, String log_table){
                
     // Only empty strings get defaults; a null argument throws NullPointerException at length().
     if (category.length() < 1)
         category = "General";
     
     if (listen_To.length() < 1)
         listen_To = "Unknown.path";
     
     if (log_string.length() < 1)
         log_string = "${tag} state changed to ${value}";
     
     if(log_table.length() <1)
         log_table = "Logs";
     
     // Matching is case-sensitive, so CATEGORY hits only the attribute value and not the Category
     // attribute name; values go through StringTo.regexSafe because replaceFirst reads $ and
     // backslash in its replacement text as group references and escapes, and the default message
     // contains ${tag}.
     return template.replaceFirst(EM_LogSourceGen.CAT, StringTo.regexSafe(category)).
             replaceFirst(EM_LogSourceGen.PATH, StringTo.regexSafe(listen_To)).
             replaceFirst(EM_LogSourceGen.MSG, StringTo.regexSafe(log_string)).
             replaceFirst(EM_LogSourceGen.LOGDEST, StringTo.regexSafe(log_table));
        
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
              System.out.println(EM_LogSourceGen.createMatchAllEvent("", "LinkGroups.Emissions.Tag01", "", ""));
    }
    
}
