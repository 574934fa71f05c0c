package brameza.core.IService;

/**
 * Every method here returns the raw response String rather than a ComResult, so callers parse the
 * result themselves.
 */
public interface IMyNewsService {

    /***
     * 获取已发送布告栏
     * @param pageindex
     * @param number
     * @return
     */
    public String getSendList(String loginName, int pageindex, int number);
    /***
     * 获取收到的布告栏
     * @param pageindex
     * @param number
     * @return
     */
    public String getReceiveList(String loginName, int pageindex, int number);
    /****
     * 根据消息ID获取消息内容
     * @param MessageID
     * @return
     */
    public String getContent(String MessageID);

    /****
     *批量设置已读
     * @param MessageId
     * @return
     */
    public String setReaded(String loginName, String MessageId);
    /***
     * 统计未读消息数
     * @return
     */
    public String getUnReadCount(String loginName);

    /***
     * 删除单条收到消息
     * @param loginName
     * @param MessageID
     * @return
     */
    public String delReceive(String loginName,String MessageID);
    /***
     * 设置单条消息已读或删除别人发送的消息
     * @param loginName
     * @param MessageID
     * @return
     */
    public String setIsReadOrDelRec(String loginName,String MessageID,int Mtype);

    /***
     * 根据收到的消息ID获取原本发送的消息
     * @param ReceiveMessageID
     * @return
     */
    public String getRecByContent(String ReceiveMessageID);

    /**
     * 获取消息列表
     * @param account
     * @param modelId
     * @param pageindex
     * @param number
     * @return
     */
    public String getMesList(String account, int modelId, int pageindex, int number);

    public String getMyCardMessage(String account);

    public String setMessageIsReaded(String account,String mid);
    /***
     * 获取消息信息
     * @param account
     * @return
     */
    public String getMyMessage(String account,int modelId);

    /**
     * The only call here without a user argument.
     */
    public String getCopyrightContact();

}
