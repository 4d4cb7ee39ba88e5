package biz.misara.interfaces;

/**
 * Value, type and quality of one OPC item, all held as strings. Quality can be set as an OPC code
 * string or as a boolean. The post-operation setters describe a transform applied to a value
 * before it is written to the server: the operator, its operand, and the operand's type.
 */
public interface OPCTag {

    /**
     * Default value to be returned by default for the object.
     */
    public static final String OPC_OBJECT_UNINIT = "uninitval";

    /**
     * Supported OPC types by the object.
     */
    public static final String OPC_TYPE_STRING = "STRING";
    /**
     * Type names are plain strings, shared with setPostOPValueType. Compare them with equals,
     * since an equal string from elsewhere need not be the same object.
     */
    public static final String OPC_TYPE_FLOAT = "FLOAT";
    /**
     * Only these three type names are declared here.
     */
    public static final String OPC_TYPE_INT = "INT";

    /**
     * Setter to set the associated OPC Path for the OPC Object.
     *
     * @param scOPCPath
     */
    void setOPCPath(String scOPCPath);

    /**
     * Setter to set the OPCValue for the OPC Object.
     *
     * @param scOPCValue
     */
    void setOPCValue(String scOPCValue);

    /**
     * Setter to set the OPCType for the OPC Object.
     *
     * @param scOPCType
     */
    void setOPCType(String scOPCType);

    /**
     * Setter to set the Quality of the OPCTag. Parameter specified in OPC Code
     * form.
     *
     * @param scOPCQualityCode
     */
    void setOPCQuality(String scOPCQualityCode);

    /**
     * Setter to set the Quality of the OPCTag. Parameter specified in boolean
     * isGoodQuality form.
     *
     * @param bOPCQualityCode
     */
    void setOPCQuality(boolean bOPCQualityCode);

    /**
     * This Setter is used to specify post operator operation value type. It may
     * be OPC_TYPE_FLOAT, OPC_TYPE_INT or OPC_TYPE_STRING
     *
     * @param scOPCType
     */
    void setPostOPValueType(String scOPCType);

    /**
     * This Setter is used to specify post operator operation value.
     *
     * @param scOPVal
     */
    void setPostOPValue(String scOPVal);

    /**
     * This Setter is used to specify a post operator operation for the value
     * which is to be writen to the OPC server if set. Currently
     * supported operands are @n (+,-,*,/,hex,dec) @n (+,-,*,/ operate
     * numerically, hex and dec operate on Integers and Strings)
     *
     * @param scOP
     */
    void setPostOPOperator(String scOP);

    /**
     * Setter to set the OPC Path Prefix to be applied against the associated
     * OPC object for archiving.
     *
     * @param scOPCPathPrefix
     */
    void setOPCPathPrefix(String scOPCPathPrefix);

    ////////////////////////////////////////////////////////////////////////////
    // Getter methods.
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Getter to get the OPC Path Prefix to be applied against the associated
     * OPC object for archiving.
     *
     * @return String
     */
    String getOPCPathPrefix();

    /**
     * Getter to get the opcPath for the OPC Object.
     *
     * @return String
     */
    String getOPCPath();

    /**
     * Getter to get the OPCValue for the OPC Object.
     *
     * @return String
     */
    String getOPCValue();

    /**
     * Getter to get the OPCType for the OPC Object.
     *
     * @return String
     */
    String getOPCType();

    /**
     * Getter to get the Quality of the OPCTag. Parameter specified in boolean
     * form.
     *
     * @return boolean
     */
    boolean getOPCQuality();

    /**
     * Getter to get the Quality of the OPCTag. Parameter specified in String
     * form.
     *
     * @return String
     */
    String getOPCQualityString();
}
