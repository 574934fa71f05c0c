/*
 * Carries transfer settings: a limit and whether a bank number or a bank password must be
 * supplied.
 */
package brameza.core.domain;

/**
 * 转账接口信息
 */
public class TransferInfo {
    /**
     * A fresh instance has limit 100 and both bank requirements false until setters change them.
     */
    private int Limit = 100;

    public int getLimit() {
        return Limit;
    }

    public void setLimit(int limit) {
        Limit = limit;
    }

    public boolean isIsNeedBankNo() {
        return IsNeedBankNo;
    }

    public void setIsNeedBankNo(boolean isNeedBankNo) {
        IsNeedBankNo = isNeedBankNo;
    }

    public boolean isIsNeedBankPwd() {
        return IsNeedBankPwd;
    }

    public void setIsNeedBankPwd(boolean isNeedBankPwd) {
        IsNeedBankPwd = isNeedBankPwd;
    }

    private boolean IsNeedBankNo = false;
    private boolean IsNeedBankPwd=false;
}
