// Replacement for the wallpaper catalogue server, which is not to be had. It serves, on localhost,
// GET /catalogue as the app's Controller reads it, computed from a folder of images (each
// subfolder a named category, recent the newest images of all), and the images at /<category>/<file>.
// Run: java stubs/server/catalogue/CatalogueServer.java <folder> <port>
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class CatalogueServer {

	static final int RECENT = 30;

	public static void main(final String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Catalogue of " + args[0] + " at http://localhost:" + args[1] + "/catalogue");
	}

	public static HttpServer start(final File folder, final int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			final String path = exchange.getRequestURI().getPath();
			final File image = new File(folder, path);
			final byte[] body = path.equals("/catalogue")
					? catalogue(folder, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8)
					: image.isFile() ? Files.readAllBytes(image.toPath()) : null;

			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	static String catalogue(final File folder, final String base) {
		final List<File> all = new ArrayList<>();
		final List<String> categories = new ArrayList<>();
		final File[] dirs = folder.listFiles(File::isDirectory);

		Arrays.sort(dirs);
		for (final File dir : dirs) {
			final File[] images = dir.listFiles(File::isFile);

			Arrays.sort(images);
			all.addAll(Arrays.asList(images));
			categories.add(quote(dir.getName()) + ":" + addresses(Arrays.asList(images), base));
		}
		all.sort(Comparator.comparingLong(File::lastModified).reversed());
		return "{\"recent\":" + addresses(all.subList(0, Math.min(RECENT, all.size())), base)
				+ ",\"categories\":{" + String.join(",", categories) + "}}";
	}

	static String addresses(final List<File> images, final String base) {
		return images.stream().map(image -> quote(base + image.getParentFile().getName() + "/" + image.getName()))
				.collect(Collectors.joining(",", "[", "]"));
	}

	static String quote(final String text) {
		return "\"" + text + "\"";
	}
}
