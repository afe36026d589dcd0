import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in game center server for trying the ad dialog on one machine: HTTP on 127.0.0.1 that
 * prints each click log posted to /addGameClickLog and serves the files of a folder (the ads'
 * images) by name.
 * Run: java stubs/GameCenterServer.java PORT IMAGE_FOLDER
 */
public class GameCenterServer {
	public static void main(String[] args) throws IOException {
		final Path folder = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] answer;
				int code = 200;
				if (path.equals("/addGameClickLog") && exchange.getRequestMethod().equals("POST")) {
					String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
					System.out.println("addGameClickLog " + URLDecoder.decode(form, "UTF-8"));
					answer = "{\"code\":0}".getBytes("UTF-8");
				} else {
					Path file = folder.resolve(path.substring(1));
					if (Files.isRegularFile(file)) {
						answer = Files.readAllBytes(file);
					} else {
						code = 404;
						answer = "not found".getBytes("UTF-8");
					}
					System.out.println("GET " + path + " " + code);
				}
				exchange.sendResponseHeaders(code, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		System.out.println("game center server listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
