/* Replacement (stubs/) for the app's backend server, which can't be had here: the media and image
 * files that the seed data names (media/...), made on the fly as small files, and the uploaded
 * avatars as they were sent. */
package com.prinenix.laoweiread.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Media {

    static void serve(HttpExchange ex, String name, Store store) throws IOException {
        boolean known;
        byte[] upload;
        synchronized (store) {
            upload = store.uploads.get(name);
            known = store.mediaNames.contains(name) || upload != null || name.equals("pay.html") || name.equals("share.html");
        }
        if (!known) {
            StubServer.send(ex, 404, "text/plain", "no such media: " + name);
            return;
        }
        String lower = name.toLowerCase();
        if (upload != null) {
            StubServer.send(ex, 200, String.valueOf(java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(upload))), upload);
        } else if (lower.endsWith(".png")) {
            StubServer.send(ex, 200, "image/png", png(name.hashCode()));
        } else if (lower.endsWith(".wav")) {
            part(ex, "audio/wav", wav(1));
        } else if (lower.endsWith(".html")) {
            StubServer.send(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h3>" + name + "</h3><p>stub page</p></body></html>");
        } else if (lower.endsWith(".m3u8")) {
            StubServer.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n");
        } else {
            String type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            byte[] b = new byte[1024];
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(n, 0, b, 0, Math.min(n.length, b.length));
            part(ex, type, b);
        }
    }

    /**
     * A media file with its length named Content-Length, as servers write it (Headers.putAll keeps the
     * name; Aria reads the length from the connection's header map, which on a JVM tells case); a Range
     * request ("bytes=from-[to]") answers 206 with that part and its Content-Range.
     */
    static void part(HttpExchange ex, String type, byte[] b) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean range = m.matches();
        int from = range ? Integer.parseInt(m.group(1)) : 0;
        int to = range && !m.group(2).isEmpty() ? Math.min(b.length - 1, Integer.parseInt(m.group(2))) : b.length - 1;
        if (range) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().putAll(java.util.Map.of("Content-Length", java.util.List.of(String.valueOf(to + 1 - from))));
        StubServer.send(ex, range ? 206 : 200, type, java.util.Arrays.copyOfRange(b, from, to + 1));
    }

    /** seconds of 8 kHz 8-bit mono silence as a WAV file. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        bb.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        bb.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            bb.put((byte) 0x80);
        }
        return b;
    }

    /** A 16x16 one-colour PNG, the colour taken from the seed. */
    static byte[] png(int seed) {
        int w = 16, h = 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (seed >> 16);
                raw[i++] = (byte) (seed >> 8);
                raw[i++] = (byte) seed;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.nio.ByteBuffer len = java.nio.ByteBuffer.allocate(4).putInt(data.length);
        out.write(len.array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        java.nio.ByteBuffer c = java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue());
        out.write(c.array(), 0, 4);
    }
}
