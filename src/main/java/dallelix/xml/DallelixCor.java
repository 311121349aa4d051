/*
 * Holds one fact of the instance as plain strings, filled through either constructor or the
 * setters. The domain, value and contextRef fields can be read back; decimals and unitRef can only
 * be set here.
 */
package dallelix.xml;

/**
 * A fact of the instance: the concept (domain), the value and the context it refers to; written
 * by DallelixCorConverter.
 */
public class DallelixCor {

    private String domain;
    private String value;
    private String contextRef;
    /**
     * These two have setters but no getters in this class.
     */
    private String decimals;
    private String unitRef;

    public DallelixCor() {
    }

    /**
     * Leaves decimals and unitRef null; set them separately when needed.
     */
    public DallelixCor(String domain, String value, String contextRef) {
        this.domain = domain;
        this.value = value;
        this.contextRef = contextRef;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContextRef() {
        return contextRef;
    }

    public void setContextRef(String contextRef) {
        this.contextRef = contextRef;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public void setUnitRef(String unitRef) {
        this.unitRef = unitRef;
    }
}
