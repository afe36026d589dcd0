/*
 * Reads device facts: the business log file as text and the radio firmware version.
 */
package unnamed;

import android.os.Build;

import com.cmcc.aoe.business.BusinessReceiver;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DeviceInfo
{
	/** The business log, or "" when there is none. */
	public static String getLogContent()
	{
		File logFile = new File(BusinessReceiver.BUSINESS_FILE_PATH);
		// The buffer is sized to the file: a missing file has length 0 and then fails to open,
		// giving ""; an empty file gives "" too.
		byte[] content = new byte[(int) logFile.length()];
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(logFile));
			in.readFully(content);
			in.close();
			return new String(content, "UTF-8");
		}
		catch (IOException e)
		{
			return "";
		}
	}

	public static String getModemType()
	{
		return Build.getRadioVersion();
	}
}
