/*
 * Part of the stand-in for the app's REST server, which cannot be had: the online preview's file
 * converter. It turns an uploaded plain-text file into page images (drawn with java.awt, headless),
 * keeps each page as a media and answers their addresses; other kinds of documents (Word, Excel,
 * PDF...) need an office converter it does not have, so it fails them as a failed conversion.
 */
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class PreviewHandler {

    /** The code of a file the converter cannot turn into pages. */
    static final int TRANSFORM_FAILED = 202401;
    private static final int LINES_PER_PAGE = 30;
    private static final int CHARS_PER_LINE = 48;

    private final ServerStandIn server;

    PreviewHandler(ServerStandIn server) {
        this.server = server;
        server.route("GET", "/v1/medias/{id}/preview", this::preview);
    }

    /** GET /v1/medias/{id}/preview?type=: the addresses of the file's page images, first page first. */
    private Object preview(Call c) throws IOException {
        c.userId();
        byte[] bytes = server.me.get(c.var("id"));
        if (bytes == null) throw new Call.Fail(Call.NOT_FOUND, "No such media");
        String type = null == c.query("type") ? "" : c.query("type").toLowerCase(Locale.ROOT);
        if (!type.endsWith("txt")) throw new Call.Fail(TRANSFORM_FAILED, "The file could not be converted");
        List<String> lines = new ArrayList<>();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n", -1)) {
            do {
                lines.add(line.substring(0, Math.min(CHARS_PER_LINE, line.length())));
                line = line.substring(Math.min(CHARS_PER_LINE, line.length()));
            } while (!line.isEmpty());
        }
        List<String> pages = new ArrayList<>();
        for (int first = 0; first < lines.size(); first += LINES_PER_PAGE) {
            pages.add(server.url() + "v1/medias/" + server.me.put(page(lines.subList(first, Math.min(lines.size(), first + LINES_PER_PAGE)))));
        }
        return pages;
    }

    private static byte[] page(List<String> lines) throws IOException {
        BufferedImage image = new BufferedImage(420, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 420, 600);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
        for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 16, 30 + i * 18);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
