/*
 * Wraps an operation outcome: a success flag, an optional message, an untyped payload and an image
 * count; the constructors differ only in how many of these they fill.
 */
package brameza.core.domain;

import java.io.Serializable;

public class ComResult implements Serializable{
	private boolean success;
	private String message;
	public int getImageCount() {
		return ImageCount;
	}

	public void setImageCount(int imageCount) {
		ImageCount = imageCount;
	}

	/**
	 * Stays 0 unless the four-argument constructor or setImageCount supplies it.
	 */
	private int ImageCount;
	/**
	 * The payload is an untyped Object, so callers must cast getObject to the type the producer
	 * stored.
	 */
	private Object object;
	public ComResult() {}
	public ComResult(boolean success) {
		this.success = success;
	}

	public ComResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}
	public ComResult(boolean success, String message, Object obj) {
		super();
		this.success = success;
		this.message = message;
		this.object = obj;
	}

	public ComResult(boolean success, String message, Object object, int imageCount) {
		this.success = success;
		this.message = message;
		this.object = object;
		this.ImageCount = imageCount;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
}
