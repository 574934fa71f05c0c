/*
 * Holds a card holder's account snapshot: identifiers, card and bank balances, lost and frozen
 * flags, and four display switches that tell a view which details to show. Only accessors exist,
 * so every field starts at its Java default (null, 0.0f or false) until a setter fills it.
 */
package brameza.core.domain;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives the stream identifier
 * from the class shape, and adding or renaming a field changes it.
 */
public class CardInfo implements Serializable{
	private String name;// 用户名
	private String cardNo;// 卡号
	private String sno;
	private String bankNo;// 银行卡号
	/**
	 * Both balances and the two temporary amounts below are float, so a value like 0.1 is held
	 * with binary rounding; compare or total them with that in mind.
	 */
	private float cardBalance;// 卡余额
	private float bankBalance;// 银行卡余额
	private float tmpbalance;//临时余额
    private float pretembalance;//临时余额累计额度
	/**
	 * state and frozen are independent booleans, and nothing here stops both being true at once.
	 */
	private boolean state;// 是否已挂失
	private boolean frozen;// 是否冻结
	/**
	 * The four Show flags only steer display; turning one off leaves the matching data field, such
	 * as bankNo or cardNo, untouched.
	 */
	private boolean ShowBankBalance;//是否显示银行卡余额
	private boolean ShowBankNo;//是否显示银行卡
	private boolean ShowCardNo;//是否显示卡详细信息
	private boolean ShowUserType ;//是否显示人员类型
	private String standingname ;//人员类型
	private String deptName;

	public boolean isShowBankNo() {
		return ShowBankNo;
	}

	public void setShowBankNo(boolean showBankNo) {
		ShowBankNo = showBankNo;
	}

	public boolean isShowCardNo() {
		return ShowCardNo;
	}

	public void setShowCardNo(boolean showCardNo) {
		ShowCardNo = showCardNo;
	}

	public boolean isShowUserType() {
		return ShowUserType;
	}

	public void setShowUserType(boolean showUserType) {
		ShowUserType = showUserType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public float getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(float cardBalance) {
		this.cardBalance = cardBalance;
	}

	public float getBankBalance() {
		return bankBalance;
	}

	public void setBankBalance(float bankBalance) {
		this.bankBalance = bankBalance;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public boolean isShowBankBalance() {
		return ShowBankBalance;
	}

	public void setShowBankBalance(boolean showBankBalance) {
		ShowBankBalance = showBankBalance;
	}

    public float getTmpbalance() {
        return tmpbalance;
    }

    public void setTmpbalance(float tmpbalance) {
        this.tmpbalance = tmpbalance;
    }

    public float getPretembalance() {
        return pretembalance;
    }

    public void setPretembalance(float pretembalance) {
        this.pretembalance = pretembalance;
    }

	public String getStandingname() {
		return standingname;
	}

	public void setStandingname(String standingname) {
		this.standingname = standingname;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
