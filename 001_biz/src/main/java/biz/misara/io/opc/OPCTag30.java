/*
 * Holds one OPC tag as plain strings: a path with an optional prefix, a raw value, a type name and
 * a quality kept both as text and as a boolean. An optional post operation (operator, operand and
 * INT or FLOAT result type) is not stored back. Instead, getValue recomputes it from the raw value
 * on every call and falls back to the raw value when it cannot be done. getOPCPath, getValue,
 * toVector and toString all report these derived forms, so the prefix and post operation must be
 * set before those are read.
 */
package biz.misara.io.opc;

import biz.misara.lang.MisaraException;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.util.ArrayList;
import java.util.List;

/**
* Just like a tag on your clothes show size and measurement<br>
* for socks, sweaters and the like, the OPCTag tells you one<br>
* thing about something in the OPC Server ... the status.<br>
*
* If the OPCTag is hard to read on the clothes tag, it will fail,<br>
* if the size is gone, the tag is at least useless.<br>
*
* @see OPCSocket
* @see biz.misara.io.socket.iSocket
*/
public class OPCTag30 {

    /**
     * Codes for postOPValueType, chosen by setPostOPValueType.
     */
    public static final int INT = 0;
    public static final int FLOAT = 1;

    /** Possible value in the <code>OPCQuality</code> */
    public static final String OPC_QUALITY_GOOD = "GOOD";
    public static final String OPC_QUALITY_BAD = "OPC_QUALITY_BAD";
    public static final String OPC_VALUE_BAD = "999";
    public static final String OPC_OBJECT_UNINIT = "uninitval";
    /** Instance variables declaration */
    public String OPCPath = OPC_OBJECT_UNINIT;
    public String OPCValue = OPC_OBJECT_UNINIT;
    public String OPCType = "STRING";
    public String OPCPathPrefix = "";

    /**
     * The text and boolean quality are kept in step only through the two setQuality overloads. The
     * String overload stores the text as given, so "UNCERTAIN" stays as the text while quality is
     * false.
     */
    private String OPCQuality = OPC_QUALITY_BAD;
    private boolean quality = false;

    private String postOPOperator = ""; // Post Operator on opcTAG value
    private String postOPValue = ""; // Post OP value on opcTAG value
    private int postOPValueType = INT; // float or integer operation

    public OPCTag30() {
    }

    /**
     * Copies the derived forms: the source's prefixed path and post-operated value land in the raw
     * fields, while the prefix and post-operation settings stay at their defaults.
     */
    public OPCTag30(OPCTag30 inTag) {
        OPCPath = inTag.getOPCPath();
        OPCValue = inTag.getValue();
        OPCType = inTag.OPCType;
        setQuality(inTag.getQuality());
    }

    /**
     * Returns true only when both the prefixed paths and the computed values match as strings; an
     * argument that is not an OPCTag30 throws ClassCastException.
     */
    public boolean compareTo(Object other) {
        if (getOPCPath().compareTo(((OPCTag30) other).getOPCPath()) == 0) {
            if (getValue().compareTo(((OPCTag30) other).getValue()) == 0) {
                return true;
            }
        }
        return false;
    }

    public void setQuality(String value) {
        OPCQuality = value;
        if (value.compareTo(OPC_QUALITY_GOOD) == 0) {
            quality = true;
        } else {
            quality = false;
        }
    }

    public void setQuality(boolean isQualityGood) {
        if (isQualityGood) {
            OPCQuality = OPC_QUALITY_GOOD;
            quality = true;
        } else {
            OPCQuality = OPC_QUALITY_BAD;
            quality = false;
        }
    }

    public boolean getQuality() {
        return quality;
    }

    public void setPostOPValue(String value) {
        postOPValue = value;
    }

    public void setPostOPOperator(String op) {
        postOPOperator = op;
    }

    /**
     * Only the exact text "INT" selects integer results; anything else, including "int", selects
     * FLOAT.
     */
    public void setPostOPValueType(String type) {
        if (type.compareTo("INT") == 0) {
            postOPValueType = INT;
        } else {
            postOPValueType = FLOAT;
        }
    }

    public void setOPCPathPrefix(String prefix) {
        OPCPathPrefix = prefix;
    }

    public String getValue() {
        String newVal = null;
        String retValue = OPCValue;

        // Both operator and operand must be non-empty; a null from applyPostOP falls back to the
        // raw value.
        if (postOPValue.length() > 0 && postOPOperator.length() > 0) {
            newVal = applyPostOP();
            if (newVal != null) {
                retValue = newVal;
            }
        }
        return retValue;
    }

    public String getOPCPath() {
        return OPCPathPrefix + OPCPath;
    }

    /**
     * Takes the last element that Split.splitOn_fast yields for the unprefixed path and '.'.
     */
    public String getOPCTagName() {
        List opcInfo = Split.splitOn_fast(OPCPath, '.');
        return (String) opcInfo.get(opcInfo.size() - 1);
    }

    private String applyPostOP() {
        double inValue;
        double scaler;
        double result;

        String retValue = null;
        try {
            // Example: value "7", operator "/", operand "2" gives 3.5, returned as "3" for INT
            // because the cast truncates toward zero, or as "3.5" for FLOAT. Unparsable numbers,
            // or an operator other than *, / or +, end in the catch and yield null.
            inValue = Double.parseDouble(OPCValue);
            scaler = Double.parseDouble(postOPValue);

            if (postOPOperator.compareTo("*") == 0) {
                result = inValue * scaler;
            } else if (postOPOperator.compareTo("/") == 0) {
                result = inValue / scaler;
            } else if (postOPOperator.compareTo("+") == 0) {
                result = inValue + scaler;
            } else {
                throw new MisaraException("Unknown operator " + postOPOperator + " !");
            }

            if (postOPValueType == INT) {
                retValue = String.valueOf((int) result);
            } else {
                retValue = String.valueOf(result);
            }
            return retValue;
        } catch (Exception err) {
            System.err.println("OPCTag::applyPostOP() encountered an error!");
            System.err.println(err.toString());
            System.err.println("fullOPCPath = " + getOPCPath());
            System.err.println("inputValue = '" + OPCValue + "'");
            System.err.println("operator = '" + postOPOperator + "'");
            System.err.println("opValue = '" + postOPValue + "'");
            return null;
        }
    }

    /**
    * Returns tag name, value, type and quality as a list.
    */
    public List toVector() {
        // Order is tag name, computed value, type, then quality text; the tag name ignores the
        // prefix.
        ArrayList retVal = new ArrayList(4);
        retVal.add(getOPCTagName());
        retVal.add(getValue());
        retVal.add(OPCType);
        retVal.add(OPCQuality);
        return retVal;
    }

    @Override
    public String toString() {
        String retValue = "";
        retValue = retValue + "Information on : " + getOPCPath() + "\n";
        retValue = retValue + "OPCValue = " + getValue() + "\n";
        retValue = retValue + "OPCType = " + OPCType + "\n";
        retValue = retValue + "OPCQuality = " + OPCQuality + "\n";
        retValue = retValue + "postOPOperator = " + postOPOperator + "\n";
        retValue = retValue + "postOPValue = " + postOPValue + "\n";
        retValue = retValue + "postOPValueType = " + postOPValueType + "\n";
        return retValue;
    }

    public static void main(String[] argv) {
        String testInt = "+23";
        System.err.println(testInt + " gets translated to " + StringTo.Int(testInt));
    }

}
