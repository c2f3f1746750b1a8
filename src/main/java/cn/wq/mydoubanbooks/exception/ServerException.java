/*
 * ApiException subtype that adds only its own type, so callers can catch it apart from other API
 * errors.
 */
package cn.wq.mydoubanbooks.exception;

public class ServerException extends ApiException {
	
	public ServerException(String detailMessage) {
		super(detailMessage);
	}
}
