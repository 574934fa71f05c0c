/*
 * Fetches statistics from the server's /Api/Statistics endpoints and wraps them in ComResult: the
 * history summary as one HistroyTotal, and app click counts as a list of ClickApp. Both public
 * methods take the same path: connect with no parameters, treat an empty reply as a network
 * failure, read the success flag, then map obj only when its text is not "null". GetClickApp
 * passes the obj array to getClickAppsFromJsonArray, which calls getClickAppFromJson for each
 * element. Any exception during connection or parsing becomes a failed result with the
 * network-error message.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IStatisticalService;
import brameza.core.domain.ClickApp;
import brameza.core.domain.ComResult;
import brameza.core.domain.HistroyTotal;

/**
 * 统计实现
 * 
 */
public class StatisticalImpl extends BaseService implements
		IStatisticalService 
{
	public StatisticalImpl(String serverUrl)
	{
		super(serverUrl);
	}
	
	/**
	 * 查询历史统计
	 */
	@Override
	public ComResult GetHisTotal() 
	{		
		httpHelper = new HttpHelper();
		ComResult result = null;//返回值
		
		try {
			//向服务器发包
			String retString = httpHelper.DoConnection(serverUrl + "/Api/Statistics/" +"GetHisTotal",requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(retString)) 
			{
				result = new ComResult(false, "网络异常，请稍后再试");
			} 
			else 
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) 
				{
					// obj is read as text first, so a JSON null payload gives a successful result
					// that carries only msg instead of failing in getJSONObject.
					if(!jsonObject.getString("obj").equalsIgnoreCase("null"))
					{
						JSONObject obj = jsonObject.getJSONObject("obj");
						HistroyTotal histroyTotal = new HistroyTotal();
						// Each stat must be present and numeric. One missing key throws, and the
						// catch below turns the whole call into a network-error result.
						histroyTotal.setNewAddUser(obj.getInt("NewAddUser"));//新增用户数
						histroyTotal.setUserCount(obj.getInt("UserCount"));//用户总数
						histroyTotal.setDownLoadTime(obj.getInt("DownLoadTime"));//下载次数
						histroyTotal.setSucceedCount(obj.getInt("SucceedCount"));//成功交易次数
						histroyTotal.setSucceedAmount(obj.getDouble("SucceedAmount"));//成功交易额
						histroyTotal.setFailCount(obj.getInt("FailCount"));//失败次数
						histroyTotal.setFailAmount(obj.getDouble("FailAmount"));//失败金额
						result = new ComResult(success, jsonObject.getString("msg"), histroyTotal);
					}
					else
					{
						result = new ComResult(success, jsonObject.getString("msg"));
					}
				}
				else 
				{
					result = new ComResult(false, jsonObject.getString("msg"));
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}
	
	
	/**
	 * 获取APP点击统计
	 */
	@Override
	public ComResult GetClickApp() 
	{
		httpHelper = new HttpHelper();
		ComResult result = null;//返回值
		try 
		{
			//向服务器发包
			String retString = httpHelper.DoConnection(serverUrl + "/Api/Statistics/" +"GetClickApp",requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(retString)) 
			{
				result = new ComResult(false, "网络异常，请稍后再试");
			} 
			else 
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) 
				{
					if(!jsonObject.getString("obj").equalsIgnoreCase("null"))
					{
						JSONArray array = jsonObject.getJSONArray("obj");
						List<ClickApp> clickApps = getClickAppsFromJsonArray(array);//将json转为实体
						// A null or empty list still counts as success, just without data; this
						// happens when the array is empty or every element failed to parse.
						if (clickApps != null && !clickApps.isEmpty()) 
						{
							result = new ComResult(success, jsonObject.getString("msg"), clickApps);
						}
						else 
						{
							result = new ComResult(success, jsonObject.getString("msg"));
						}
					}
					else
					{
						result = new ComResult(success, jsonObject.getString("msg"));
					}
				} 
				else 
				{
					result = new ComResult(false, jsonObject.getString("msg"));
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;

	}
	
	/**
	 * 获取APP点击信息列表
	 * ClickApp
	 * @param array
	 * @throws Exception
	 */
	private List<ClickApp> getClickAppsFromJsonArray(JSONArray array)
			throws Exception {
		// A zero-length array returns null, not an empty list. Elements that fail in
		// getClickAppFromJson are dropped, so three entries with one missing Count give a list of
		// two.
		int count = array.length();
		if (count > 0) {
			List<ClickApp> clickApps = new ArrayList<ClickApp>();
			for (int i = 0; i < count; i++) {
				ClickApp clickApp = getClickAppFromJson(array.getJSONObject(i));
				if (clickApp != null) {
					clickApps.add(clickApp);
				}
			}
			return clickApps;
		}
		return null;
	}

	/**
	 * 获取APP点击信息实体
	 * 
	 * @param object
	 */
	private ClickApp getClickAppFromJson(JSONObject object) {
		// Returns null instead of throwing when Area, Code, Count or Name is missing or has the
		// wrong type, so the caller can skip that entry.
		ClickApp clickApp = null;
		try {
			clickApp = new ClickApp();
			clickApp.setArea(object.getString("Area"));
			clickApp.setCode(object.getString("Code"));// 功能码
			clickApp.setCount(object.getInt("Count"));
			clickApp.setName(object.getString("Name"));
			return clickApp;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
