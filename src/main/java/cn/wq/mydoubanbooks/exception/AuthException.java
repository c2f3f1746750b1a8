/*
 * ApiException subtype that callers catch before ApiException, so authentication failures can be
 * reported on their own.
 */
package cn.wq.mydoubanbooks.exception;

public class AuthException extends ApiException {
	
	public AuthException(String detailMessage) {
		super(detailMessage);
	}
}
