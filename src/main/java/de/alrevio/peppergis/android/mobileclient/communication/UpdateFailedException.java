/*
 * A communication failure that wraps a cause and adds a failure count given by the thrower. Its
 * status code stays null.
 */
package de.alrevio.peppergis.android.mobileclient.communication;

public class UpdateFailedException extends CommunicationException
{

	private static final long serialVersionUID = -3049993455538633511L;
	private int updateFailedCount;

	public UpdateFailedException(int updateFailedCount, Throwable e)
	{
		super(e);
		this.updateFailedCount = updateFailedCount;
	}

	public int getUpdateFailedCount()
	{
		return updateFailedCount;
	}

}
