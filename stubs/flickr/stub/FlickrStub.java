// Stand-in for Flickr's photoset API and image hosts on 127.0.0.1: each subfolder of its folder is a
// photoset named by its id, each file in it a photo. Every http(s) URL of the JVM is sent here.
package flickr.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlickrStub {
    private final File mFolder;
    private final HttpServer mServer;

    public FlickrStub(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        System.setProperty("flickr.stub.port", "" + mServer.getAddress().getPort());
        try {
            // Made before the factory is set, so it keeps the JDK's own http handler.
            URL jdkHttpUrl = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String here = "//127.0.0.1:" + System.getProperty("flickr.stub.port") + u.getFile();
                    return new URL(jdkHttpUrl, here).openConnection();
                }
            });
        } catch (Error alreadySetInThisJvm) {
            // It reads the newest stand-in's port.
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String query = String.valueOf(uri.getQuery());
        // Only method and photoset_id are read. Flickr checks api_key, and it gives originalsecret
        // and originalformat only when extras asks for original_format, while here every photo
        // carries them.
        String id = query.contains("method=flickr.photosets.getPhotos")
                ? query.replaceAll(".*photoset_id=([^&]*).*", "$1") : null;
        byte[] body = null;
        try {
            JSONArray photos = new JSONArray();
            for (File set : list(mFolder)) {
                for (File photo : list(set)) {
                    JSONObject p = describe(photo);
                    if (set.getName().equals(id)) {
                        photos.put(p);
                    }
                    if (uri.getPath().equals("/" + p.get("server") + "/" + p.get("id") + "_"
                            + p.get("originalsecret") + "_o." + p.get("originalformat"))) {
                        body = Files.readAllBytes(photo.toPath());
                    }
                }
            }
            if (id != null) {
                // The JSON is bare whatever the format parameter, whereas Flickr's format=json
                // wraps it in jsonFlickrApi(...) unless nojsoncallback=1 is sent.
                body = (new File(mFolder, id).isDirectory()
                        ? "{\"photoset\":" + new JSONObject().put("id", id).put("photo", photos) + ",\"stat\":\"ok\"}"
                        : "{\"stat\":\"fail\",\"code\":1,\"message\":\"Photoset not found\"}").getBytes("UTF-8");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static JSONObject describe(File photo) throws Exception {
        String name = photo.getName();
        int dot = name.lastIndexOf('.');
        byte[] bytes = Files.readAllBytes(photo.toPath());
        return new JSONObject().put("id", name.substring(0, dot)).put("title", name)
                .put("secret", Integer.toHexString(name.hashCode()))
                .put("originalsecret", Integer.toHexString(Arrays.hashCode(bytes)))
                .put("server", "" + (1000 + bytes.length % 9000)).put("farm", 1 + bytes.length % 9)
                .put("originalformat", name.substring(dot + 1));
    }

    private static File[] list(File folder) {
        File[] files = folder.isDirectory() ? folder.listFiles() : new File[0];
        Arrays.sort(files);
        return files;
    }
}
