/*
 * Interface contract of two parameterless queries that return ComResult.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 数据统计功能（条数和用户点击）访问接口定义
 */

public interface IStatisticalService {
    public ComResult GetHisTotal();

    public ComResult GetClickApp();
}
