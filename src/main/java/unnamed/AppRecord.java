package unnamed;

/** An app known to the push client, as ReportHelper stores it. */
public class AppRecord
{
	private String description;

	public AppRecord(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
