/*
 * Wraps two account endpoints under serverUrl. One fetches the caller's function codes and joins
 * them into a quoted, comma-separated string; the other changes a password after hashing both the
 * old and new values. Both rebuild the inherited httpHelper per call. The first uses the
 * single-argument DoConnection, without passing requestMethod and contentType.
 */
package brameza.core.service;

import org.json.JSONArray;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.common.security.MyMD5Util;
import brameza.core.domain.ComResult;

//权限服务
public  class PermissionService extends BaseService {

	public PermissionService( String ServerUrl) {
		super(ServerUrl);
	}
	
	/***
	 * 获取我拥有的权限
	 * @param token 用户令牌 
	 * @param userid 用户ID
	 * @return  String 功能码以字符串形式返回，不能为空
	 * ***/
	public String GetMyFuncCode(String token ,int userid)
	{
		// Starts empty, so a reply with no codes yields an empty string, never null.
		String funcString = "";
	    httpHelper = new HttpHelper();
	    httpHelper.Put("iPlanetDirectoryPro", token);
	    httpHelper.Put("userid", userid); 
	    try {
	    	String methodName = "/Api/System/GetMyFuncs";
			String requestUrl = serverUrl + methodName;
			String retString = httpHelper.DoConnection(requestUrl);
			if(StringUtil.isNullOrEmpty(retString))
				return "";
			else
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				// A failed call and an obj that reads null both return the empty string, so
				// callers cannot tell them apart.
				if(success && !jsonObject.getString("obj").equalsIgnoreCase("null"))
				{
					JSONArray array = jsonObject.getJSONArray("obj");
					for(int i =0;i<array.length();i++)
					{
						String funobject = array.getString(i);
						// Each code is wrapped in single quotes and followed by a comma; e.g.
						// codes A and B build 'A','B', and the trailing comma is cut below.
						funcString = funcString +"'"+ funobject +"',";
					}
					if(funcString.endsWith(",")){
						   funcString = funcString.substring(0, funcString.length()-1);
					 }
				
				}
				else
					return "";
				return funcString;
			}
		} catch (Exception e) {
			// If an exception stops the loop partway, the text built so far, possibly ending in a
			// comma, is what gets returned.
			e.printStackTrace();
		}
	    return funcString;
	}
	
	/***
	 * 修改查询密码
	 * @param token 用户令牌
	 * @param userID 用户注册ID
	 * @param oldpwd 旧密码
	 * @param newpwd 新密码
	 * @return ComResult 修改结果信息
	 * ***/
	public ComResult ChangeQuerySPwd(String token, String userID,
			String oldpwd, String newpwd) {
		ComResult result = null;
		try
		{
			//进行旧密码MD5加密，在进行转换成大写
			String MD5_oldpwd = MyMD5Util.MD5(oldpwd);
			// Both passwords are hashed with MyMD5Util.MD5 and uppercased the same way, so the two
			// values sent share one format and neither goes out as entered.
			MD5_oldpwd = MD5_oldpwd.toUpperCase();
			//进行新密码MD5加密，在进行转换成大写
			String MD5_newpwd = MyMD5Util.MD5(newpwd);
			MD5_newpwd = MD5_newpwd.toUpperCase();
			httpHelper = new HttpHelper();
	        String methodName = "/Api/Account/ChangePassword";
	        String requestUrl = serverUrl + methodName;
			httpHelper.Put("systemUserID", userID);
	        httpHelper.Put("iPlanetDirectoryPro", token);
	        httpHelper.Put("oldPassword", MD5_oldpwd);
	        httpHelper.Put("newPassword", MD5_newpwd);
	        // The reply is passed unchanged to the inherited GetResultFromNormalJsonString; this
	        // method does no parsing of its own.
	        String ret = httpHelper.DoConnection(requestUrl);
	        System.out.println(ret);
	        result = GetResultFromNormalJsonString(ret);
		}
		catch(Exception e)
		{
			// Only exceptions thrown inside this method, such as from hashing or the request,
			// reach here.
			e.printStackTrace();
			result = new ComResult(false, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		}
	
		return result;
	}

	
}
