/*
 * Plain holder of an app id, version and package name; AoiPushSetting stores and reads it back as
 * the highest version info.
 */
package unnamed;

public class VersionInfo
{
	private String appId;
	private String version;
	private String packageName;

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
}
