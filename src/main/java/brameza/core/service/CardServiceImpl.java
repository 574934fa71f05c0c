/*
 * Calls the card and notice web API endpoints and either turns each JSON reply into a ComResult or
 * hands the raw reply string back to the caller. Every request builds a new HttpHelper in the
 * shared httpHelper field, adds its parameters (the session token goes under
 * "iPlanetDirectoryPro"), then calls DoConnection. The methods that parse the reply treat an empty
 * reply or any exception as a failure with the fixed network-error message. The notice methods
 * return null in those cases instead. getTrjns keeps the Pageindex counter and passes it to
 * GetCurrentDayTrjn or GetHistoryTrjns.
 */
package brameza.core.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.ICardService;
import brameza.core.domain.CardInfo;
import brameza.core.domain.ComResult;
import brameza.core.domain.EaccInfo;
import brameza.core.domain.SearchType;
import brameza.core.domain.TrjnInfo;

//all funtion here are about the card controller in the api,and the controll inlude somehet about the cardnotification opration
public class CardServiceImpl extends BaseService implements ICardService {

	/**
	 * Each request method replaces this field with a new helper, so between calls it only holds
	 * the helper of the latest request.
	 */
	private HttpHelper httpHelper;
	/**
	 * Each instance keeps its own page counter; getTrjns is the only code shown that moves it.
	 */
	private int Pageindex = 1;
	/**
	 * getTrjns compares its method argument with this value: 0 picks the current-day query, and
	 * any other number picks the history query.
	 */
	private final int CURRENT = 0;

	/**
	 * baseCardUrlString, serverUrl, requestMethod, contentType and PAGESIZE are used below but not
	 * declared here, so they come from BaseService, which receives this URL.
	 */
	public CardServiceImpl(String ServerUrl) {
		super(ServerUrl);
	}

	/**
	 * Reads the card holder's profile and balances from GetCardInfo into a CardInfo. Any missing
	 * key makes getString or getBoolean throw, which the catch turns into the network-error
	 * failure.
	 */
	@Override
	public ComResult GetCardInfo(String token) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", token);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "GetCardInfo", requestMethod, contentType);
			// An empty reply is never parsed; it fails straight away with the network-error
			// message.
			if (StringUtil.isNullOrEmpty(retString)) {
				comResult = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject object = jsonObject.getJSONObject("msg");
					CardInfo cardInfo = new CardInfo();
					cardInfo.setName(object.getString("name"));
					cardInfo.setBankNo(object.getString("bankno"));
					cardInfo.setCardNo(object.getString("cardno"));
					cardInfo.setSno(object.getString("sno"));

					// Balances arrive as strings in hundredths and are divided by 100, so "1234"
					// becomes 12.34. An empty value or the literal text "null" is stored as
					// -10000f. Text that is not a number makes Float.valueOf throw, and the whole
					// call fails.
					String string = object.getString("bankbalance");
					if (StringUtil.isNullOrEmpty(string)
							|| string.equals("null")) {
						cardInfo.setBankBalance(-10000f);
					} else {
						cardInfo.setBankBalance(Float.valueOf(string) / 100f);
					}

					string = object.getString("cardbalance");
					if (StringUtil.isNullOrEmpty(string)
							|| string.equals("null")) {
						cardInfo.setCardBalance(-10000f);
					} else {
						cardInfo.setCardBalance(Float.valueOf(string) / 100f);
					}

					string = object.getString("tmpbalance");
					if (StringUtil.isNullOrEmpty(string)
							|| string.equals("null")) {
						cardInfo.setTmpbalance(-10000f);
					} else {
						cardInfo.setTmpbalance(Float.valueOf(string) / 100f);
					}

					string = object.getString("pretmpbalance");
					if (StringUtil.isNullOrEmpty(string)
							|| string.equals("null")) {
						cardInfo.setPretembalance(-10000f);
					} else {
						cardInfo.setPretembalance(Float.valueOf(string) / 100f);
					}

					// frozen and state are true only when the value is exactly "1"; "0", "true" or
					// anything else gives false.
					string = object.getString("frozen");
					cardInfo.setFrozen(string.equals("1"));

					string = object.getString("state");
					cardInfo.setState(string.equals("1"));

					boolean shows = object.getBoolean("showbankbalance");
					cardInfo.setShowBankBalance(shows);

					shows = object.getBoolean("showbankno");
					cardInfo.setShowBankNo(shows);

					shows = object.getBoolean("showcardno");
					cardInfo.setShowCardNo(shows);

					shows = object.getBoolean("showusertype");
					cardInfo.setShowUserType(shows);
					cardInfo.setDeptName(object.getString("deptname"));
					cardInfo.setStandingname(object.getString("standingname"));

					// On success the message is empty and the CardInfo is the result's object.
					comResult = new ComResult(success, "", cardInfo);
					Log.i("showbank",
							String.valueOf(cardInfo.isShowBankBalance()));
				} else {
					// When the server reports failure, its own msg text is passed through as the
					// message.
					comResult = new ComResult(success,
							jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			// JSON parse errors land here as well, so they are reported with the same
			// network-error message as a dropped connection.
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * Pages through today's transactions. The page number and size are sent as given, and rows are
	 * built by getTrjnInfosFromJsonArray from the base class.
	 */
	@Override
	public ComResult GetCurrentDayTrjn(String token, String trancode,
			int pageIndex, int pageSize) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", token);
			httpHelper.Put("trancode", trancode);
			httpHelper.Put("pageIndex", pageIndex);
			httpHelper.Put("pageSize", pageSize);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "GetCurrentTrjn", requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				comResult = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					// A literal "null" obj (in any case) is checked before getJSONArray, which
					// would otherwise throw and turn an empty day into a network-error failure.
					if (jsonObject.getString("obj")
							.equalsIgnoreCase("null")) {
						comResult = new ComResult(success, "获取数据为空");
					} else {
						JSONArray jsonArray = jsonObject.getJSONArray("obj");
						List<TrjnInfo> trjnInfos = getTrjnInfosFromJsonArray(jsonArray);

						// No rows still counts as success: the flag is true, the message is the
						// empty-data text and no list is attached. getTrjns therefore keeps its
						// advanced page in this case.
						if (trjnInfos == null || trjnInfos.isEmpty()) {
							comResult = new ComResult(success, "获取数据为空");
						} else {
							comResult = new ComResult(success, "", trjnInfos);
						}
					}
				} else {
					comResult = new ComResult(false,
							jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * Same flow as GetCurrentDayTrjn with a begin and end date added, but without the "null"
	 * check. A literal null obj makes getJSONArray throw, so the caller gets the network-error
	 * failure.
	 */
	@Override
	public ComResult GetHistoryTrjns(String token, String begindate,
			String enddate, String trancode, int pageIndex, int pageSize) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", token);
			httpHelper.Put("begindate", begindate);
			httpHelper.Put("enddate", enddate);
			httpHelper.Put("trancode", trancode);
			httpHelper.Put("pageIndex", pageIndex);
			httpHelper.Put("pageSize", pageSize);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "GetHistoryTrjn", requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				comResult = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONArray jsonArray = jsonObject.getJSONArray("obj");
					List<TrjnInfo> trjnInfos = getTrjnInfosFromJsonArray(jsonArray);

					if (trjnInfos == null || trjnInfos.isEmpty()) {
						comResult = new ComResult(success, "获取数据为空");
					} else {
						comResult = new ComResult(success, "", trjnInfos);
					}
				} else {
					comResult = new ComResult(false,
							jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * Reports the card lost with the password. It uses the one-argument DoConnection, and reply
	 * handling is left to GetResultFromNormalJsonString from the base class; the next three
	 * methods work the same way.
	 */
	@Override
	public ComResult SetCardLoss(String token, String password) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("password", password);
			httpHelper.Put("iPlanetDirectoryPro", token);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "SetCardLost");
			comResult = GetResultFromNormalJsonString(retString);
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * Sends the account and password to the SetCardUnLost endpoint.
	 */
	@Override
	public ComResult SetCardUnLoss(String token, String account,
			String password) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("account", account);
			httpHelper.Put("password", password);
			httpHelper.Put("iPlanetDirectoryPro", token);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "SetCardUnLost");
			comResult = GetResultFromNormalJsonString(retString);
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * Sends the old and new passwords together with the token. Whether the change succeeded is
	 * decided only by the server's reply.
	 */
	@Override
	public ComResult ChangeQueryPwd(String token, String oldpwd, String newpwd) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", token);
			httpHelper.Put("oldpwd", oldpwd);
			httpHelper.Put("newpwd", newpwd);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "ChangeQueryPwd");
			comResult = GetResultFromNormalJsonString(retString);
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * The amount is forwarded as the caller's string, without parsing or scaling. This differs
	 * from the division by 100 used when reading balances.
	 */
	@Override
	public ComResult BankTransfer(String token, String toaccount,
			String password, String amount, String bankno, String bankpass) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", token);
			httpHelper.Put("toaccount", toaccount);
			httpHelper.Put("password", password);
			httpHelper.Put("amount", amount);
			httpHelper.Put("bankno", bankno);
			httpHelper.Put("bankpass", bankpass);

			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "BankTransfer");
			comResult = GetResultFromNormalJsonString(retString);
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * Builds an EaccInfo for each element of obj. Elements for which getEaccInfoFromJson returns
	 * null are skipped. If every element is skipped, the result is still a success with an empty
	 * list rather than the empty-data message.
	 */
	@Override
	public ComResult GetEaccInfo(String token) {
		ComResult comResult = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", token);
			String retString = httpHelper.DoConnection(baseCardUrlString
					+ "GetEaccInfo", requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(retString)) {
				comResult = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					if (jsonObject.getString("obj").equalsIgnoreCase("null")) {
						comResult = new ComResult(success, "获取数据为空");
					} else {
						JSONArray jsonArray = jsonObject.getJSONArray("obj");
						int numofjsonarray = jsonArray.length();
						if (numofjsonarray > 0) {
							List<EaccInfo> eaccInfos = new ArrayList<EaccInfo>();
							for (int i = 0; i < numofjsonarray; i++) {
								EaccInfo eaccInfo = getEaccInfoFromJson(jsonArray
										.getJSONObject(i));
								if (eaccInfo != null) {
									eaccInfos.add(eaccInfo);
								}
							}

							comResult = new ComResult(success, "", eaccInfos);
						} else {
							comResult = new ComResult(success, "获取数据为空");
						}
					}
				} else {
					comResult = new ComResult(false,
							jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	// this gives us the cardnotification type
	@Override
	public String getCardNotificationLM() {
		// Returns the raw reply, or null after an exception. The request goes to serverUrl under
		// /Api/SynNotice with an empty account value and no token.
		String ret = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("account", "");
			ret = httpHelper.DoConnection(serverUrl + "/Api/SynNotice"
					+ "/GetCardType", requestMethod, contentType);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	// get the notification list of a type
	@Override
	public String getCardNotificationList(String lmid, int pageIndex,
			int pageSize) {
		// Same pattern as getCardNotificationLM, but the exception is swallowed without a stack
		// trace, so a null return is the only sign of failure.
		String ret = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("lmid", lmid);
			httpHelper.Put("pageIndex", pageIndex);
			httpHelper.Put("pageSize", pageSize);
			ret = httpHelper.DoConnection(serverUrl + "/Api/SynNotice"
					+ "/GetCardNoticeList", requestMethod, contentType);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	// this gets the list from the GetNFixCardList
	@Override
	public String getNfixCardList(int pageIndex, int pageSize) {
		// Sends only the paging values, with no token.
		String ret = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("pageIndex", pageIndex);
			httpHelper.Put("pageSize", pageSize);
			ret = httpHelper.DoConnection(serverUrl + "/Api/SynNotice"
					+ "/GetNFixCardList", requestMethod, contentType);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	// this is to get all the subsidy trjninfo
	@Override
	public String getAllSubsidyTrjn(String token, int pageIndex, int pageSize) {
		// Unlike the other raw-string methods, this one sends the token. Its endpoint is under
		// /Api/Card.
		String ret = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("pageIndex", pageIndex);
			httpHelper.Put("pageSize", pageSize);
			httpHelper.Put("iPlanetDirectoryPro", token);
			ret = httpHelper.DoConnection(serverUrl+"/Api/Card/GetAllSubsidyTrjn",requestMethod, contentType);

		} catch (Exception ex) {
			ret = null;
		}
		return ret;
	}

	// get the child types of the typecode in paras
	@Override
	public String getCommonInfomation(String paras) {
		// paras is split on "&" into key=value pieces, and only a typeCode piece is forwarded.
		List<String> parasList = new ArrayList<String>();
		List<String> paraskeyvalue = new ArrayList<String>();
		parasList = StringUtil.split(paras, "&");
		String ret = null;
		try {
			httpHelper = new HttpHelper();
			// Starting at index 1 skips the first piece. For "x&typeCode=5&sysCode=2" only
			// typeCode=5 is sent, while "typeCode=5&y" sends nothing.
			for (int i = 1; i < parasList.size(); i++) {
				paraskeyvalue = StringUtil.split(parasList.get(i), "=");
				if (paraskeyvalue.get(0).equals("typeCode")) {
					httpHelper.Put(paraskeyvalue.get(0), paraskeyvalue.get(1));
				}
			}
			ret = httpHelper.DoConnection(serverUrl + "/Api/SynNotice"
					+ "/GetChildType", requestMethod, contentType);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	@Override
	public String getCommonInfomationList(String paras, String typeCode,
			int pageIndex, int pageSize) {
		// Forwards sysCode and typeCode from paras, again skipping the first piece. A non-empty
		// typeCode argument replaces the value from paras: "p&sysCode=2&typeCode=7" with "9" sends
		// typeCode=9, and with "" it sends 7. If paras has no typeCode piece, the argument is
		// never sent.
		List<String> parasList = new ArrayList<String>();
		List<String> paraskeyvalue = new ArrayList<String>();
		parasList = StringUtil.split(paras, "&");
		String ret = null;
		try {
			httpHelper = new HttpHelper();
			for (int i = 1; i < parasList.size(); i++) {
				paraskeyvalue = StringUtil.split(parasList.get(i), "=");
				if (paraskeyvalue.get(0).equals("sysCode")) {
					httpHelper.Put(paraskeyvalue.get(0), paraskeyvalue.get(1));
				}
				if (paraskeyvalue.get(0).equals("typeCode")) {
					if (typeCode.equals("")) {
						httpHelper.Put(paraskeyvalue.get(0),
								paraskeyvalue.get(1));
					} else {
						httpHelper.Put(paraskeyvalue.get(0), typeCode);
					}
				}
			}
			// Paging values are added after the loop, so they are sent whatever paras holds.
			httpHelper.Put("pageIndex", pageIndex);
			httpHelper.Put("pageSize", pageSize);
			ret = httpHelper.DoConnection(serverUrl + "/Api/SynNotice"
					+ "/GetContents", requestMethod, contentType);
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Reads the consume types into SearchType items. Every branch returns from inside the try or
	 * the catch.
	 */
	@Override
	public ComResult GetSearchType() {
		ComResult comResult = null;
		try { // 构造HttpHelper

			httpHelper = new HttpHelper();
			httpHelper.Put("a", "a");

			String retString = httpHelper.DoConnection(
					serverUrl + "/Api/Card/" + "GetConsumeType", requestMethod,
					contentType);

			Log.i("retString", retString);

			if (StringUtil.isNullOrEmpty(retString)) {
				// json数据为空
				comResult = new ComResult(false, "网络异常，请稍后再试");
				return comResult;
			} else {
				JSONObject jsonObject = new JSONObject(retString);
				boolean success = jsonObject.getBoolean("success");

				if (success) {

					JSONArray jsonArray = jsonObject.getJSONArray("obj");

					int numofjsonarray = jsonArray.length();

					if (numofjsonarray > 0) {

						List<SearchType> searchTypes = new ArrayList<SearchType>();

						for (int i = 0; i < numofjsonarray; i++) {
							SearchType searchType = new SearchType();
							JSONObject typeObject = jsonArray.getJSONObject(i);
							// Code and Name are cast to String. A value of any other JSON type
							// throws ClassCastException, and the catch reports it as a network
							// failure.
							String code = (String) typeObject.get("Code");
							String name = (String) typeObject.get("Name");
							System.out.println("searchType=========="
									+ code
									+ "  "
									+ name);

							searchType.setCode(code);
							searchType.setName(name);
						
							if (searchType != null) {
								searchTypes.add(searchType);
							}

						}

						comResult = new ComResult(success, "", searchTypes);
						return comResult;
					} else {
						comResult = new ComResult(success, "获取数据为空");
						return comResult;
					}
				} else {

					// On server failure the flag passed on is success itself, which is false here.
					comResult = new ComResult(success,
							jsonObject.getString("msg"));
					return comResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
			return comResult;
		}
	}

	/**
	 * Returns the list GetSearchType attached to the result. On its failure paths no list is
	 * attached, so callers must be ready for a missing list.
	 */
	public List<SearchType> getType() {
		ComResult comResult = GetSearchType();
		return (List<SearchType>) comResult.getObject();
	}

	// pages through the current day or history trjns, 10 per page
	public ComResult getTrjns(int method, String token, String sstypecode,
			Boolean bl_morelist, String str_predate, String str_afterdate) {
		// A false bl_morelist resets to page 1, and a true one moves one page forward. For
		// example: reset asks for page 1, "more" asks for page 2, and if page 2 fails the counter
		// goes back to 1 so the next "more" asks for 2 again. A null bl_morelist throws on
		// unboxing, and nothing here catches it.
		ComResult comResult = null;
		if (bl_morelist) {
			Pageindex++;
		} else {
			Pageindex = 1;
		}
		// Only the history query uses the two date strings; the current-day query ignores them.
		if (method == CURRENT) {
			comResult = GetCurrentDayTrjn(token, sstypecode, Pageindex, PAGESIZE);
		} else {
			comResult = GetHistoryTrjns(token, str_predate, str_afterdate,
					sstypecode, Pageindex, PAGESIZE);
		}
		// A failed "more" request stays on the last page read, so retrying asks for the same page.
		if (bl_morelist && !comResult.isSuccess()) {
			Pageindex--;
		}
		return comResult;
	}

	/**
	 * Returns obj as an int. An empty reply, a server failure or any exception all give 0, so the
	 * caller cannot tell these apart from a real count of zero.
	 */
	@Override
	public int GetTrjnCount(String token, String begindate, String enddate,
			String trancode, int type) {
		int trjnCount=0;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("begindate", begindate);
			httpHelper.Put("enddate", enddate);
			httpHelper.Put("trancode", trancode);
			httpHelper.Put("type", type);
			httpHelper.Put("iPlanetDirectoryPro", token);

			String retString = httpHelper.DoConnection(
					serverUrl + "/Api/Card/" + "GetTrjnCount", requestMethod,
					contentType);

			// The reply is logged before the empty check below.
			Log.i("retString", retString);
			if (!StringUtil.isNullOrEmpty(retString)) {
				JSONObject jsonObject = new JSONObject(retString);

				boolean success = jsonObject.getBoolean("success");
				if (success) {
					trjnCount = jsonObject.getInt("obj");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			trjnCount=0;
		}
		return trjnCount;
	}

}
