/*
 * Carries an account's name, number, amount and type as strings for display or transfer.
 */
package brameza.core.domain;

public class EaccInfo {
    private String name;// 用户名
    /**
     * The amount is text rather than a number, unlike the float balances in CardInfo, so callers
     * parse it before any arithmetic.
     */
    private String accamt;// 卡余额
    private String account;
    private String acctype;//消费类型


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccamt() {
        return accamt;
    }

    public void setAccamt(String accamt) {
        this.accamt = accamt;
    }

    public String getAcctype() {
        return acctype;
    }
    public void setAcctype(String acctype) {
        this.acctype = acctype;
    }
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }


}
