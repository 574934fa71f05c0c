/*
 * Interface contract that mixes result styles: order list and detail return raw Strings, while the
 * trade journal query and the payment return ComResult; all four take loginName first.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 收银台服务访问接口定义
 */

public interface ISynPayService {

    public String GetMyOrderLists(String loginName, String type, int page, int number, String querytext);

    public String GetMyOrderDetail(String loginName, String OrderId);

    public ComResult GetTradeJnl(String loginName, String type, String date, String keyword);

    public ComResult DoUnicornPay(String loginName, String orderNo, String useAmount, String useUserName, String mobileNo, String idCardNo, String payerId);
}
