/*
 * Queries the score endpoint for one page of a given xn and maps each JSON entry of the reply into
 * a Grades object. Query follows the same reply rules as the sibling services: an empty reply or
 * any exception yields the network-error result and success false forwards msg. A "null" obj or an
 * empty mapped list yields the empty-data result.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IGradeService;
import brameza.core.domain.ComResult;
import brameza.core.domain.Grades;

public class GradeService extends BaseService implements IGradeService {

	public GradeService(String serverUrl) {
		super(serverUrl);
	}

	@Override
	public ComResult Query(String xn, int pageIndex, String cookie) {
		this.httpHelper = new HttpHelper();
		this.httpHelper.Put("xn", xn);
		this.httpHelper.Put("pageIndex", pageIndex);
		this.httpHelper.Put("iPlanetDirectoryPro",cookie);
		ComResult result = null;
		try {
			String retString = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Score/" + "Query",
					this.requestMethod, this.contentType);
			if (StringUtil.isNullOrEmpty(retString))
				result = new ComResult(false, "网络异常，请稍后再试");
			else
			{
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if(success)
				{
					if (!jsonObject.getString("obj")
							.equalsIgnoreCase("null")) {
						JSONArray array = jsonObject.getJSONArray("obj");
						// Entries that fail to map are dropped, so a reply in which every entry
						// lacks a field ends as the empty-data result, not an error.
						List<Grades> list_grades = getGradeslistFromJsonArray(array);
						if(list_grades==null||list_grades.isEmpty())
							result = new ComResult(success, "获取数据为空");
						else
							result = new ComResult(success, "", list_grades);
					} else
						result = new ComResult(success, "获取数据为空");
				}
				else
					result = new ComResult(false, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	private List<Grades> getGradeslistFromJsonArray(JSONArray array)
			throws JSONException {
		// A zero-length array returns null rather than an empty list, and Query treats both the
		// same way.
		int count = array.length();
		List<Grades> list_grades = null;
		if (count > 0) {
			list_grades = new ArrayList<Grades>();
			for (int i = 0; i < count; i++) {
				Grades grades = getGradesFromJson(array.getJSONObject(i));
				if (grades != null)
					list_grades.add(grades);
			}
		}
		return list_grades;
	}

	private Grades getGradesFromJson(JSONObject object) {
		Grades grades = new Grades();
		// All six keys are read with getString, so one missing key throws JSONException and the
		// whole entry is discarded by returning null.
		try {
			grades.setXn(object.getString("XN"));
			grades.setXq(object.getString("XQ"));
			grades.setXh(object.getString("XH"));
			grades.setKcmc(object.getString("KCMC"));
			grades.setXf(object.getString("XF"));
			grades.setCj(object.getString("CJ"));
			return grades;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

}
