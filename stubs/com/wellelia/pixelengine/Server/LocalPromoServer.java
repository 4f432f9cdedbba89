// Stand-in for the maker's promotion server (promotionWidget.json, the images it lists, info.php),
// which is not rebuilt here: a small HTTP server on 127.0.0.1 that answers any GET or POST with the
// file of that path under the folder it is given (/Promotion/info.php -> folder/Promotion/info.php),
// or 404. Point the game at it with Server.baseURL = server.getBaseURL().
package com.wellelia.pixelengine.Server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LocalPromoServer {
	private final HttpServer server;

	/** Starts serving folder on a free port of 127.0.0.1. */
	public LocalPromoServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.getRequestBody().readAllBytes();
				File f = new File(folder, ex.getRequestURI().getPath());
				byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** "http://127.0.0.1:port", for Server.baseURL. */
	public String getBaseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
