/*
 * Reads the list of connected schools from serverUrl + /Api/System/GetSchList. Both public methods
 * delegate to the private GetSchoolList with a flag text, All or False, and that flag is the only
 * difference between them. GetSchoolList sends the flag, parses obj as an array of school records
 * and wraps the result in a ComResult. An empty reply, any exception and a success:false reply
 * each give success false; the last carries the server's msg.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IPlatformService;
import brameza.core.domain.ComResult;
import brameza.core.domain.SchoolInfo;

/**
 * 学校信息服务实现类 通过http方式从服务器获取学校信息
 */
public class PlatformService extends BaseService implements IPlatformService {

	public PlatformService(String serverUrl)
	{
		super(serverUrl);
	}

	/**
	 * 获取学校列表集合 万能的通用获取方法
	 * @param flag 为false 获取可用的学校/ 为True 获取不可用的学校/ 为All 获取所有学校
	 * 
	 * **/
	private ComResult GetSchoolList(String flag) {

		// Every branch below assigns result before the return, so callers always get a ComResult.
		ComResult result = null;
		try {
			httpHelper = new HttpHelper();
			// 传递参数
			httpHelper.Put("flag", flag);
	
			// 请求方法名
			String methodName = "GetSchList";
			String requestUrl = serverUrl + "/Api/System/" + methodName;
			String ret = httpHelper.DoConnection(requestUrl,requestMethod,contentType);
			if(StringUtil.isNullOrEmpty(ret))
			{
				result = new ComResult(false,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			}
			else
			{
				
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");
				if(success){
					// A null obj and an empty list both pass an explicit null payload with the
					// no-data message, where the order service uses the two-argument constructor.
					if(jsonObject.getString("obj").equalsIgnoreCase("null"))
						result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a" ,null );
					else
					{
						JSONArray array = jsonObject.getJSONArray("obj");
						List<SchoolInfo> schools = getSchoolFromJsonArray(array);
					
						if(schools == null || schools.isEmpty())
							result = new ComResult(success, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a",null);
						else
							result  = new ComResult(success,"", schools );
					}
					
				}
				else{
					result = new ComResult(false, jsonObject.getString("msg"),null);
				}

			}

			
			return result;
		} catch (Exception e) {
			// Unlike the order service, the exception is not printed; it is replaced by the fixed
			// failure message.
			result = new ComResult(false, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
			return result;
		}
	}

	/**
	 * Returns null for an empty array. There is no per-element catch, so one record missing any of
	 * the five fields throws and makes the whole request fail.
	 */
	private List<SchoolInfo> getSchoolFromJsonArray(JSONArray jArray) throws JSONException
	{
		List<SchoolInfo> schoolInfos = null;
		if(jArray.length() > 0)
		{
			schoolInfos = new ArrayList<SchoolInfo>();
			for(int i=0 ;i<jArray.length();i++){
			    JSONObject obj = jArray.getJSONObject(i);
			    SchoolInfo schoolInfo = new SchoolInfo();
			    schoolInfo.setSchoolName(obj.getString("SchoolName"));
			    schoolInfo.setSchoolCode(obj.getString("SchoolCode"));
			    // The JSON key read here is ServerIp, and it must match the server's spelling
			    // exactly; IsEnable is kept as text, not converted.
			    schoolInfo.setServerIP(obj.getString("ServerIp"));
			    schoolInfo.setPort(obj.getString("Port"));
			    schoolInfo.setIsEnable(obj.getString("IsEnable"));
			    schoolInfos.add(schoolInfo);
			}
			
			return schoolInfos;
		}
		return schoolInfos;
 
	}
	/**
	 * 获取所有对接学校
	 */
	@Override
	public ComResult GetAllSchools() {
		// The flag goes to the server as the text All; no filtering happens on this side.
		return GetSchoolList("All");
	}

	/**
	 * 获取可用的学校
	 */
	@Override
	public ComResult GetEnableSchools() {
		// Passes the text False as the flag; the server decides which schools that selects.
		return GetSchoolList("False");
	}

}
