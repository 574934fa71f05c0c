/*
 * A bean for one order: identifiers and a memo as strings, the amount as a float, two boolean
 * flags, and the creation time as text that is already formatted.
 */
package brameza.core.domain;

/**
 * An order of the card platform. Amount is in yuan.
 */
public class Order {
    private String sn;
    private String code;
    private String nameMemo;
    /**
     * amount stays 0 until it is set, and it is returned exactly as it was stored.
     */
    private float amount;
    /**
     * payState and feeState are separate flags, both false by default; the bean allows any
     * combination of them.
     */
    private boolean payState;
    private boolean feeState;
    /**
     * strCreateTime is returned as it was stored, with no date parsing.
     */
    private String strCreateTime;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameMemo() {
        return nameMemo;
    }

    public void setNameMemo(String nameMemo) {
        this.nameMemo = nameMemo;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isPayState() {
        return payState;
    }

    public void setPayState(boolean payState) {
        this.payState = payState;
    }

    public boolean isFeeState() {
        return feeState;
    }

    public void setFeeState(boolean feeState) {
        this.feeState = feeState;
    }

    public String getStrCreateTime() {
        return strCreateTime;
    }

    public void setStrCreateTime(String strCreateTime) {
        this.strCreateTime = strCreateTime;
    }
}
