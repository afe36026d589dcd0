/*
 * Holds one message's fields for ReportDataBuilder, which reads them directly within the package;
 * each packet takes the next id from a counter shared by all packets.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A report or log for the push gateway; ReportDataBuilder frames it. */
public class ReportPacket
{
	private static final AtomicInteger messageCounter = new AtomicInteger();

	/**
	 * incrementAndGet is atomic, so packets made on different threads get distinct ids; the first
	 * is 1, then 2, and so on.
	 */
	final int messageId = messageCounter.incrementAndGet();
	String commandCode;
	String paramValue;
	byte[] body;
	String type;
	String deviceId;
	String packageName;

	public void setCommandCode(String commandCode)
	{
		this.commandCode = commandCode;
	}

	public void setParamValue(String paramValue)
	{
		this.paramValue = paramValue;
	}

	public void setBody(byte[] body)
	{
		this.body = body;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public int getMessageId()
	{
		return messageId;
	}

	public String getCommandCode()
	{
		return commandCode;
	}
}
