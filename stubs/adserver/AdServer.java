/*
 * Stand-in for the ad network's servers, which cannot be had. The game's URLs stay as written;
 * the JVM that runs the game sets http.proxyHost and http.proxyPort to this server on 127.0.0.1,
 * so every request for them lands here:
 *   POST /vAppAdsController  the ads-enabled question: header VservAppAdsEnabled, as started
 *   /stats                   the stats poll: ON or OFF, as started
 *   /ad                      the URL the ad links to
 *   /ad.gif                  the ad: a small animated GIF, made here
 *   anything else            a report: 200
 * Usage: java adserver.AdServer PORT Yes|No ON|OFF
 */
package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer {
    /** Every request's path, in the order they came. */
    public static final List<String> requests = new Vector<String>();

    private AdServer() {
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("ad server on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, final String adsEnabled, final String stats) throws IOException {
        final byte[] gif = animatedGif();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = new byte[0];
            if (path.equals("/vAppAdsController")) {
                exchange.getResponseHeaders().add("VservAppAdsEnabled", adsEnabled);
            } else if (path.equals("/stats")) {
                body = stats.getBytes();
            } else if (path.equals("/ad")) {
                body = "http://apps.example/moreApp/smfa.html".getBytes();
            } else if (path.equals("/ad.gif")) {
                body = gif;
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    /**
     * Three 120 x 160 frames of plain colour, 300 ms each.
     */
    private static byte[] animatedGif() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            BufferedImage frame = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setColor(colors[i]);
            g.fillRect(0, 0, 120, 160);
            g.dispose();
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
            String format = metadata.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
            IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            control.setAttribute("delayTime", "30");
            metadata.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(frame, null, metadata), null);
        }
        writer.endWriteSequence();
        out.close();
        return bytes.toByteArray();
    }
}
