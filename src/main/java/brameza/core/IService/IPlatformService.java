/*
 * Interface contract of two parameterless queries, both returning ComResult.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 平台服务访问接口定义
 */

public interface IPlatformService {

    public ComResult GetAllSchools();

    public ComResult GetEnableSchools();// 获取所有可用学校
}
