/*
 * Interface contract whose methods all return ComResult; each lookup repeats the previous one's
 * arguments and adds more, from school code to PoolID to BranchID and room number, and balance and
 * payment take the same PoolID and BranchID.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

/**
 * 电费服务访问接口定义
 */

public interface IPowerFeeService {

    public ComResult GetPayTypeList();

    public ComResult GetXiaoQu(String schoolCode);

    public ComResult GetBuild(String schoolCode, String PoolID);

    public ComResult IsExist(String schoolCode, String PoolID, String BranchID, String roomNO);

    public ComResult GetBalance(String account, String PoolID, String BranchID, String name, String roomno);

    public ComResult DoPay(String account, String PoolID, String BranchID, String Name, String RoomNo, String useUsername, String mobileNo, String paywayId, String Ubitsa);

}
