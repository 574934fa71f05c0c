/*
 * Interface contract of ComResult queries; GetOrderCount takes the same filters as GetOrderList,
 * without the page, count and begin-date arguments.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 交易记录服务访问接口定义
 */

public interface IOrderService {

    public ComResult GetOrderList(String account, String status, String feeType, String querytext, int page, int count, String beginDate);

    public ComResult GetFeeTypeList();

    public ComResult GetOrderCount(String account, String status, String feeType, String querytext);
}
