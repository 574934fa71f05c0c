/*
 * Holds one record as plain strings: account, consume type, two dates, system, merchant,
 * transaction and balance details. No field is parsed, so amounts and times pass through exactly
 * as the source text gave them.
 */
package brameza.core.domain;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the runtime derives one from the fields, and
 * changing them alters it.
 */
public class TrjnInfo  implements Serializable {
	private String Account;
	private String ConsumeType;
	/**
	 * JnDateTime and LogicDate are separate strings; nothing here relates or compares them.
	 */
	private String JnDateTime;
	private String LogicDate;
    /**
     * SysCode and SysName, like MercName and MercAccount, are stored independently, so setting one
     * never fills its partner.
     */
    private String SysCode;
	private String SysName;
	private String MercName;
	private String MercAccount;
	private String TranName;
	/**
	 * TranAmt, CardBalance and AccAmt are text, so sums or comparisons need parsing first, and
	 * null or blank values reach the caller unchanged.
	 */
	private String TranAmt;
	private String CardBalance;
	private String AccTypeName;
	private String AccAmt;
    private String posCode;

	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getConsumeType() {
		return ConsumeType;
	}
	public void setConsumeType(String consumeType) {
		ConsumeType = consumeType;
	}
	public String getJnDateTime() {
		return JnDateTime;
	}
	public void setJnDateTime(String jnDateTime) {
		JnDateTime = jnDateTime;
	}
	public String getSysCode() {
		return SysCode;
	}
	public void setSysCode(String sysCode) {
		SysCode = sysCode;
	}
    public String getSysName() {
        return SysName;
    }
    public void setSysName(String sysName) {
        SysName = sysName;
    }
    public String getMercName() {
		return MercName;
	}
	public void setMercName(String mercName) {
		MercName = mercName;
	}
	public String getMercAccount() {
		return MercAccount;
	}
	public void setMercAccount(String mercAccount) {
		MercAccount = mercAccount;
	}
	public String getTranName() {
		return TranName;
	}
	public void setTranName(String tranName) {
		TranName = tranName;
	}
	public String getTranAmt() {
		return TranAmt;
	}
	public void setTranAmt(String tranAmt) {
		TranAmt = tranAmt;
	}
	public String getCardBalance() {
		return CardBalance;
	}
	public void setCardBalance(String cardBalance) {
		CardBalance = cardBalance;
	}
	public String getAccTypeName() {
		return AccTypeName;
	}
	public void setAccTypeName(String accTypeName) {
		AccTypeName = accTypeName;
	}
	public String getAccAmt() {
		return AccAmt;
	}
	public void setAccAmt(String accAmt) {
		AccAmt = accAmt;
	}
    public String getPosCode() {
        return posCode;
    }
    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }
	public String getLogicDate() {
		return LogicDate;
	}
	public void setLogicDate(String logicDate) {
		LogicDate = logicDate;
	}

}
