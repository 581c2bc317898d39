package renvolia.mobile.framework;

/**
 * Receives the Response of a request together with the context (cookie) it was sent with.
 */
public interface INotify {
	/**
	 * response may be null, so handlers check it before reading the error, as LoginHandler does.
	 */
	void Notify(ExecutionContext context, Response response);
}
