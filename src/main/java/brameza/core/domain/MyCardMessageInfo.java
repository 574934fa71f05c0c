/*
 * Adds UserID and MessageID to the BaseModel columns. LocalStorageTest expects an older table of
 * this name to gain MessageID when it is upgraded.
 */
package brameza.core.domain;

/**
 * A card message kept locally (table MyCardMessageInfo).
 */
public class MyCardMessageInfo extends BaseModel {
    private String UserID;
    private String MessageID;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }
}
