/*
 * Holds the connection settings, reply-envelope keys and user-facing error messages that the
 * service classes share. It also parses the common success/msg/obj JSON envelope, as well as
 * transaction and account rows. The constructor derives endpoint URLs from the server address by
 * plain string concatenation.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.domain.ComResult;
import brameza.core.domain.EaccInfo;
import brameza.core.domain.TrjnInfo;

public class BaseService {

	protected String serverUrl;

	protected HttpHelper httpHelper;

	protected String baseCardUrlString;

	protected String mainlistURLString;

	protected String updatevesionURLString;

	protected String getNotificationLm = "";

	/**
	 * requestMethod and contentType are passed to each DoConnection call in the subclass, so those
	 * requests are form-encoded POSTs.
	 */
	protected String requestMethod = "POST";

	protected String contentType = "application/x-www-form-urlencoded";

	protected final String cookiekey = "iPlanetDirectoryPro";

	protected final String accountkey = "account";

	protected final String schoolcode = "schoolcode";

	/**
	 * successTag, msgTag and objTag name the envelope fields that the parsers read; nullTag is the
	 * text compared against obj to detect a null payload.
	 */
	protected final String successTag = "success";

	protected final String msgTag = "msg";

	protected final String objTag = "obj";

	protected final String nullTag = "null";

	protected final String netException = "网络异常，请稍后再试";

	protected final String systemException = "系统异常，请稍后再试";

	protected final int PAGESIZE = 10;

	/**
	 * No separator is added during concatenation, so a trailing slash in serverUrl would put a
	 * double slash into the derived URLs.
	 */
	public BaseService(String serverUrl) {
		this.serverUrl = serverUrl;
		updatevesionURLString = serverUrl
				+ "/Api/system/GetLatestUpgrade";
		mainlistURLString = serverUrl
				+ "/Api/System/GetAppByType";
		baseCardUrlString = serverUrl + "/Api/Card/";
	}


	/**
	 * A null or empty string gives netException. success and msg are required, and if either is
	 * missing the outer catch replaces the result with the JSON-parse message. obj is optional:
	 * because the result is built first, a missing obj only leaves the object unset while success
	 * and msg are kept.
	 */
	protected ComResult GetResultFromNormalJsonString(String jsonString) {
		ComResult result = null;
		try {
			if (StringUtil.isNullOrEmpty(jsonString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(jsonString);
				result = new ComResult(jsonObject.getBoolean(successTag),
						jsonObject.getString(msgTag));
				try {
					Object object = jsonObject.get(objTag);
					result.setObject(object);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		} catch (Exception e) {
			result = new ComResult(false, "json数据解析错误");
		}
		return result;
	}
	
	/**
	 * Returns null for an empty array; rows whose mapper returns null are skipped, and the rest
	 * keep server order.
	 */
	protected List<TrjnInfo> getTrjnInfosFromJsonArray(JSONArray array) throws JSONException {
		int count = array.length();
		if (count > 0) {
			List<TrjnInfo> trjnInfos = new ArrayList<TrjnInfo>();
			for (int i= 0; i < count; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				TrjnInfo trjnInfo = getTrjnInfoFromJson(jsonObject);
				if (trjnInfo != null) {
					trjnInfos.add(trjnInfo);
				}
			}
			return trjnInfos;
		}
		return null;
	}
	
	/**
	 * All ten fields are read as strings, and any missing key drops the row by returning null.
	 */
	protected TrjnInfo getTrjnInfoFromJson(JSONObject object) {
		TrjnInfo info = new TrjnInfo();
		try {
			info.setAccount(object.getString("Account"));
			info.setJnDateTime(object.getString("JnDateTime"));
			info.setLogicDate(object.getString("LogicDate"));
			info.setMercName(object.getString("MercName"));
			info.setSysName(object.getString("SysName"));
			info.setTranAmt(object.getString("TranAmt"));
			info.setTranName(object.getString("TranName"));
			info.setCardBalance(object.getString("CardBalance"));
			info.setSysCode(object.getString("SysCode"));
			info.setPosCode(object.getString("PosCode"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Account keys are lower-case, unlike the transaction keys; a missing key returns null.
	 */
	protected EaccInfo getEaccInfoFromJson(JSONObject object) {
		EaccInfo info = new EaccInfo();
		try {
			info.setAccount(object.getString("account"));
			info.setAccamt(object.getString("accamt"));
			info.setAcctype(object.getString("acctype"));
			info.setName(object.getString("name"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
