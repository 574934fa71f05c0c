/*
 * Client for the network-fee endpoints under the SynNetFee path that turns each JSON reply into a
 * ComResult. Every public method rebuilds the inherited httpHelper and posts to serverUrl plus the
 * endpoint name. An empty reply or any exception becomes the network-error result, and success
 * false forwards the server's msg. On success, GetNetFeeType returns a list of LookUp entries and
 * GetBalance a float parsed from obj. IsExists and DoPay return only the server's msg with null
 * data.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.INetFeeService;
import brameza.core.domain.ComResult;
import brameza.core.domain.LookUp;

public class NetFeeImpl extends BaseService implements INetFeeService {

	public NetFeeImpl(String ServerUrl) {
		super(ServerUrl);
	}

	@Override
	public ComResult GetNetFeeType() {
		// No parameters are put, so the fee-type list depends only on the server.
		this.httpHelper = new HttpHelper();
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNetFee/" + "GetNetFeeType",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// A "null" obj text, compared ignoring case, ends as the empty-data result
					// before any array parse.
					if (!jsonObject.getString("obj").equalsIgnoreCase("null")) {
						JSONArray array = jsonObject.getJSONArray("obj");
						List<LookUp> lookUps = getLookUpsFromJsonArray(array);
						if (lookUps == null || lookUps.isEmpty())
							result = new ComResult(success, "获取数据为空");
						else
							result = new ComResult(success, "", lookUps);
					} else
						result = new ComResult(success, "获取数据为空");
				} else
					result = new ComResult(false, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	@Override
	public ComResult GetBalance(String paytype, String xiaoqu, String account) {
		this.httpHelper = new HttpHelper();
		this.httpHelper.Put("paytype", paytype);
		this.httpHelper.Put("xiaoqu", xiaoqu);
		this.httpHelper.Put("account", account);
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNetFee/" + "GetBalance",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					if (!jsonObject.getString("obj").equalsIgnoreCase("null")) {
						// obj is read as text and parsed, so "12.5" gives 12.5f. Non-numeric text
						// throws NumberFormatException, which the catch below reports as the
						// network-error result.
						float balance = Float.parseFloat(jsonObject
								.getString("obj"));
						result = new ComResult(success, "", balance);
					} else
						result = new ComResult(success, "获取数据为空");
				} else
					result = new ComResult(false, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	@Override
	public ComResult IsExists(String paytype, String xiaoqu, String account) {
		this.httpHelper = new HttpHelper();
		this.httpHelper.Put("paytype", paytype);
		this.httpHelper.Put("xiaoqu", xiaoqu);
		this.httpHelper.Put("account", account);
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNetFee/" + "IsExists",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// obj is not read here: on success the result carries the server's msg with
					// null data, so the outcome is only the success flag and that msg.
					result = new ComResult(success, jsonObject.getString("msg"),
							null);
				} else
					result = new ComResult(false, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	@Override
	public ComResult DoPay(String paytype, String pwd, String xiaoqu,
			String xiaoquName, String sno, String account, String amount,
			String cardNO, String cookie) {
		this.httpHelper = new HttpHelper();
		// All nine values, including pwd and the cookie sent as iPlanetDirectoryPro, are put
		// untrimmed and unchecked.
		this.httpHelper.Put("paytype", paytype);
		this.httpHelper.Put("pwd", pwd);
		this.httpHelper.Put("xiaoqu", xiaoqu);
		this.httpHelper.Put("xiaoquName", xiaoquName);
		this.httpHelper.Put("sno", sno);
		this.httpHelper.Put("account", account);
		this.httpHelper.Put("amount", amount);
		this.httpHelper.Put("cardNO", cardNO);
		this.httpHelper.Put("iPlanetDirectoryPro", cookie);
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNetFee/" + "DoPay",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// As in IsExists, a successful payment returns only the server's msg with null
					// data.
					result = new ComResult(success, jsonObject.getString("msg"),
							null);
				} else
					result = new ComResult(false, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	private List<LookUp> getLookUpsFromJsonArray(JSONArray array)
			throws JSONException {
		// Returns null for a zero-length array, which GetNetFeeType treats the same as an empty
		// list.
		int count = array.length();
		List<LookUp> lookUps = null;
		if (count > 0) {
			lookUps = new ArrayList<LookUp>();
			for (int i = 0; i < count; i++) {
				LookUp lookUp = getLookUpFromJson(array.getJSONObject(i));
				// Entries that fail on a missing key come back null and are skipped, so the list
				// can be shorter than the array.
				if (lookUp != null)
					lookUps.add(lookUp);
			}
		}
		return lookUps;
	}

	private LookUp getLookUpFromJson(JSONObject object) {
		LookUp lookUp = null;

		try {
			lookUp = new LookUp();
			// Integer.parseInt can throw NumberFormatException, which the JSONException catch
			// below does not handle. It escapes through getLookUpsFromJsonArray and turns the
			// whole GetNetFeeType call into the network-error result, while a missing key drops
			// only this entry.
			lookUp.setID(Integer.parseInt(object.getString("ID")));
			lookUp.setCode(object.getString("Code"));
			lookUp.setValue(object.getString("Value"));
			lookUp.setName(object.getString("Name"));
			return lookUp;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

}
