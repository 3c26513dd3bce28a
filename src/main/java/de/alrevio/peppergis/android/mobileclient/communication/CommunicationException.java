/*
 * A checked exception for failed server communication, which can carry the HTTP status code of the
 * failed response. The constructors that take no status code leave it null.
 */
package de.alrevio.peppergis.android.mobileclient.communication;

public class CommunicationException extends Exception
{
	private static final long serialVersionUID = -7341686186985316156L;
	private Integer statusCode;

	public CommunicationException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public CommunicationException(String detailMessage)
	{
		super(detailMessage);
	}

	public CommunicationException(Throwable throwable)
	{
		super(throwable);
	}

	public CommunicationException(String detailMessage, Throwable throwable, Integer statusCode)
	{
		this(detailMessage, throwable);
		this.statusCode = statusCode;
	}

	public CommunicationException(String detailMessage, Integer statusCode)
	{
		this(detailMessage);
		this.statusCode = statusCode;
	}

	public CommunicationException(Throwable throwable, Integer statusCode)
	{
		this(throwable);
		this.statusCode = statusCode;
	}
	
	/**
	 * This is null unless the exception was built with a status. The communicator sets it for
	 * non-200 responses, such as 401.
	 */
	public Integer getStatusCode()
	{
		return statusCode;
	}

}
