package net.dravafen.papertrell.baselibrary;

/**
 * One push message to show: its title and text, the link a tap opens (empty for none), and an
 * optional picture.
 */
public class PushNotificationObject {

	private String mTitle;
	private String mMessage;
	private String mAction;
	private String mTimeStamp;
	private int mNotificationId;
	private String mImageUrl;

	/**
	 * @param action         the link the notification opens; "" opens the app
	 * @param timeStamp      when the message was sent, "" when unknown
	 * @param notificationId the id it is posted under; a later message with the same id replaces it
	 */
	public PushNotificationObject(String title, String message, String action, String timeStamp, int notificationId) {
		mTitle = title;
		mMessage = message;
		mAction = action;
		mTimeStamp = timeStamp;
		mNotificationId = notificationId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getAction() {
		return mAction;
	}

	public int getNotificationId() {
		return mNotificationId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}
}
