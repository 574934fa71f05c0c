/*
 * Calls the remote order endpoints under serverUrl + /Api/Order/ over HTTP and turns each JSON
 * reply into a ComResult. Each public method builds a fresh HttpHelper, puts its parameters, sends
 * them with the inherited requestMethod and contentType, then reads the reply's success, obj and
 * msg fields. List replies are mapped element by element through a private array helper and a
 * per-element helper. An empty reply and any exception both give a ComResult with success false
 * and one fixed message, so a caller cannot tell a network failure from a malformed reply.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IOrderService;
import brameza.core.domain.ComResult;
import brameza.core.domain.FeeType;
import brameza.core.domain.Order;

/**
 * 订单服务，实现通过http方式调用服务获得相应结果
 * **/
public class OrderService extends BaseService implements IOrderService {
	

	/**
	 * Only forwards the base address to BaseService, which holds serverUrl along with the
	 * requestMethod and contentType used by every request below.
	 */
	public OrderService( String ServerUrl) {
		super(ServerUrl);
	}

	/***
	 * 获取订单列表
	 * @param sno 商户号
	 * @param feeType 费用类型
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param pageIndex 页码
	 * @param pageSize 页大小
	 * @param cookie 用户令牌 
	 * 
	 * @return ComResult  执行结果信息
	 * ***/
	@Override
	public ComResult GetOrderList(String sno, String feeType, String startDate,
			String endDate, int pageIndex, int pageSize ,String cookie) {
		  // Replacing the inherited httpHelper on each call keeps parameters from an earlier
		  // request on this instance out of this one.
		  httpHelper = new HttpHelper();
		  httpHelper.Put("sno", sno);
		  httpHelper.Put("feeType", feeType);
		  httpHelper.Put("startDate", startDate);
		  httpHelper.Put("endDate", endDate);
		  httpHelper.Put("pageIndex", pageIndex);
		  httpHelper.Put("pageSize", pageSize);
		  // The user token travels as a parameter named iPlanetDirectoryPro; GetOrderCount and
		  // GetFeeTypeList do not send it.
		  httpHelper.Put("iPlanetDirectoryPro", cookie);
		  ComResult result = null;
		  String retString = null;
		  try {
				// 请求方法名
				String methodName = "GetOrderList";
				String requestUrl = serverUrl + "/Api/Order/" + methodName;
				retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
				// A null or empty reply gets the same message as the catch block below, so the
				// caller sees both as one kind of failure.
				if(StringUtil.isNullOrEmpty(retString))
				{
					result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					return result;
				}
				else
				{
					JSONObject jsonObject = new JSONObject(retString);
					// getBoolean throws when success is absent or not a boolean, and that also
					// ends in the catch block.
					boolean success = jsonObject.getBoolean("success");
					if(success)
					{
						// An obj whose string form is null means success without data: it gets the
						// other fixed message and no payload, the same outcome as an empty list
						// below.
						if(jsonObject.getString("obj").equalsIgnoreCase("null"))
							result = new ComResult(success,"\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
						else
						{
							// If obj is neither null nor an array, getJSONArray throws and the
							// whole call reports failure.
							JSONArray array = jsonObject.getJSONArray("obj");
							List<Order> orders = getOrdersFromJsonArray(array);
					
							// Both an empty array (the helper returns null) and an array whose
							// elements were all skipped arrive here and get the no-data message.
							if(orders == null || orders.isEmpty())
								result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
							else
								result  = new ComResult(success,"", orders );
						}
					}
					else
						result = new ComResult(false, jsonObject.getString("msg"));
					
					return result;
				
				}
			} catch (Exception e) {
				// Catching Exception also covers NumberFormatException from Float.parseFloat in
				// getOrderFromJson, so one bad Amount fails the whole list, not just that order.
				e.printStackTrace();
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
	}
	
	/**
	 * Returns null for a zero-length array instead of an empty list, so callers must check both.
	 * Elements that getOrderFromJson rejects are dropped, so the result can be shorter than the
	 * array.
	 */
	private List<Order> getOrdersFromJsonArray( JSONArray jArray )throws JSONException
	{
		int count = jArray.length();
		if(count == 0)
			return null;
		else{
			List<Order> orders = new ArrayList<Order>();
			for( int i= 0;i<count;i++ )
			{
				// getJSONObject throws if an element is not an object; that is not caught here and
				// aborts the whole list.
				Order order = getOrderFromJson( jArray.getJSONObject(i) );
				if( order != null )
					orders.add(order);
			}
			return orders;
		}
	}
	
	/**
	 * Maps one element field by field. A missing field raises JSONException, which turns the whole
	 * order into null so the caller skips it.
	 */
	private Order getOrderFromJson( JSONObject jObj)
	{
		Order order = null;
		try 
		{
			order = new Order();
			order.setSn(jObj.getString("SN"));
			order.setCode(jObj.getString("Code"));
			order.setNameMemo(jObj.getString("NameMemo"));
			// Amount arrives as text and is parsed; e.g. "12.50" becomes 12.5f. Unparsable text
			// throws NumberFormatException, which this method does not catch.
			order.setAmount( Float.parseFloat( jObj.getString("Amount") ) );
			// Boolean.parseBoolean yields true only for "true" in any letter case; "1" or "yes"
			// become false.
			order.setPayState( Boolean.parseBoolean( jObj.getString("PayState") ) );
			order.setFeeState( Boolean.parseBoolean( jObj.getString("FeeState") ) );
			order.setStrCreateTime( jObj.getString("StrCreateTime") );
		} catch (JSONException e) {
			e.printStackTrace();
			order = null;
		}
		return order;
		
	}
	
	

	@Override
	/***
	 * 获取费用类型集合
	 ***/
	public ComResult GetFeeTypeList() {
		  // No parameters are put, so this endpoint is called with an empty parameter set on a
		  // fresh helper.
		  httpHelper = new HttpHelper();
	 
		  ComResult result = null;
		  String retString = null;
		  try {
				// 请求方法名
				String methodName = "GetFeeTypeList";
				String requestUrl = serverUrl + "/Api/Order/" + methodName;
				retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
				if(StringUtil.isNullOrEmpty(retString))
				{
					result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					return result;
				}
				else
				{
					JSONObject jsonObject = new JSONObject(retString);
					boolean success = jsonObject.getBoolean("success");
					if(success)
					{
						if(jsonObject.getString("obj").equalsIgnoreCase("null"))
							result = new ComResult(success,"\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
						else
						{
							JSONArray array = jsonObject.getJSONArray("obj");
							List<FeeType> feeTypes = getFeeTypesFromJsonArray(array);
					
							if(feeTypes == null || feeTypes.isEmpty())
								result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
							else
								result  = new ComResult(success,"", feeTypes );
						}
					}
					else
						result = new ComResult(false, jsonObject.getString("msg"));
					
					return result;
				
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
	}

	
	/**
	 * Same contract as getOrdersFromJsonArray: null when the array is empty, and rejected elements
	 * are skipped.
	 */
	private List<FeeType> getFeeTypesFromJsonArray( JSONArray jArray )throws JSONException
	{
		int count = jArray.length();
		if(count == 0)
			return null;
		else{
			List<FeeType> feeTypes = new ArrayList<FeeType>();
			for( int i= 0;i<count;i++ )
			{
				FeeType feeType = getFeeTypeFromJson( jArray.getJSONObject(i) );
				if( feeType != null )
					feeTypes.add(feeType);
			}
			return feeTypes;
		}
	}
	
	/**
	 * Both Name and Value must be present; if either is missing, the element becomes null.
	 */
	private FeeType getFeeTypeFromJson( JSONObject jObj)
	{
		FeeType feeType = null;
		try 
		{
			feeType = new FeeType();
			feeType.setName(jObj.getString("Name"));
			feeType.setValue(jObj.getString("Value"));
		} catch (JSONException e) {
			e.printStackTrace();
			feeType = null;
		}
		return feeType;
		
	}

	/**
	 * Unlike GetOrderList, sends no page or token parameters and expects obj to be a single number
	 * rather than an array.
	 */
	@Override
	public ComResult GetOrderCount(String sno, String feeType,
			String startDate, String endDate) {
		 httpHelper = new HttpHelper();
		  httpHelper.Put("sno", sno);
		  httpHelper.Put("feeType", feeType);
		  httpHelper.Put("startDate", startDate);
		  httpHelper.Put("endDate", endDate);
		  ComResult result = null;
		  String retString = null;
		  try {
				// 请求方法名
				String methodName = "GetOrderCount";
				String requestUrl = serverUrl + "/Api/Order/" + methodName;
				retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
				if(StringUtil.isNullOrEmpty(retString))
				{
					result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					return result;
				}
				else
				{
					JSONObject jsonObject = new JSONObject(retString);
					boolean success = jsonObject.getBoolean("success");
					if(success)
					{
						if(jsonObject.getString("obj").equalsIgnoreCase("null"))
							result = new ComResult(success,"\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
						else
						{
							// getInt throws when obj is not a number, for example an array, and
							// that reply becomes the failure message; a count of 0 is still
							// returned as a success payload.
							int   count = jsonObject.getInt("obj");
					
								result  = new ComResult(success,"", count );
						}
					}
					else
						result = new ComResult(false, jsonObject.getString("msg"));
					
					return result;
				
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
	}
	

}
