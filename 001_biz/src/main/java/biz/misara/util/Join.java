/*
 * Joins the toString() text of list or array elements into one string, with the separator between
 * them and an empty string in place of any null element. Both overloads give the same result; the
 * List version builds it in a StringBuffer, the array version by string concatenation.
 */
package biz.misara.util;

import java.util.List;

/**
 * implements the perl join function
 *
 */
public class Join
{
    public static String joinWith(List elemList, String separator)
    {
        StringBuffer result = new StringBuffer();
        
        // A null list throws NullPointerException here; an empty list skips the block and returns
        // "".
        int listSize = elemList.size();
        
        if(listSize > 0)
        {
            Object anElement;
            String stringElement;
            
            // Every element but the last gets a separator after it, and the last is added alone,
            // so nothing trails: [a, null, c] with "," gives "a,,c".
            for(int i = 0; i < listSize - 1; i++)
            {
                anElement = elemList.get(i);
                
                if(anElement != null)
                {
                    stringElement = anElement.toString();
                }
                else
                {
                    stringElement = "";
                }
                
                result.append(stringElement).append(separator);
            }
            
            anElement = elemList.get(listSize - 1);
            
            if(anElement != null)
            {
                stringElement = anElement.toString();
            }
            else
            {
                stringElement = "";
            }
            
            result.append(stringElement);
        }
        
        return(result.toString());
    }
    
    public static String joinWith(Object[] elemList, String separator)
    {
        String result = "";
        
        // A zero-length array returns "", and a single element comes back alone with no separator.
        int listSize = elemList.length;
        
        if(listSize > 0)
        {
            Object anElement;
            String stringElement;
            
            for(int i = 0; i < listSize - 1; i++)
            {
                anElement = elemList[i];

                if(anElement == null) {
                    stringElement = "";
                } else {
                    stringElement = anElement.toString();
                }
                result += stringElement + separator;
            }
            
            anElement = elemList[listSize - 1];
            
            if(anElement == null) {
                stringElement = "";
            } else {
                stringElement = anElement.toString();
            }
            result += stringElement;
        }
        
        return(result);
    }
}
