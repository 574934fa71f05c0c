/*
 * A mutable bean with no behaviour: getters and setters over twelve fields, which start at zero or
 * null until a setter runs.
 */
package brameza.core.domain;

/**
 * A collected-fee item, one of its pay tools or one card balance, as each call fills it.
 */
public class AgentFee {
    /**
     * id and feeTermID stay 0 until they are set.
     */
    private int id;
    private int feeTermID;
    /**
     * The three amounts are independent floats, and nothing here keeps them consistent with one
     * another.
     */
    private float rawAmount;
    private float realAmount;
    private float amount;
    private String name;
    /**
     * startDate and endDate are kept as plain strings, stored without being parsed or checked.
     */
    private String startDate;
    private String endDate;
    /**
     * merc and mercName are set separately, and setting one leaves the other unchanged.
     */
    private String merc;
    private String mercName;
    /**
     * payCode and payName likewise change only through their own setters.
     */
    private String payCode;
    private String payName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFeeTermID() {
        return feeTermID;
    }

    public void setFeeTermID(int feeTermID) {
        this.feeTermID = feeTermID;
    }

    public float getRawAmount() {
        return rawAmount;
    }

    public void setRawAmount(float rawAmount) {
        this.rawAmount = rawAmount;
    }

    public float getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(float realAmount) {
        this.realAmount = realAmount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMerc() {
        return merc;
    }

    public void setMerc(String merc) {
        this.merc = merc;
    }

    public String getMercName() {
        return mercName;
    }

    public void setMercName(String mercName) {
        this.mercName = mercName;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
