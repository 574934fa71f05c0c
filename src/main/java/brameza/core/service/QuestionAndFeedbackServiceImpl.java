/*
 * Sends a user's question, or a phone number update, to the server as named HTTP parameters and
 * returns the raw reply text, or null when the request throws. Each call stores a fresh HttpHelper
 * in the httpHelper field before connecting.
 */
package brameza.core.service;

import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IQuestionAndFeedbackService;

/**
 * 问题反馈实现
 * 
 */
public class QuestionAndFeedbackServiceImpl extends BaseService implements
		IQuestionAndFeedbackService {

	protected HttpHelper httpHelper;

	/**
	 * 构造函数
	 * 
	 * @param ServerUrl
	 */
	public QuestionAndFeedbackServiceImpl(String ServerUrl) {
		super(ServerUrl);
	}

	/**
	 * 提交问题
	 * @param userID
	 * @param question
	 * @param clienttype
	 */
	@Override
	public String submitQuestion(String userID, String question, String clienttype) {

		String retString = null;
		try {
			// A new helper per call gives each request its own parameter set.
			httpHelper = new HttpHelper();
			httpHelper.Put("id", userID);
			httpHelper.Put("question", question);
			httpHelper.Put("clienttype", clienttype);
			retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Question/AddQuestion",
					requestMethod, contentType);
		} catch (Exception e) {
			retString = null;
		}
		return retString;
	}

	/**
	 * 添加手机号码
	 * @param UserCode
	 * @param Tel
	 * @param Cookie
	 */
	@Override
	public String submitTel(String UserCode, String Tel, String Cookie) {
		String retString = null;
		try {
			httpHelper = new HttpHelper();
			httpHelper.Put("systemUserID", UserCode);
			httpHelper.Put("phone", Tel);
			// The Cookie argument goes out under the key iPlanetDirectoryPro, next to the user
			// code and the phone number.
			httpHelper.Put("iPlanetDirectoryPro", Cookie);
			retString = httpHelper.DoConnection(serverUrl
					+ "/Api/Account/UpdatePhone",
					requestMethod, contentType);
		} catch (Exception e) {
			retString = null;
		}
		return retString;
	}
}
