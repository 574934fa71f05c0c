/*
 * Drives the electricity payment flow against serverUrl + /Api/PowerFee/. It lists pay types, then
 * the areas for a pay type, then the buildings for a pay type and area, then checks a room, reads
 * its balance and pays. Each step takes codes as parameters, and the list steps supply the values
 * used by later steps. List replies become LookUp objects through getLookUpsFromJsonArray, whose
 * which argument picks the fields to read. IsExist and DoPay instead pass the raw reply to the
 * inherited GetResultFromNormalJsonString.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IPowerFeeService;
import brameza.core.domain.ComResult;
import brameza.core.domain.LookUp;

/**
 * 电费缴费实现类
 * 
 * **/
public class PowerFeeImpl extends BaseService  implements IPowerFeeService{

	/**
	 * POWERFEE_TYPE, XIAOQU and BUILD are compared in getLookUpFromJson to choose which fields
	 * each element must supply.
	 */
	private static int POWERFEE_TYPE = 1;//收费类型
	private static int XIAOQU = 2;//校区
	private static int BUILD = 3;//楼栋
	
	private static int ISEXIST = 4; //是否存在
	private static int BLANCE = 5;  //余额
	private static int DOPAY = 6; //缴费
	
	public PowerFeeImpl(String ServerUrl) {
		super(ServerUrl);
	}
	
	/***
	 * 获取支付类型集合
	 * @return ComResult 支付类型信息
	 * ***/
	@Override
	public ComResult GetPayTypeList()
	{
	   // No parameters are put; the reply's obj array is read with the POWERFEE_TYPE field set.
	   httpHelper = new HttpHelper();	   
	   ComResult result = null;
	   String methodName = "GetPayTypeList";
	   String requestUrl = serverUrl + "/Api/PowerFee/" + methodName;
	   try {
			
			String retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
			if(StringUtil.isNullOrEmpty(retString))
			{
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
			else
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if(success){
					// A null obj and an empty or fully rejected list both give success with the
					// no-data message and no payload.
					if(jsonObject.getString("obj").equalsIgnoreCase("null"))
						result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
					else
					{
						JSONArray array = jsonObject.getJSONArray("obj");
						// POWERFEE_TYPE makes each element supply ID, Code, Value and Name, and ID
						// must parse as an integer.
						List<LookUp> lookUps = getLookUpsFromJsonArray(array,POWERFEE_TYPE);
					
						if(lookUps == null || lookUps.isEmpty())
							result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
						else
							result  = new ComResult(success,"", lookUps );
					}
					
				}
				else{
					result = new ComResult(false, jsonObject.getString("msg"));
				}

			}
		} catch (Exception e) {
			// This catch also receives NumberFormatException from Integer.parseInt on an ID, so
			// one bad ID fails the whole list.
			e.printStackTrace();
			result = new ComResult(false, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			
		}
		return result;
	}
	
	/***
	 * 通过支付code获取校区集合
	 * @param paytypecode 支付类型code
	 * @return  ComResult 校区集合信息
	 * 
	 * ***/
	@Override
	public ComResult GetXiaoQu(String paytypecode) {
		httpHelper = new HttpHelper();
		// paytypecode is the pay type code the server uses to choose the areas returned.
		httpHelper.Put("paytypecode", paytypecode);
		ComResult result = null;
		
		String methodName = "GetXiaoQu";
		String requestUrl = serverUrl + "/Api/PowerFee/" + methodName;
		try {

			String retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
			if(StringUtil.isNullOrEmpty(retString))
			{
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
			else
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if(success){
					if(jsonObject.getString("obj").equalsIgnoreCase("null"))
						result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
					else
					{
						JSONArray array = jsonObject.getJSONArray("obj");
						// XIAOQU makes each element supply only Name and Value.
						List<LookUp> lookUps = getLookUpsFromJsonArray(array,XIAOQU);
					
						if(lookUps == null || lookUps.isEmpty())
							result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
						else
							result  = new ComResult(success,"", lookUps );
					}
				}
				else{
					result = new ComResult(false, jsonObject.getString("msg"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}
		return result;
	}


	/***
	 * 通过支付code 和   校区code  获取楼栋集合 
	 * @param paytypecode 支付类型code
	 * @param xiaoqu 校区code
	 * @return ComResult 楼栋集合信息
	 * ***/
	@Override
	public ComResult GetBuild(String paytypecode, String xiaoqu) {
		httpHelper = new HttpHelper();
		httpHelper.Put("paytypecode", paytypecode);
		// Sends both the pay type and the area code, narrowing the buildings the server returns.
		httpHelper.Put("xiaoqu", xiaoqu);
		ComResult result = null;
		
		String methodName = "GetBuild";
		String requestUrl = serverUrl + "/Api/PowerFee/" + methodName;
		try {

			String retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
			if(StringUtil.isNullOrEmpty(retString))
			{
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
			else
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if(success){
					if(jsonObject.getString("obj").equalsIgnoreCase("null"))
						result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
					else
					{
						JSONArray array = jsonObject.getJSONArray("obj");
						List<LookUp> lookUps = getLookUpsFromJsonArray(array,BUILD);
					
						if(lookUps == null || lookUps.isEmpty())
							result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
						else
							result  = new ComResult(success,"", lookUps );
					}
					
				}
				else{
					result = new ComResult(false, jsonObject.getString("msg"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}
		return result;
	}

	/***
	 * 查看要缴费宿舍是否有在服务器上存在
	 * @param paytypecode  支付类型code
	 * @param xiaoqu    校区code
	 * @param build     楼栋code
	 * @param room      房间号
	 * @return ComResult  存在信息
	 * ***/
	@Override
	public ComResult IsExist(String paytypecode, String xiaoqu, String build,
			String room)
	{
		httpHelper = new HttpHelper();
		httpHelper.Put("paytypecode", paytypecode);
		httpHelper.Put("xiaoqu", xiaoqu);
		httpHelper.Put("build", build);
		httpHelper.Put("room", room);
		// Stays null if the request throws, and that null is then passed on to
		// GetResultFromNormalJsonString rather than producing a result here.
		String retString = null;
		String methodName = "IsExist";
		String requestUrl = serverUrl + "/Api/PowerFee/" + methodName;
		try {
			 retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// All parsing of this reply is left to the inherited GetResultFromNormalJsonString.
		return GetResultFromNormalJsonString(retString);
	}
	
	/***
	 * 获取宿舍的余额
	 * @param xiaoqu  校区code
	 * @param paytypecode    支付类型code
	 * @param xiaoquName 校区name
	 * @param build  楼栋code 
	 * @param room  房间号
	 * @return ComResult  余额 返回值是该电费宿舍的余额
	 * ***/
	@Override
	public ComResult GetBalance(String paytypecode, String xiaoqu,String xiaoquName, String build,
			String room) {
		httpHelper = new HttpHelper();
		httpHelper.Put("paytypecode", paytypecode);
		httpHelper.Put("xiaoqu", xiaoqu);
		httpHelper.Put("build", build);
		httpHelper.Put("room", room);
		ComResult result = null;
		
		// The path segment is GetBanlace as written; changing it changes the URL the server sees.
		String methodName = "GetBanlace";
		String requestUrl = serverUrl + "/Api/PowerFee/" + methodName;
		try {

			String retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
			if(StringUtil.isNullOrEmpty(retString))
			{
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				return result;
			}
			else
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if(success){
					if(jsonObject.getString("obj").equalsIgnoreCase("null"))
						result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" );
					else
					{
						// obj is read as text and parsed as a float; e.g. "35.6" becomes 35.6f.
						// Non-numeric text throws and ends in the failure message.
						float balance = Float.parseFloat(jsonObject.getString("obj"));
						result = new ComResult(success, "", balance);
					}
				}
				else{
					result = new ComResult(false, jsonObject.getString("msg"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}
		return result;
	}

	/***
	 * 缴纳电费
	 * @param pwd  该电费账户的查询密码
	 * @param paytypecode  支付类型code
	 * @param xiaoqu   校区code
	 * @param xiaoquName  校区name
	 * @param build  楼栋code
	 * @param buildName  楼栋name
	 * @param room 房间号
	 * @param amount 金额
	 * @param cookie 用户令牌
	 * @return ComResult  缴费结果信息
	 * ***/
	@Override
	public ComResult DoPay(String paytypecode, String pwd, String xiaoqu,
			String xiaoquName, String build, String buildName, String room,
			String amount,String cookie) {
	
		// Every argument, including pwd and amount, is sent as the text the caller passed, with
		// the token under iPlanetDirectoryPro as in the order service.
		httpHelper = new HttpHelper();
		httpHelper.Put("paytypecode", paytypecode);
		httpHelper.Put("pwd", pwd);
		httpHelper.Put("xiaoqu", xiaoqu);
		httpHelper.Put("xiaoquName", xiaoquName);
		httpHelper.Put("build", build);
		httpHelper.Put("buildName", buildName);
		httpHelper.Put("room", room);
		httpHelper.Put("amount", amount);
		httpHelper.Put("iPlanetDirectoryPro", cookie);
		String retString = null;
		String methodName = "DoPay";
		String requestUrl = serverUrl + "/Api/PowerFee/" + methodName;
		
		try {
			 // As in IsExist, a failed request leaves retString null, and
			 // GetResultFromNormalJsonString decides the outcome.
			 retString = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return GetResultFromNormalJsonString(retString);
		

	}
	
	//获取集合lookup
	private List<LookUp> getLookUpsFromJsonArray( JSONArray jArray,int which )throws JSONException
	{
		// Returns null for an empty array, which callers treat like an empty list. Elements for
		// which getLookUpFromJson returns null are skipped.
		int count = jArray.length();
		if(count == 0)
			return null;
		else{
			List<LookUp> lookUps = new ArrayList<LookUp>();
			for( int i= 0;i<count;i++ )
			{
				// getJSONObject on a non-object element throws JSONException out of this method to
				// the caller's catch.
				LookUp lookUp = getLookUpFromJson( jArray.getJSONObject(i), which);
				if( lookUp != null )
					lookUps.add(lookUp);
			}
			return lookUps;
		}
	}
	//获取lookup
	private LookUp getLookUpFromJson( JSONObject jObj,int which)
	{
		// Any which value other than the three constants leaves this null, so the element is
		// dropped.
		LookUp lookUp = null;
		try 
		{
			if( which  == POWERFEE_TYPE )
			{
				lookUp = new LookUp();
				// ID is text parsed as an integer; e.g. "3" becomes 3. Non-numeric text throws
				// NumberFormatException, which the JSONException catch below does not handle.
				lookUp.setID( Integer.parseInt( jObj.getString("ID") ) );
				lookUp.setCode(jObj.getString("Code"));
				lookUp.setValue(jObj.getString("Value"));
				lookUp.setName(jObj.getString("Name"));
			}
			else if(which == XIAOQU || which == BUILD)
			{
				// Areas and buildings share one shape: only Name and Value are read, so ID and
				// Code are left unset.
				lookUp = new LookUp();
				lookUp.setName(jObj.getString("Name"));
				lookUp.setValue(jObj.getString("Value"));
			}
			
		} catch (JSONException e) {
			// A missing key turns this element into null, so the list helper skips it instead of
			// failing the whole list.
			e.printStackTrace();
			lookUp =  null;
		}
		return lookUp;
		
	}
}
