/*
 * Records one message recipient with read and sent flags and a time kept as text.
 */
package brameza.core.domain;

import java.io.Serializable;

public class Receiver implements Serializable {

	private static final long serialVersionUID = 1L;
	private String receiverName;
	/**
	 * The flags are Boolean wrappers, so they start null rather than false, and unboxing an unset
	 * one throws NullPointerException.
	 */
	private Boolean isRead;
	private Boolean isSend;
	private String dateTime;

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public Boolean getIsSend() {
		return isSend;
	}

	public void setIsSend(Boolean isSend) {
		this.isSend = isSend;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
