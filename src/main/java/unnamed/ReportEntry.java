package unnamed;

/** One frame waiting in NetworkHub.sendQueue. */
public class ReportEntry
{
	public int messageId;
	public String commandCode;
	public ReportPacket packet;
	public byte[] data;
}
