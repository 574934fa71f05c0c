/*
 * Wraps two card-transaction endpoints and turns each JSON reply into a ComResult. Each method
 * replaces the inherited httpHelper, puts its form parameters and posts to serverUrl plus a fixed
 * path with the inherited requestMethod and contentType. An empty reply or any exception gives the
 * network-error message, and success false passes the server's msg through. A "null" obj gives the
 * empty-data message; otherwise the parsed obj becomes the data.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IFreeRiceService;
import brameza.core.domain.ComResult;
import brameza.core.domain.TrjnInfo;

public class FreeRiceService extends BaseService implements IFreeRiceService {

	public FreeRiceService(String ServerUrl) {
		super(ServerUrl);
	}

	@Override
	public ComResult GetRiceList(String token, String account,
			String startdate, String enddate, int pageIndex, int pageSize) {
		this.httpHelper = new HttpHelper();
		// account, startdate and enddate are trimmed before the try block, so a null in any of
		// them throws NullPointerException to the caller instead of becoming a failed ComResult.
		// The token goes untrimmed under the iPlanetDirectoryPro key.
		this.httpHelper.Put("account", account.trim());
		this.httpHelper.Put("iPlanetDirectoryPro", token);
		this.httpHelper.Put("startDate", startdate.trim());
		this.httpHelper.Put("endDate", enddate.trim());
		this.httpHelper.Put("pageIndex", pageIndex);
		this.httpHelper.Put("pageSize", pageSize);
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Card/" + "GetMFTrjns",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// obj is read as text and compared with "null" ignoring case, so that case
					// skips the array parse and ends in the empty-data result.
					if (!jsonObject.getString("obj")
							.equalsIgnoreCase("null")) {
						JSONArray array = jsonObject.getJSONArray("obj");
						List<TrjnInfo> trjnInfos = getTrjnInfosFromJsonArray(array);
						// A null or empty list is still reported with success true, so success
						// alone does not mean data is attached.
						if (trjnInfos == null || trjnInfos.isEmpty())
							result = new ComResult(success, "获取数据为空");
						else
							result = new ComResult(success, "", trjnInfos);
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
	public ComResult GetRiceCountAndSum(String token, String account,
			String startdate, String enddate) {
		this.httpHelper = new HttpHelper();
		this.httpHelper.Put("account", account.trim());
		this.httpHelper.Put("iPlanetDirectoryPro", token);
		this.httpHelper.Put("startDate", startdate.trim());
		this.httpHelper.Put("endDate", enddate.trim());
		List<Long> longList = new ArrayList<Long>();
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Card/" + "GetMFCountAndSum",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					if (!jsonObject.getString("obj")
							.equalsIgnoreCase("null")) {
						JSONObject object = jsonObject.getJSONObject("obj");
						// count is read as int and widened to long. The data list holds count at
						// index 0 and sum at index 1, e.g. count 3 and sum 1500 give [3, 1500].
						long count = object.getInt("count");
						long sum = object.getLong("sum");
						longList.add(count);
						longList.add(sum);
						result = new ComResult(true, "", longList);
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

}
