/*
 * Interface contract of two ComResult queries that share the same filter strings; only the list
 * query adds page and type.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 无偿助学金服务访问接口定义
 */

public interface IFreeRiceService {

    public ComResult GetRiceList(String account, String queryCondition, String queryDate, String monthBillId, int page, int type);

    public ComResult GetRiceCountAndSum(String account, String queryCondition, String queryDate, String monthBillId);

}
