/*
 * Fetches fee, payment-tool and balance data from a remote API over HTTP POST and wraps each reply
 * in a ComResult for callers. Every public method builds its own HttpHelper and puts the session
 * token under the iPlanetDirectoryPro key, followed by its own parameters. It then posts to
 * serverUrl joined with a fixed API path, using the request method, content type and envelope keys
 * inherited from BaseService. Each reply is read as a success, msg and obj envelope: list
 * endpoints hand obj to a private array mapper that calls a per-row mapper, while detail endpoints
 * map obj directly.
 */
package brameza.core.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IAgentFeeService;
import brameza.core.domain.AgentFee;
import brameza.core.domain.ComResult;

/**
 * Every public method returns a ComResult on every path: a blank reply or any thrown exception
 * becomes a failure carrying netException, a reported failure carries the server's msg, and only
 * DoUnicornPay departs from this by delegating to the inherited envelope parser.
 */
public class AgentFeeServiceImpl extends BaseService implements IAgentFeeService {

	/**
	 * serverUrl is handed to BaseService, which keeps it and derives its own URLs from it; the
	 * methods here append their endpoint paths to the same value.
	 */
	public AgentFeeServiceImpl(String serverUrl) {
		super(serverUrl);
	}

	/**
	 * Result cases traced: a blank reply gives false with netException; success false gives false
	 * with msg; an obj equal to null, or an array with no usable rows, gives true with the
	 * empty-data message and no object; otherwise it gives true with a list of AgentFee rows
	 * carrying ID, RawAmount, RealAmount and Name.
	 */
	@Override
	public ComResult GetUncalledFee(String token, int pageIndex, int pageSize) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		// pageIndex and pageSize are passed through unchecked, so paging bounds are left to the
		// server.
		httpHelper.Put("pageIndex", pageIndex);
		httpHelper.Put("pageSize", pageSize);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetUncalledFee", requestMethod,
					contentType);
			// A null or empty body is reported as a network failure before it can reach the JSON
			// parser.
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					// obj is read as a string and compared with nullTag ignoring case, so a null
					// payload is reported as empty data instead of being sent to getJSONArray.
					if (!jsonObject.getString(objTag).equalsIgnoreCase(nullTag)) {
						JSONArray array = jsonObject.getJSONArray(objTag);
						List<AgentFee> list_AgentFees = getAgentFeeListFromJsonArray(array);
						// The mapper returns null for a zero-length array but an empty list when
						// every row is dropped, so both checks are needed to reach the empty-data
						// message.
						if (list_AgentFees == null || list_AgentFees.isEmpty()) {
							result = new ComResult(success, "获取数据为空");
						} else {
							result = new ComResult(success, "", list_AgentFees);
						}
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(false, jsonObject.getString(msgTag));
				}
			}
		} catch (Exception e) {
			// Any exception lands here, including malformed JSON, a missing success key or a
			// NumberFormatException from an amount field, and it is reported with the same
			// netException message as a lost connection.
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}
	
	/**
	 * Returns null for an empty array rather than an empty list; otherwise it keeps rows in server
	 * order and skips any row whose mapper returned null. An element that is not a JSON object
	 * makes getJSONObject throw, which aborts the whole list.
	 */
	private List<AgentFee> getAgentFeeListFromJsonArray(JSONArray array) throws JSONException {
		int count = array.length();
		if (count > 0) {
			List<AgentFee> list_AgentFees = new ArrayList<AgentFee>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				AgentFee noPayFee = getAgentFeeFromJson(jsonObject);
				if (noPayFee != null) {
					list_AgentFees.add(noPayFee);
				}
			}
			return list_AgentFees;
		}
		return null;
	}
	
	/**
	 * Maps one fee row; a missing ID, RawAmount, RealAmount or Name raises JSONException, which
	 * drops only this row by returning null. Amounts are read as strings and parsed as floats, so
	 * "12.50" becomes 12.5f; a non-numeric amount throws NumberFormatException, which is not
	 * caught here and reaches the calling service method.
	 */
	private AgentFee getAgentFeeFromJson(JSONObject object) {
		AgentFee agentFee = new AgentFee();
		try {
			agentFee.setId(object.getInt("ID"));
			agentFee.setRawAmount(Float.parseFloat(object.getString("RawAmount")));
			agentFee.setRealAmount(Float.parseFloat(object.getString("RealAmount")));
			agentFee.setName(object.getString("Name"));
			return agentFee;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same flow as GetUncalledFee, but rows go through getSelectableFeeFromJson, so they carry
	 * FeeTermID and Amount instead of RawAmount and RealAmount.
	 */
	@Override
	public ComResult GetSelectableFee(String token, int pageIndex, int pageSize) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("pageIndex", pageIndex);
		httpHelper.Put("pageSize", pageSize);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetSelectableFee", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					if (!jsonObject.getString(objTag).equalsIgnoreCase(nullTag)) {
						JSONArray array = jsonObject.getJSONArray(objTag);
						// Follows the same null-or-empty contract as the fee mapper, so the two
						// checks below serve the same purpose.
						List<AgentFee> list_AgentFees = getSelectableFeeListFromJsonArray(array);
						if (list_AgentFees == null || list_AgentFees.isEmpty()) {
							result = new ComResult(success, "获取数据为空");
						} else {
							result = new ComResult(success, "", list_AgentFees);
						}
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(false, jsonObject.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}
	
	/**
	 * Like getAgentFeeListFromJsonArray, this returns null for an empty array and drops rows for
	 * which the mapper returned null.
	 */
	private List<AgentFee> getSelectableFeeListFromJsonArray(JSONArray array)
			throws Exception {
		int count = array.length();
		if (count > 0) {
			List<AgentFee> list_AgentFees = new ArrayList<AgentFee>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				AgentFee selectableFee = getSelectableFeeFromJson(jsonObject);
				if (selectableFee != null) {
					list_AgentFees.add(selectableFee);
				}
			}
			return list_AgentFees;
		}
		return null;
	}
	
	/**
	 * FeeTermID is read with getInt, while Amount takes the string-then-parseFloat path; a
	 * JSONException from any key drops the row.
	 */
	private AgentFee getSelectableFeeFromJson(JSONObject object) {
		AgentFee agentFee = new AgentFee();
		try {
			agentFee.setId(object.getInt("ID"));
			agentFee.setFeeTermID(object.getInt("FeeTermID"));
			agentFee.setAmount(Float.parseFloat(object.getString("Amount")));
			agentFee.setName(object.getString("Name"));
			return agentFee;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts to GetPaidFee and maps rows with getAgentFeeListFromJsonArray, so paid rows carry the
	 * same four fields and follow the same result cases as GetUncalledFee.
	 */
	@Override
	public ComResult GetPaidFee(String token, int pageIndex, int pageSize) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("pageIndex", pageIndex);
		httpHelper.Put("pageSize", pageSize);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetPaidFee", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					if (!jsonObject.getString(objTag).equalsIgnoreCase(nullTag)) {
						JSONArray array = jsonObject.getJSONArray(objTag);
						List<AgentFee> list_AgentFees = getAgentFeeListFromJsonArray(array);
						if (list_AgentFees == null || list_AgentFees.isEmpty()) {
							result = new ComResult(success, "获取数据为空");
						} else {
							result = new ComResult(success, "", list_AgentFees);
						}
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(false, jsonObject.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}

	/**
	 * Posts to GetOutDateFee and reuses getAgentFeeListFromJsonArray, so its result cases match
	 * GetUncalledFee.
	 */
	@Override
	public ComResult GetOutDateFee(String token, int pageIndex, int pageSize) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("pageIndex", pageIndex);
		httpHelper.Put("pageSize", pageSize);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetOutDateFee", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					if (!jsonObject.getString(objTag).equalsIgnoreCase(nullTag)) {
						JSONArray array = jsonObject.getJSONArray(objTag);
						List<AgentFee> list_AgentFees = getAgentFeeListFromJsonArray(array);
						if (list_AgentFees == null || list_AgentFees.isEmpty()) {
							result = new ComResult(success, "获取数据为空");
						} else {
							result = new ComResult(success, "", list_AgentFees);
						}
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(false, jsonObject.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}

	/**
	 * Fetches one fee term by ID, and obj must be a JSON object rather than an array. There is no
	 * nullTag check here, so a null obj or any missing field such as StrStartDate throws and is
	 * reported as netException rather than as empty data.
	 */
	@Override
	public ComResult GetFeeTermDetail(String token, int id) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("ID", id);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetFeeTermDetail", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					JSONObject object = jsonObject.getJSONObject(objTag);
					AgentFee agentFee = new AgentFee();
					// The start and end dates are stored as the server's strings without being
					// parsed.
					agentFee.setStartDate(object.getString("StrStartDate"));
					agentFee.setEndDate(object.getString("StrEndDate"));
					agentFee.setMerc(object.getString("Merc"));
					agentFee.setMercName(object.getString("MercName"));
					agentFee.setId(object.getInt("ID"));
					agentFee.setFeeTermID(object.getInt("FeeTermID"));
					agentFee.setRawAmount(Float.parseFloat(object
							.getString("RawAmount")));
					agentFee.setRealAmount(Float.parseFloat(object
							.getString("RealAmount")));
					agentFee.setName(object.getString("Name"));
					// On success the result object is a single AgentFee, unlike the list
					// endpoints.
					result = new ComResult(success, "", agentFee);
				} else {
					result = new ComResult(success, jsonObject
							.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}

	/**
	 * Lists payment tools for an item and pay type; each row yields an AgentFee with only payCode
	 * and payName set by this path.
	 */
	@Override
	public ComResult GetPayTools(String token, int itemId, String payType) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("itemId", itemId);
		httpHelper.Put("payType", payType);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetPayTools", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					if (!jsonObject.getString(objTag).equalsIgnoreCase(nullTag)) {
						JSONArray array = jsonObject.getJSONArray(objTag);
						List<AgentFee> list_AgentFees = GetPayToolsListFromJsonArray(array);
						if (list_AgentFees == null || list_AgentFees.isEmpty()) {
							result = new ComResult(success, "获取数据为空");
						} else {
							result = new ComResult(success, "", list_AgentFees);
						}
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(false, jsonObject.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}
	
	/**
	 * Returns null for an empty array and skips rows whose mapper returned null, matching the
	 * other list mappers.
	 */
	private List<AgentFee> GetPayToolsListFromJsonArray(JSONArray array) throws JSONException {
		int count = array.length();
		if (count > 0) {
			List<AgentFee> list_AgentFees = new ArrayList<AgentFee>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				AgentFee payTool = getPayToolFromJson(jsonObject);
				if (payTool != null) {
					list_AgentFees.add(payTool);
				}
			}
			return list_AgentFees;
		}
		return null;
	}
	
	/**
	 * These keys are lower-case payCode and payName, unlike the capitalised keys of the fee rows;
	 * a missing key drops the row.
	 */
	private AgentFee getPayToolFromJson(JSONObject object) {
		AgentFee agentFee = new AgentFee();
		try {
			agentFee.setPayCode(object.getString("payCode"));
			agentFee.setPayName(object.getString("payName"));
			return agentFee;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like GetFeeTermDetail but maps Amount in place of RawAmount and RealAmount, matching
	 * the selectable-fee rows. It likewise has no nullTag check, so a null obj ends in
	 * netException.
	 */
	@Override
	public ComResult GetSelectFeeDetail(String token, int id) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("ID", id);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Unicorn/" + "GetSelectFeeDetail", requestMethod,
					contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					JSONObject object = jsonObject.getJSONObject(objTag);
					AgentFee agentFee = new AgentFee();
					agentFee.setStartDate(object.getString("StrStartDate"));
					agentFee.setEndDate(object.getString("StrEndDate"));
					agentFee.setMerc(object.getString("Merc"));
					agentFee.setMercName(object.getString("MercName"));
					agentFee.setId(object.getInt("ID"));
					agentFee.setFeeTermID(object.getInt("FeeTermID"));
					agentFee.setAmount(Float.parseFloat(object
							.getString("Amount")));
					agentFee.setName(object.getString("Name"));
					result = new ComResult(success, "", agentFee);
				} else {
					result = new ComResult(success, jsonObject
							.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}

	/**
	 * Queries balances under /Api/Card/ rather than /Api/Unicorn/; the concatenated URL equals the
	 * inherited baseCardUrlString followed by GetBalances.
	 */
	@Override
	public ComResult GetBalances(String token, String payType) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("payType", payType);
		try {
			String retString = httpHelper.DoConnection(serverUrl+"/Api/Card/" + "GetBalances", requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				result = new ComResult(false, netException);
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean(successTag);
				if (success) {
					if (!jsonObject.getString(objTag).equalsIgnoreCase(nullTag)) {
						JSONArray array = jsonObject.getJSONArray(objTag);
						List<AgentFee> list_AgentFees = getBalancesListFromJsonArray(array);
						if (list_AgentFees == null || list_AgentFees.isEmpty()) {
							result = new ComResult(success, "获取数据为空");
						} else {
							result = new ComResult(success, "", list_AgentFees);
						}
					} else {
						result = new ComResult(success, "获取数据为空");
					}
				} else {
					result = new ComResult(false, jsonObject.getString(msgTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}
	
	private List<AgentFee> getBalancesListFromJsonArray(JSONArray array)
			throws Exception {
		int count = array.length();
		if (count > 0) {
			List<AgentFee> list_AgentFees = new ArrayList<AgentFee>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				AgentFee balance = getBalancesFromJson(jsonObject);
				if (balance != null) {
					list_AgentFees.add(balance);
				}
			}
			return list_AgentFees;
		}
		return null;
	}

	/**
	 * Stores balances in AgentFee fields: Code becomes payCode, and Value is parsed as a float
	 * into rawAmount, so "30.00" gives 30.0f.
	 */
	private AgentFee getBalancesFromJson(JSONObject object) {
		AgentFee agentFee = new AgentFee();
		try {
			agentFee.setName(object.getString("Name"));
			agentFee.setPayCode(object.getString("Code"));
			agentFee.setRawAmount(Float.parseFloat(object.getString("Value")));
			return agentFee;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Submits a payment, sending every argument as a request parameter, including accPwd exactly
	 * as given.
	 */
	@Override
	public ComResult DoUnicornPay(String token, int itemID, String tradeWay,
			String clientType, String accType, String accPwd, String amt,
			String payType) {
		ComResult result = null;
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", token);
		httpHelper.Put("itemID", itemID);
		httpHelper.Put("tradeWay", tradeWay);
		httpHelper.Put("clientType", clientType);
		httpHelper.Put("accType", accType);
		httpHelper.Put("accPwd", accPwd);
		httpHelper.Put("amt", amt);
		httpHelper.Put("payType", payType);
		try {
			String retString = httpHelper.DoConnection(serverUrl
					+ "/Api/SynPay/" + "DoUnicornPay", requestMethod,
					contentType);
			// The inherited parser passes success and msg through as returned and attaches obj
			// untyped. A blank reply still gives netException, but a malformed one gives the
			// JSON-parse message instead.
			result = GetResultFromNormalJsonString(retString);
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, netException);
		}
		return result;
	}

}
