package unnamed;

import android.content.Context;

import com.cmcc.aoe.ds.AoiPushSetting;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frames a ReportPacket for the push gateway: an int length of the rest, the message id, the
 * type, command code, param value, device id, package name and IMSI as UTF strings ("" for
 * none), then the body's int length and bytes.
 */
public class ReportDataBuilder
{
	public byte[] build(ReportPacket packet, Context context)
	{
		try
		{
			ByteArrayOutputStream fields = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(fields);
			out.writeInt(packet.messageId);
			String[] strings = {packet.type, packet.commandCode, packet.paramValue, packet.deviceId,
					packet.packageName, AoiPushSetting.readImsi(context)};
			for (String s : strings)
			{
				out.writeUTF(null == s ? "" : s);
			}
			byte[] body = null == packet.body ? new byte[0] : packet.body;
			out.writeInt(body.length);
			out.write(body);

			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			new DataOutputStream(frame).writeInt(fields.size());
			fields.writeTo(frame);
			return frame.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
