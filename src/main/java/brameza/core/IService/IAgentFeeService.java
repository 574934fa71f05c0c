/*
 * Interface contract in which every method returns a ComResult; the four list queries share one
 * signature of account, page number and int type, while the two detail queries take an int index
 * instead of a page.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 代收代缴服务访问接口定义
 */

public interface IAgentFeeService {

    public ComResult GetUncalledFee(String account, int page, int type);

    public ComResult GetSelectableFee(String account, int page, int type);

    public ComResult GetPaidFee(String account, int page, int type);

    public ComResult GetOutDateFee(String account, int page, int type);

    public ComResult GetFeeTermDetail(String account, int index);

    public ComResult GetSelectFeeDetail(String account, int index);

    public ComResult GetPayTools(String account, int type,String companyNo);

    public ComResult GetBalances(String account, String orderNo);

    /**
     * The fee order is passed as an int id, and every other payment input is passed as a string.
     */
    public ComResult DoUnicornPay(String account, int feeOrderId, String useUserName, String mobileNo, String idCardNo, String paywayId, String UseBalance, String useContron);

}
