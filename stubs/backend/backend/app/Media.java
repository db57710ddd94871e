/*
 * Stand-in backend (see BackendServer): the catalogue's artwork and media files, made on request:
 * solid-colour PNGs, HLS playlists with their segments, and bytes for other files.
 */
package backend.app;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.app.BackendServer.Reply;

class Media {
    private static final int SEGMENTS = 3, SEGMENT_SECONDS = 6;
    /** Pause between the 4 KB pieces of a downloaded file (64 KB in about 3 s). */
    static final int PACING_MS = 200;

    /** A square PNG of w pixels in a colour of its own name. */
    static Reply image(String name, int width) throws IOException {
        int size = Math.max(1, Math.min(width, 1024));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
    }

    /** A playlist (x.m3u8) of x-N.ts segments, or the bytes of a file, the same for the same name. */
    static Reply file(String name) {
        if (name.endsWith(".m3u8")) {
            String base = name.substring(0, name.length() - 5);
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(base).append('-').append(i).append(".ts\n");
            playlist.append("#EXT-X-ENDLIST\n");
            return Reply.bytes(playlist.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
        }
        byte[] bytes = new byte[name.endsWith(".ts") ? 188 * 64 : 64 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".ts") ? "video/mp2t"
                : "application/octet-stream";
        Reply reply = Reply.bytes(bytes, type);
        if (name.endsWith(".mp4")) reply.pacing = PACING_MS; // a download takes a while, as over a real network
        return reply;
    }
}
