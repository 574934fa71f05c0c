/*
 * Interface contract that mixes three result styles: some methods return a ComResult, several
 * return a raw String, and GetTrjnCount returns a bare int. The Trjn queries take paging as count
 * and page, while the String-returning list methods take pageindex and pagesize.
 */
package brameza.core.IService;

import brameza.core.domain.ComResult;

public interface ICardService {
    public ComResult GetCardInfo(String account);
    public ComResult GetEaccInfo(String account);
    public ComResult GetCurrentDayTrjn(String account,String TrjnType,int count,int page);
    public ComResult GetHistoryTrjns(String account,String TrjnType,String BeginDate,String EndDate,int count,int page);
    public ComResult SetCardLoss(String account,String password);
    public ComResult SetCardUnLoss(String account,String Type,String Password);
    public ComResult ChangeQueryPwd(String account,String Type,String Password);
    public ComResult BankTransfer(String BankCardNo ,String BankId,String Name,String Password,String Amount,String Payway);
    public String getCardNotificationLM();
    public String getCardNotificationList(String type,int pageindex,int pagesize);
    public String getNfixCardList(int pageindex,int pagesize);
    public String getAllSubsidyTrjn(String month,int pageindex,int pagesize);
    public String getCommonInfomation(String type);
    public String getCommonInfomationList(String startTime, String type, int pageIndex, int pageSize);
    public ComResult GetSearchType();
    /**
     * Takes the same date range as GetHistoryTrjns, but uses a position argument in place of count
     * and page, and returns the count as an int rather than a ComResult.
     */
    public int GetTrjnCount(String account,String TrjnType,String BeginDate,String EndDate,int position);
}
