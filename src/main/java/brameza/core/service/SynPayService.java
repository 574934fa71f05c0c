/*
 * Calls the server's /Api/SynPay endpoints to list orders, fetch one order's detail, get a trade
 * serial and pay. Every method stores a new HttpHelper in the httpHelper field and sends the
 * Cookie as iPlanetDirectoryPro along with its own parameters. It then connects with the shared
 * requestMethod and contentType. The two order queries return the raw reply text, or null when the
 * request throws. The two payment calls pass the reply to GetResultFromNormalJsonString and return
 * its ComResult, or a failed ComResult that carries the exception message.
 */
package brameza.core.service;

import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.ISynPayService;
import brameza.core.domain.ComResult;

/**
 * 统一支付服务
 * 
 */
public class SynPayService extends BaseService implements ISynPayService {
	//构造函数
	public SynPayService(String serverUrl)
	{
		super(serverUrl);
	}
	
	
	protected HttpHelper httpHelper;

	//获取账户订单概述列表
	@Override
    public String GetMyOrderLists(String startDate, String endDate, int pageIdx,int pageSize,String Cookie)
    {
		String ret = null;
        try
        {
            //向服务器发包
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", Cookie);
			httpHelper.Put("startDate", startDate);
			httpHelper.Put("endDate", endDate);
			// pageIndex and pageSize are sent as ints, while the other parameters are strings.
			httpHelper.Put("pageIndex", pageIdx);
			httpHelper.Put("pageSize", pageSize);
			ret = httpHelper.DoConnection(serverUrl + "/Api/SynPay/" +"GetMyOrderLists",requestMethod, contentType);
        }
        catch (Exception ex)
        {
        	ret = null;
        }
        return ret;
    }
    
    //获取账户订单详情
	@Override
	public String GetMyOrderDetail(String id,String Cookie)
    {
            //向服务器发包
        String ret = null;
        // Here the parameters are set before the try, so only exceptions from the connection are
        // turned into a null return.
        httpHelper = new HttpHelper();
    	httpHelper.Put("iPlanetDirectoryPro", Cookie);
    	httpHelper.Put("Jnl", id);
        try
        {
        	ret = httpHelper.DoConnection(serverUrl + "/Api/SynPay/" +"GetMyOrderDetail",requestMethod, contentType);
        }
        catch (Exception ex)
        {
        	ret = null;
        } 
        return ret;        
    }
    
    /// <summary>
    /// 获取流水号
    /// </summary>
	@Override
    public ComResult GetTradeJnl(String ItemID, String Amt,String PayType, String Cookie)
    {
		ComResult result = null;
		
		httpHelper = new HttpHelper();
    	httpHelper.Put("iPlanetDirectoryPro", Cookie);
    	httpHelper.Put("itemID", ItemID);
    	httpHelper.Put("amt", Amt);
    	httpHelper.Put("payType", PayType);
    	// clientType is always "Android"; the caller does not supply it.
    	httpHelper.Put("clientType", "Android");
    	
    	try
        {
	    	// The request goes to the GetUnicornJnl path, not a path named after this method.
	    	String ret = httpHelper.DoConnection(serverUrl + "/Api/SynPay/" +"GetUnicornJnl",requestMethod, contentType);
	    	
	    	result = GetResultFromNormalJsonString(ret);
        }
        catch (Exception ex)
        {
        	// The failure message is the exception's own message, so it is null when the exception
        	// carries none.
        	result = new ComResult(false, ex.getMessage());
        }
    	return result;
    }
    


    /// <summary>
    /// 调用统一支付进行支付
    /// </summary>
    /// <param name="ItemID"></param>
    /// <param name="TradeWay"></param>
    /// <param name="AccType"></param>
    /// <param name="AccPwd"></param>
    /// <param name="Amt"></param>
    /// <param name="PayType"></param>
    /// <param name="Cookie"></param>
	@Override
    public ComResult DoUnicornPay(String ItemID, String TradeWay, String AccType, String AccPwd, String Amt,String PayType, String Cookie)
    {
		ComResult result = null;
		httpHelper = new HttpHelper();		
    	httpHelper.Put("iPlanetDirectoryPro", Cookie);
    	httpHelper.Put("itemID", ItemID);
    	httpHelper.Put("tradeWay", TradeWay);
    	httpHelper.Put("accType", AccType);
    	httpHelper.Put("accPwd", AccPwd);
    	httpHelper.Put("amt", Amt);
    	httpHelper.Put("payType", PayType);
    	httpHelper.Put("clientType", "Android");
		
		try 
		{
	    	String ret = httpHelper.DoConnection(serverUrl + "/Api/SynPay/" +"DoUnicornPay",requestMethod, contentType);   			
			// The same reply handling as GetTradeJnl applies, so both payment calls report server
			// replies in the same ComResult form.
			result = GetResultFromNormalJsonString(ret);
		} 
		catch (Exception ex) 
		{
			result = new ComResult(false, ex.getMessage());
		}
	
		return result;     	    	          
    }
}
