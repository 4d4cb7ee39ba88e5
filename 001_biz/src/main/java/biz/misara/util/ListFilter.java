package biz.misara.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class to perform searches, replacements etc. on Lists and filter the elements
 * with regulat expressions.
 *
 * <P><BR><B>Example:</B><BR>
 * <BR>
 * The idea is to produce a new List that is equal to the input List, but the elements of which
 * have been stripped of all their white space, using the example code below:
 * <BR>
 * <FONT SIZE=-1> </FONT><BR>
 * <FONT SIZE=-1><CODE> <FONT COLOR='#7F0055'><B>public</B></FONT> List foo() {</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> </CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> List test = <FONT COLOR='#7F0055'><B>new</B></FONT> ArrayList();</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> test.add(<FONT COLOR='#2A00FF'>&quot;\&quot;A\&quot; line&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> test.add(<FONT COLOR='#2A00FF'>&quot;  inset line&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> test.add(<FONT COLOR='#2A00FF'>&quot;C line&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> test.add(<FONT COLOR='#2A00FF'>&quot;D line&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> test.add(<FONT COLOR='#2A00FF'>&quot;E line&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> test.add(<FONT COLOR='#2A00FF'>&quot;F line&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> </CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> <FONT COLOR='#7F0055'><B>return</B></FONT> ListFilter.doSearchReplaceOnElements(test, <FONT COLOR='#2A00FF'>&quot;\\s*&quot;</FONT>, <FONT COLOR='#2A00FF'>&quot;&quot;</FONT>);</CODE></FONT><BR>
 * <FONT SIZE=-1><CODE> }</CODE></FONT><BR>
 *
 * @see              java.util.List
 * @see              java.util.regex.Pattern
 * @see              java.util.regex.Matcher
 *
 */
public class ListFilter {
    /**
     * Returns the elements inside dataList that match the regular expression regexp
     *
     * @param dataList  The input List whose elements are to be filtered
     * @param regexp
     * @return          A subset of dataList whose elements match the regular expression
     * @see             java.util.regex.Pattern
     * @see             java.util.regex.Pattern#compile(String)
     * @see             java.util.regex.Matcher
     * @see             java.util.regex.Matcher#matches()
     * @see             java.util.List
     */
    public static List getAllElementsContaining(List dataList, String regexp) {
        // Whole-element match: matches() needs the entire string to fit the pattern, so "abc" is
        // kept for ".*b.*" but not for "b". Results are the toString() text of each element, not
        // the original objects.
        List subList = new ArrayList();

        // An invalid regexp throws PatternSyntaxException here, before any element is read. The
        // pattern is compiled once for the whole list.
        Pattern p = Pattern.compile(regexp);

        for (int line=0; line< dataList.size(); line++) {
            Object aLine = dataList.get(line);
            // Null elements are skipped, never matched or returned.
            if (aLine==null) { continue; }

            Matcher itDoes = p.matcher(aLine.toString());

            if (itDoes.matches()) {
                subList.add(aLine.toString());
            }
        }

        return subList;
    }

    /**
    * Returns the indeces of the elements inside dataList that match the regular expression regexp
    *
    * @param dataList  The input List whose elements are to be filtered
    * @param regexp
    * @return          A List of index references that match the regular expression
    * @see             java.util.regex.Pattern
    * @see             java.util.regex.Pattern#compile(String)
    * @see             java.util.regex.Matcher
    * @see             java.util.regex.Matcher#matches()
    * @see             java.util.List
    */
    public static List getAllIndeciesContaining(List dataList, String regexp) {
        // Matching works as in getAllElementsContaining, on the whole element. Each result is an
        // Integer index into dataList.
        List subList = new ArrayList();

        Pattern p = Pattern.compile(regexp);

        for (int line=0; line< dataList.size(); line++) {
            Object aLine = dataList.get(line);
            // Skipping a null does not shift positions, because line still counts it: ["a", null,
            // "a"] with "a" gives [0, 2].
            if (aLine==null) { continue; }

            Matcher itDoes = p.matcher(aLine.toString());

            if (itDoes.matches()) {
                subList.add(new Integer(line));
            }
        }

        return subList;
    }

    /**
     * Performs the search and replace operation on each element of the List dataList.
     *
     * @param dataList   The input List whose elements are to be filtered
     * @param regexp
     * @param replacement
     * @return           A List of elements where each one has had the regular expression replaced with the replacement Stirng
     * @see              java.util.regex.Pattern
     * @see              java.util.regex.Pattern#compile(String)
     * @see              java.util.regex.Matcher
     * @see              java.util.regex.Matcher#replaceAll(String)
     * @see              java.util.List
     */
    public static List doSearchReplaceOnElements(List dataList, String regexp, String replacement) {
        // Every non-null element yields one entry, changed or not. The output size is the input
        // size minus its nulls, so positions shift after any null.
        List subList = new ArrayList();

        // In replacement, '$' and '\' act as group references and escapes, following
        // Matcher.replaceAll.
        Pattern p = Pattern.compile(regexp);

        for (int line=0; line< dataList.size(); line++) {
            Object aLine = dataList.get(line);
            if (aLine==null) { continue; }

            Matcher matcher = p.matcher(aLine.toString());
            subList.add(matcher.replaceAll(replacement));
        }

        return subList;
    }

    public static void main(String[] args) {
        ArrayList test = new ArrayList();

        test.add("\"A\" line");
        test.add("  inset line");
        test.add("<href='something'> element </href>");
        test.add("D line");
        test.add("E line");
        test.add("F line");

        // The tag pattern strips the markup, so the third element becomes " element " with its
        // surrounding spaces kept.
        System.out.println(doSearchReplaceOnElements(test,"<[^>]*>",""));
        // Only literal spaces are removed: "  inset line" becomes "insetline", and tabs would
        // stay.
        System.out.println(doSearchReplaceOnElements(test,"\\ +",""));
    }
}
