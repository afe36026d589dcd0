/*
 * Accepts TCP connections on the loopback address, reads each on its own thread, and prints every
 * frame it gets: an int length, then messageId, six UTF fields and a length-prefixed UTF-8 body.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in push gateway (AOI-GW) for trying the push client on one machine: a TCP server on
 * 127.0.0.1 that prints, field by field, each frame that ReportDataBuilder made.
 * Run: java stubs/PushGateway.java PORT
 */
public class PushGateway {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("push gateway listening on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			final Socket client = server.accept();
			new Thread() {
				@Override
				public void run() {
					read(client);
				}
			}.start();
		}
	}

	static void read(Socket client) {
		try (DataInputStream in = new DataInputStream(client.getInputStream())) {
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream fields = new DataInputStream(new java.io.ByteArrayInputStream(frame));
				StringBuilder line = new StringBuilder("frame messageId=" + fields.readInt());
				for (String name : new String[]{"type", "commandCode", "paramValue", "deviceId", "packageName", "imsi"}) {
					line.append(' ').append(name).append('=').append(fields.readUTF());
				}
				byte[] body = new byte[fields.readInt()];
				fields.readFully(body);
				System.out.println(line.append(" body=").append(new String(body, "UTF-8")));
			}
		} catch (EOFException e) {
			System.out.println("connection closed");
		} catch (IOException e) {
			System.out.println("connection failed: " + e);
		}
	}
}
