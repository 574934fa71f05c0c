/*
 * Interface contract whose methods all return ComResult; GetBalance and DoPay share the type and
 * draw strings, and DoPay passes money as a string.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 网费服务访问接口定义
 */

public interface INetFeeService {
    public ComResult GetNetFeeType();

    public ComResult GetBalance(String account, String type, String draw);

    public ComResult IsExists(String account, String type, String no);

    public ComResult DoPay(String account, String balance, String orderno, String name, String money, String password, String mobileNo, String type, String draw);

}
