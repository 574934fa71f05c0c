/*
 * Thin client for notice, message and system endpoints that returns each raw reply text without
 * parsing it. Every method builds a fresh HttpHelper in this class's own httpHelper field and puts
 * its named parameters. It then posts to serverUrl plus an endpoint path with the inherited
 * requestMethod and contentType. Any exception is swallowed and turned into a null return with
 * nothing printed, so callers must parse the JSON and handle null themselves.
 */
package brameza.core.service;

import brameza.common.httphelper.HttpHelper;
import brameza.core.IService.IMyNewsService;

public class MyNewsServiceImpl extends BaseService implements IMyNewsService {
	/**
	 * Each method overwrites this field before use, so after a call it holds the helper of the
	 * most recent request.
	 */
	protected HttpHelper httpHelper;
	protected String getNotificationLm = "";

	public MyNewsServiceImpl(String ServerUrl) {
		super(ServerUrl);
	}

	/**
	 * 获取消息发信箱
	 */
	@Override
	public String getSendList(String senderID, int pageIndex, int pageSize) {
		String result = null;
		try {
			// The helper is created inside the try, so a failure while putting parameters also
			// ends as a null return rather than an exception.
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("senderId", senderID);
			this.httpHelper.Put("pageIndex", pageIndex);
			// pageIndex and pageSize are forwarded as ints with no range check here.
			this.httpHelper.Put("pageSize", pageSize);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "GetSendList",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 获取消息收信箱
	 */
	@Override
	public String getReceiveList(String userID, int pageIndex, int pageSize) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			// The inbox is keyed by userId, while the outbox call above uses senderId.
			this.httpHelper.Put("userId", userID);
			this.httpHelper.Put("pageIndex", pageIndex);
			this.httpHelper.Put("pageSize", pageSize);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "GetReceiveList",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 获取消息详文
	 */
	@Override
	public String getContent(String contentId) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("contentId", contentId);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "GetContent",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 消息设为已读
	 */
	@Override
	public String setReaded(String contentId, String userId) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("contentId", contentId);
			this.httpHelper.Put("userId", userId);
			// Both contentId and userId are sent, so the read flag is set for one user on one
			// message.
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "SetIsReaded",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 获取未读消息数
	 */
	@Override
	public String getUnReadCount(String userId) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("userId", userId);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "GetUnReadCount",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 删除收到的消息
	 */
	@Override
	public String delReceive(String contentId, String userId) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("contentId", contentId);
			this.httpHelper.Put("userId", userId);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "DelReceive",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * 查询收信人列表
	 */
	@Override
	public String getRecByContent(String contentId) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("contentId", contentId);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "GetRecByContent",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public String getMesList(String userId, int pageIndex, int pageSize,
			int type) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("pageIndex", pageIndex);
			this.httpHelper.Put("userId", userId);
			this.httpHelper.Put("pageSize", pageSize);
			// type is forwarded unchanged; this code gives its values no meaning of its own.
			this.httpHelper.Put("type", type);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "GetMesList",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public String setIsReadOrDelRec(String userId, String contentId, int type) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("userId", userId);
			this.httpHelper.Put("contentId", contentId);
			// The int type is forwarded unchanged alongside userId and contentId to a single
			// endpoint.
			this.httpHelper.Put("type", type);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/Notice/" + "SetIsReadOrDelRec",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public String getMyCardMessage(String sno) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("sno", sno);
			// Card-holder messages go to the SynNotice path rather than Notice and are keyed only
			// by sno.
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNotice/" + "GetMySnoMessage",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public String getMyMessage(String userid, int bigContentID) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			// The key here is lowercase userid, unlike the userId key the Notice calls send.
			this.httpHelper.Put("userid", userid);
			this.httpHelper.Put("bigContentID", bigContentID);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNotice/" + "GetMyMessage",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public String getCopyrightContact() {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			// The request carries no parameters of its own.
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/System/" + "GetCopyrightContact",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public String setMessageIsReaded(String sno, String strMessageID) {
		String result = null;
		try {
			this.httpHelper = new HttpHelper();
			this.httpHelper.Put("sno", sno);
			// strMessageID is passed as-is under the key ids; no splitting or validation happens
			// here.
			this.httpHelper.Put("ids", strMessageID);
			result = httpHelper.DoConnection(this.serverUrl
					+ "/Api/SynNotice/" + "SetMsgIsPushed",
					this.requestMethod, this.contentType);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}
}
