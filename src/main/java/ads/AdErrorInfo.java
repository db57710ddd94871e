/*
 * Copies an IMA AdError's message, error type name and numeric code into plain fields.
 */
package ads;

import com.google.ads.interactivemedia.v3.api.AdError;

public class AdErrorInfo {
	public AdErrorInfo(AdError e) {
		this.message = e.getMessage();
		this.type=e.getErrorType().name();
		this.errorCode = e.getErrorCodeNumber();
	}
	private int errorCode;
	private String message;
	private String type;
}
