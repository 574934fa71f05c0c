/*
 * Calls the account endpoints of a remote server and turns their JSON replies into ComResult
 * objects, or into a Bitmap for the photo call. Each public method stores a new HttpHelper in the
 * inherited httpHelper field, puts its parameters, and posts to a path built from serverUrl or
 * baseCardUrlString, using the inherited requestMethod and contentType. Simple calls hand the
 * reply to GetResultFromNormalJsonString. GetUser and GetLoginInfo read the "success", "obj" and
 * "msg" keys themselves. Exceptions inside each try become a failed ComResult with a fixed
 * network-error message, and GetMyPhoto returns null instead.
 */
package brameza.core.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brameza.common.extension.StringUtil;
import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IAccountService;
import brameza.core.domain.ComResult;
import brameza.core.domain.LoginInfo;
import brameza.core.domain.SystemUser;

/**
 * 账号服务接口实现
 */
public class AccountServiceImpl extends BaseService implements IAccountService {

	/**
	 * The url is handed to BaseService unchanged.
	 */
	public AccountServiceImpl(String url) {
		super(url);
	}

	/**
	 * 登入
	 * @param account 账号
	 * @param password 密码
	 * @param signType 登入方式
	 * @return ComResult结果
	 */
	@Override
	public ComResult SignIn(String account, String password, String signType) {

		// Each call replaces the inherited httpHelper with a new instance, so parameters put for
		// an earlier request are not reused.
		httpHelper = new HttpHelper();
		// trim runs before the try, so account, password and signType must be non-null; a null one
		// throws NullPointerException to the caller instead of giving a failed ComResult.
		httpHelper.Put("account", account.trim());
		httpHelper.Put("password", password.trim());
		httpHelper.Put("signType", signType.trim());

		ComResult result = null;
		try {

			String ret = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "SignIn", requestMethod, contentType);
			result = this.GetResultFromNormalJsonString(ret);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the request or in parsing the reply gives success=false with the same
			// network-error text.
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 移动端登入
	 * @param account 账号
	 * @param password 密码
	 * @param signType 登入方式
	 * @param cardimsi 卡IMSI
	 * @param phone 手机号
	 * @return ComResult结果
	 */
	@Override
	public ComResult SignIn(String account, String password, String signType,String cardimsi, String phone) {

		httpHelper = new HttpHelper();
		httpHelper.Put("account", account.trim());
		httpHelper.Put("password", password.trim());
		httpHelper.Put("signType", signType.trim());
		// cardimsi and phone are sent untrimmed, unlike the first three values.
		httpHelper.Put("cardimsi", cardimsi);
		httpHelper.Put("phone", phone);

		ComResult result = null;
		try {

			String ret = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "SignInForMobile", requestMethod, contentType);
			result = this.GetResultFromNormalJsonString(ret);

		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 退出
	 * 
	 * @param sk
	 *            身份认证字符串
	 * @return ComResult结果
	 */
	@Override
	public ComResult SignOut(String sk) {

		httpHelper = new HttpHelper();
		// The session string is sent under the key "iPlanetDirectoryPro"; the same key is used by
		// IsSignIn, GetUser, GetMyPhoto and setCanSendSms.
		httpHelper.Put("iPlanetDirectoryPro", sk);

		ComResult result = null;
		try {

			String ret = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "SignOut", requestMethod, contentType);
			result = this.GetResultFromNormalJsonString(ret);

		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 是否已经登入
	 * 
	 * @param sk
	 *            身份认证字符串
	 * @return 返回ComResult结构
	 */
	@Override
	public ComResult IsSignIn(String sk) {

		httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", sk);

		ComResult result = null;
		try {

			String ret = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "IsSignIn", requestMethod, contentType);
			result = this.GetResultFromNormalJsonString(ret);

		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param sk
	 *            身份认证字符串
	 * @return 返回ComResult结构对象,obj成员为SystemUser对象
	 */
	@Override
	public ComResult GetUser(String sk) {

		httpHelper = new HttpHelper();
		httpHelper.Put("iPlanetDirectoryPro", sk);

		ComResult result = null;
		try {

			String ret = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "GetUserInfo", requestMethod, contentType);
			// A null or empty reply is reported as a network failure without trying to parse it.
			if (StringUtil.isNullOrEmpty(ret)) {
				result = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(ret);
				boolean success = jsonObject.getBoolean("success");

				if (success) {

					// getString and getInt throw JSONException when a key is missing, so one
					// absent user field sends the whole call to the catch and its network-error
					// message.
					JSONObject obj = jsonObject.getJSONObject("obj");
					SystemUser user = new SystemUser();
					user.setName(obj.getString("name"));
					user.setAccount(obj.getString("account"));
					user.setCardNo(obj.getString("cardno"));
					user.setSno(obj.getString("sno"));
					user.setEmail(obj.getString("email"));
					user.setPhone(obj.getString("phone"));
					user.setId(obj.getInt("id"));
					
					// On success the message is empty and obj holds the filled SystemUser.
					result = new ComResult(success, "", user);

				} else {
					// The server's msg is passed through; if msg is missing, the call ends in the
					// catch.
					result = new ComResult(success, jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 获取登入信息
	 * 
	 * @return ComResult结果，obj成员为LoginInfo列表
	 */
	@Override
	public ComResult GetLoginInfo() {

		ComResult comResult = null;

		try {

			httpHelper = new HttpHelper();
			// GetSignType is called with an empty account value.
			httpHelper.Put("account", "");
			String jsonRequestString = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "GetSignType", requestMethod, contentType);
			if (StringUtil.isNullOrEmpty(jsonRequestString)) {
				comResult = new ComResult(false, "网络异常，请稍后再试");
			} else {
				JSONObject jsonObject = new JSONObject(jsonRequestString);
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONArray jsonArray = jsonObject.getJSONArray("obj");
					List<LoginInfo> loginInfos = getLoginInfosFromJsonArray(jsonArray);
					// An empty "obj" array makes the helper return null, which gives success=true
					// with the message "获取数据为空" and no obj, so callers must check obj as well as
					// success.
					if (loginInfos == null || loginInfos.isEmpty()) {
						comResult = new ComResult(success, "获取数据为空");
					} else {
						comResult = new ComResult(success, "", loginInfos);
					}
				} else {
					comResult = new ComResult(success, jsonObject
							.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			comResult = new ComResult(false, "网络异常，请稍后再试");
		}
		return comResult;
	}

	/**
	 * 获取loginInfo列表，数组为空时返回null
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	private List<LoginInfo> getLoginInfosFromJsonArray(JSONArray jsonArray)
			throws JSONException {

		// Stays null when the array is empty, so callers get null rather than an empty list; an
		// array of 3 objects gives a list of 3.
		List<LoginInfo> list = null;
		int length = jsonArray.length();
		if (length > 0) {
			list = new ArrayList<LoginInfo>();
			for (int i = 0; i < length; i++) {

				// getJSONObject throws if an element is not an object, which ends GetLoginInfo in
				// its catch.
				LoginInfo loginInfo = getLoginInfoFromJson(jsonArray
						.getJSONObject(i));
				if (list != null) {
					list.add(loginInfo);
				}
			}
		}

		return list;
	}

	/**
	 * 从json对象中获取LoginInfo数据
	 * 
	 * @param jsonObject
	 */
	private LoginInfo getLoginInfoFromJson(JSONObject jsonObject) {

		LoginInfo loginInfo = new LoginInfo();
		// Fields are set in the order ID, Code, Name, Value; a missing key stops at that point,
		// leaves the later fields unset and still returns the object.
		try {
			loginInfo.setID(jsonObject.getInt("ID"));
			loginInfo.setCode(jsonObject.getString("Code"));
			loginInfo.setName(jsonObject.getString("Name"));
			loginInfo.setValue(jsonObject.getString("Value"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return loginInfo;
	}

	/**
	 * 验证登录账号和密码
	 * 
	 * @param account
	 * @param password
	 */
	@Override
	public ComResult VerifyAccount(String account, String password) {

		httpHelper = new HttpHelper();
		httpHelper.Put("account", account.trim());
		httpHelper.Put("password", password.trim());

		ComResult result = null;
		try {

			// The endpoint is baseCardUrlString with "CheckIn" appended directly, without the
			// "/Api/Account/" path.
			String ret = httpHelper.DoConnection(baseCardUrlString + "CheckIn",
					requestMethod, contentType);
			result = this.GetResultFromNormalJsonString(ret);

		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}

	/**
	 * 获取照片
	 * 
	 * @param sk
	 * @param snoString
	 * @return 照片，失败时为null
	 */
	@Override
	public Bitmap GetMyPhoto(String sk, String snoString) {
		try {
			Bitmap bip = null;

			httpHelper = new HttpHelper();
			httpHelper.Put("iPlanetDirectoryPro", sk);
			httpHelper.Put("sno", snoString);

			// The photo is read from the Card API through GetInputStream, which is given neither
			// requestMethod nor contentType.
			InputStream in = httpHelper.GetInputStream(serverUrl + "/Api/Card/"
					+ "GetMyPhoto");

			BufferedInputStream bf = new BufferedInputStream(in);
			// decodeStream returns null for bytes it cannot decode, so a null result can come from
			// bad data as well as from an exception.
			bip = BitmapFactory.decodeStream(bf);

			// The buffered wrapper is closed first, then the underlying stream.
			bf.close();
			in.close();
			return bip;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("GetMyPhoto", e.toString());

			// After logging under the tag "GetMyPhoto", null is the only failure signal.
			return null;
		}
	}

	/**
	 * 设置是否允许发送短信
	 * 
	 * @param sk
	 * @param isCanSend
	 */
	@Override
	public ComResult setCanSendSms(String sk, boolean isCanSend) {

		httpHelper = new HttpHelper();
		// sk is trimmed here, so a null sk throws before the try.
		httpHelper.Put("iPlanetDirectoryPro", sk.trim());
		// canSend is put as a boolean, not as a string.
		httpHelper.Put("canSend", isCanSend);

		ComResult result = null;
		try {

			String ret = httpHelper.DoConnection(serverUrl + "/Api/Account/"
					+ "SetCanSendSms", requestMethod, contentType);
			result = this.GetResultFromNormalJsonString(ret);

		} catch (Exception e) {
			e.printStackTrace();
			result = new ComResult(false, "网络异常，请稍后再试");
		}

		return result;
	}
}
