/*
 * Base checked exception for failed API calls, with the error text as its message; AuthException
 * and ServerException extend it.
 */
package cn.wq.mydoubanbooks.exception;

public class ApiException extends Exception {
	
	public ApiException(String detailMessage) {
		super(detailMessage);
	}
}
