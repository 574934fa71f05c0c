/*
 * Fetches system data from the server and wraps each reply in ComResult: the function menu,
 * version update info, school info, the transfer limit and transfer settings, and school pictures.
 * Each public method builds a fresh HttpHelper, connects, treats an empty reply as a network error
 * and reads the reply's flag. It then maps obj to domain objects, using private helpers that
 * convert JSON arrays element by element. Any exception becomes a failed result with the
 * network-error message. The transfer methods and GetPicture attach an extra value to every
 * result, failures included: limit 100, a TransferInfo, or the reply id.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.ISystemService;
import brameza.core.domain.ComResult;
import brameza.core.domain.Function;
import brameza.core.domain.Image;
import brameza.core.domain.SchoolInfo;
import brameza.core.domain.TransferInfo;
import brameza.core.domain.UpdateVesionInfo;

/**
 * 系统服务实现
 * 
 */
public class SystemServiceImpl extends BaseService implements ISystemService {

	
	/**
	 * 构造函数
	 * 
	 * @param ServerUrl
	 */
	public SystemServiceImpl(String ServerUrl) {
		super(ServerUrl);
	}

	/**
	 * 获取功能列表
	 * 
	 * @param SchoolCode
	 *            用户登录的学校代码
	 * @param clientType
	 *            客户端类型
	 */
	@Override
	public ComResult GetMainListInfo(String SchoolCode, String clientType) {
		ComResult result = null;// 功能返回对象
		List<Function> mainListInfos = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("schoolcode", SchoolCode);
			httpHelper.Put("type", clientType);
			// The menu and update requests use the mainlistURLString and updatevesionURLString
			// addresses as they are, rather than serverUrl plus a path.
			String ret = httpHelper.DoConnection(mainlistURLString,
					requestMethod, contentType);

			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONArray array = jsonObject.getJSONArray("obj");
					mainListInfos = getMainInfosFromJsonArray(array);

					// A null list (from an empty obj array) or an empty list still counts as
					// success, with a message saying the data is empty.
					if (mainListInfos != null && !mainListInfos.isEmpty()) {
						result = new ComResult(success, "", mainListInfos);
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(success, jsonObject
							.getString("msg"));
				}
			}
		} catch (Exception e) {
			// Parsing errors, such as a missing obj, end up here too, so they are reported as a
			// network error.
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 获取功能列表
	 * 
	 * @param array
	 * @throws JSONException
	 */
	private List<Function> getMainInfosFromJsonArray(JSONArray array)
			throws JSONException {
		// Returns null for a zero-length array. Otherwise it returns one Function per element, in
		// array order.
		int count = array.length();
		if (count > 0) {
			List<Function> mainListInfos = new ArrayList<Function>();
			for (int i = 0; i < count; i++) {
				Function mainListInfo = getMainInfoFromJson(array
						.getJSONObject(i));
				if (mainListInfos != null) {
					mainListInfos.add(mainListInfo);
				}
			}
			return mainListInfos;
		}
		return null;
	}

	/**
	 * 获取功能列表信息
	 * 
	 * @param object
	 */
	private Function getMainInfoFromJson(JSONObject object) {
		// Never returns null. A missing key in the first block stops the remaining fields in that
		// block, but the partly filled Function is still returned. For example, without Paras,
		// both Paras and IsNeedPermission stay unset while ParentID is still read.
		Function mainListInfo = new Function();
		try {
			mainListInfo.setFuncID(object.getString("ID"));
			mainListInfo.setCode(object.getString("Code"));
			mainListInfo.setName(object.getString("Name"));
			mainListInfo.setIsDisplay(object.getString("IsDisplay"));
			mainListInfo.setIsEnable(object.getString("IsEnable"));
			mainListInfo.setIconName(object.getString("IconName"));
			mainListInfo.setOrders(object.getString("Order"));
			mainListInfo.setIsNeedLogin(object.getString("IsNeedLogin"));
			mainListInfo.setParas(object.getString("Paras"));
			mainListInfo.setIsNeedPermission(object.getString("IsNeedPermission"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// ParentID is read on its own, so if it is absent it defaults to "0" and the other
			// fields are unaffected.
			mainListInfo.setParentID(object.getString("ParentID"));
		} catch (JSONException e) {
			mainListInfo.setParentID("0");
			e.printStackTrace();
		}
		return mainListInfo;
	}

	/**
	 * 获取版本更新信息
	 * 
	 * @param SchoolCode
	 *            用户登录的学校代码
	 * @param clientType
	 *            客户端类型
	 */
	@Override
	public ComResult GetUpdateVesionInfo(String SchoolCode, String clientType) {
		ComResult result = null;// 功能返回对象
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("schoolcode", SchoolCode);
			httpHelper.Put("type", clientType);
			String ret = httpHelper.DoConnection(updatevesionURLString,
					requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject object = jsonObject.getJSONObject("obj");
					UpdateVesionInfo info = new UpdateVesionInfo();
					// Every update field is required. A missing one, such as Size, throws, and the
					// call reports a network error instead of returning partial info.
					info.setVesion(object.getString("Vesion"));
					info.setFunVesion(object.getInt("FunVesion"));
					info.setServerUrl(object.getString("ServerUrl"));
					info.setName(object.getString("Name"));
					info.setIsMustUpgrade(object.getBoolean("IsMustUpgrade"));
					info.setRemark(object.getString("Remark"));
					info.setSize(object.getLong("Size"));

					if (info != null) {
						result = new ComResult(success, "", info);
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(success, jsonObject
							.getString("msg"));
				}
			}
		} catch (Exception e) {
			result = new ComResult(false, "网络异常，请稍后再试");
		}
		return result;
	}

	/**
	 * 获取学校信息
	 * 
	 * @param ServerIP
	 */
	@Override
	public ComResult GetSchoolInfo(String ServerIP) {
		ComResult result = null;// 功能返回对象
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("ServerIP", ServerIP);
			String ret = httpHelper.DoConnection(serverUrl
					+ "/Api/System/GetSchoolInfo",
					requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// obj must be an object with all five school fields. The reply key ServerIp
					// feeds setServerIP.
					JSONObject object = jsonObject.getJSONObject("obj");
					SchoolInfo schoolInfo = new SchoolInfo();
					schoolInfo.setSchoolName(object.getString("SchoolName"));
					schoolInfo.setSchoolCode(object.getString("SchoolCode"));
					schoolInfo.setLogoName(object.getString("LogoName"));
					schoolInfo.setServerIP(object.getString("ServerIp"));
					schoolInfo.setRemark(object.getString("Remark"));
					// The message is empty on success; only failures carry the server's msg.
					result = new ComResult(success, "", schoolInfo);
				} else {
					result = new ComResult(success, jsonObject
							.getString("msg"));
				}
			}
		} catch (Exception e) {
			result = new ComResult(false, "网络异常，请稍后再试");
		}
		return result;
	}

	/**
	 * Fallback limit attached to every failed GetTransferLimit result.
	 */
	private final int transferLimit = 100;

	/**
	 * 获取转账限额值
	 */
	@Override
	public ComResult GetTransferLimit() {
		ComResult result = null;// 功能返回对象
		try {
			httpHelper = new HttpHelper();
			String ret = httpHelper.DoConnection(serverUrl
					+ "/Api/System/" + "GetTransferLimit", requestMethod,
					contentType);
			// Example: an empty reply gives (false, network message, 100), while a successful
			// reply whose obj is 250 gives (true, "", 250).
			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试",
						transferLimit);
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					int limit = jsonObject.getInt("obj");
					result = new ComResult(success, "", limit);
				} else {
					result = new ComResult(success, jsonObject
							.getString("msg"), transferLimit);

				}
			}
		} catch (Exception e) {
			result = new ComResult(false, "网络异常，请稍后再试", transferLimit);
		}
		return result;
	}

	/**
	 * 获取转账信息
	 */
	@Override
	public ComResult GetTransferInfo() {
		ComResult result = null;// 功能返回对象
		// Created before the request so that every return path, the catch included, carries a
		// TransferInfo, at worst one with default fields.
		TransferInfo info = new TransferInfo();
		try {
			httpHelper = new HttpHelper();
			String ret = httpHelper.DoConnection(serverUrl
					+ "/Api/System/" + "GetTransferInfo", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试",
						info);
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject object = jsonObject.getJSONObject("obj");
					// Errors here are ignored, so the result stays successful with whatever fields
					// were read before the first missing key. For example, if isNeedBankNo is
					// missing, only limit is set.
					try {
						info.setLimit(object.getInt("limit"));
						info.setIsNeedBankNo(object.getBoolean("isNeedBankNo"));
						info.setIsNeedBankPwd(object
								.getBoolean("isNeedBankPwd"));
					} catch (Exception e) {
					}
					result = new ComResult(success, "", info);
				} else {
					result = new ComResult(success, jsonObject
							.getString("msg"), info);
				}
			}
		} catch (Exception e) {
			result = new ComResult(false, "网络异常，请稍后再试", info);
		}
		return result;
	}

	/**
	 * 获取学校图片信息列表
	 * 
	 * @param SchoolCode
	 */
	@Override
	public ComResult GetPicture(String SchoolCode) {
		ComResult result = null;// 功能返回对象
		// id starts at 0 and is passed into every result, so a failure after id was read still
		// reports it. For example, id 5 followed by a bad obj array gives (false, network message,
		// null, 5).
		int id = 0;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("schoolcode", SchoolCode);
			String ret = httpHelper.DoConnection(serverUrl
					+ "/Api/System/" + "GetPicture",
					requestMethod, contentType);

			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				// This endpoint's flag comes from the "ret" key rather than "success", and a
				// successful reply must also contain an integer id.
				boolean success = jsonObject.getBoolean("ret");
				if (success) {
					id = jsonObject.getInt("id");
					if (!jsonObject.getString("obj").equalsIgnoreCase("null")) {
						JSONArray array = jsonObject.getJSONArray("obj");
						List<Image> images = getImagesFromJsonArray(array);// 将json转为实体

						if (images != null && !images.isEmpty()) {
							result = new ComResult(success, "", images, id);
						} else {
							result = new ComResult(success, "获取数据为空", null, id);
						}
					} else {
						result = new ComResult(success, "获取数据为空", null, id);
					}
				} else {
					result = new ComResult(false, jsonObject.getString("msg"), null, id);
				}

			}
		} catch (Exception e) {
			result = new ComResult(false, "网络异常，请稍后再试", null, id);
		}

		return result;
	}

	/**
	 * 获取图片列表
	 * 
	 * @param array
	 * @throws JSONException
	 */
	private List<Image> getImagesFromJsonArray(JSONArray array)
			throws JSONException {
		// Zero elements give null. Elements that fail in getImageFromJson are left out, so the
		// list can be shorter than the array.
		int count = array.length();
		if (count > 0) {
			List<Image> images = new ArrayList<Image>();
			for (int i = 0; i < count; i++) {
				Image image = getImageFromJson(array.getJSONObject(i));
				if (image != null) {
					images.add(image);
				}
			}
			return images;
		}
		return null;
	}

	/**
	 * 获取图片实体
	 * 
	 * @param object
	 */
	private Image getImageFromJson(JSONObject object) {
		// Returns null when PicPath or PicType is missing or has the wrong type, so the caller
		// skips that picture.
		Image image = null;
		try {
			image = new Image();
			image.setPath(object.getString("PicPath"));
			image.setPicType(object.getString("PicType"));
			return image;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
