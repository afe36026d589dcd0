package unnamed;

/** Address of the push gateway (AOI-GW) and the IMSI it knows the device by. */
public class GatewayInfo
{
	public String address;
	public String port;
	public String sslPort;
	public String imsi;

	public GatewayInfo(String address, String port, String sslPort, String imsi)
	{
		this.address = address;
		this.port = port;
		this.sslPort = sslPort;
		this.imsi = imsi;
	}
}
