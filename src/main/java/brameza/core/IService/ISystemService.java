/*
 * Interface contract whose methods all return ComResult; the school and main-list queries take a
 * code string, and the two transfer queries take no arguments.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 系统服务访问接口定义
 */

public interface ISystemService {

    public ComResult GetSchoolInfo(String code);

    public ComResult GetMainListInfo(String code, String cardNo);

    public ComResult GetUpdateVesionInfo(String phone, String version);

    public ComResult GetPicture(String pictureId);

    public ComResult GetTransferLimit();

    public ComResult GetTransferInfo();

}
