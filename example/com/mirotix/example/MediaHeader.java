/*
 * Reads just enough of a WAV or MP4 file to fill a MediaHeader. read checks the first 12 bytes for
 * a RIFF tag or an ftyp box and hands the open file to wav or mp4. wav walks little-endian RIFF
 * chunks until it has both a byte rate and a data chunk. mp4 walks big-endian boxes through boxes,
 * taking the duration from mvhd and the size from tkhd. An unknown format or a parse failure gives
 * null, not an exception.
 */
package com.mirotix.example;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * What a device's media decoder reads from a file's header, for the Robolectric shadows that have
 * no decoder: WAV (duration, and where a truncated file's data ends) and MP4 (duration, the video
 * track's size, the bitrate).
 */
final class MediaHeader {
    String mimeType;
    int durationMs;
    /** How far the data present in the file plays; short of durationMs in a truncated file. */
    int playableMs;
    /**
     * Video size in pixels; it stays 0 for WAV and for an MP4 without a sized track.
     */
    int width;
    int height;
    /**
     * Bits per second: for WAV, the declared byte rate times 8; for MP4, the whole file size
     * spread over its duration.
     */
    long bitrate;

    /** Null when the file is missing or neither WAV nor MP4. */
    static MediaHeader read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            // A file shorter than 12 bytes cannot hold either signature.
            if (file.read(head) < 12) {
                return null;
            }
            // ISO-8859-1 maps each byte to one char, so the tags compare byte for byte.
            String riff = new String(head, 0, 4, "ISO-8859-1");
            String type = new String(head, 4, 4, "ISO-8859-1");
            if (riff.equals("RIFF")) {
                return wav(file);
            }
            if (type.equals("ftyp")) {
                return mp4(file);
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static MediaHeader wav(RandomAccessFile file) throws IOException {
        long byteRate = 0;
        // Chunks start after the 12-byte RIFF header (tag, size and form type).
        long at = 12;
        while (at + 8 <= file.length()) {
            file.seek(at);
            String id = chunkId(file);
            // RIFF sizes are little-endian, so the big-endian readInt is byte-reversed and then
            // widened as unsigned.
            long size = Integer.toUnsignedLong(Integer.reverseBytes(file.readInt()));
            if (id.equals("fmt ")) {
                // Skips audio format, channel count and sample rate to reach the byte rate at
                // offset 8 of the fmt body.
                file.skipBytes(8);
                byteRate = Integer.toUnsignedLong(Integer.reverseBytes(file.readInt()));
            } else if (id.equals("data") && byteRate > 0) {
                MediaHeader header = new MediaHeader();
                header.mimeType = "audio/x-wav";
                // Example: a byte rate of 176400 and a data size of 352800 give 2000 ms.
                header.durationMs = (int) (size * 1000 / byteRate);
                // Only the bytes actually present after the data header count: with 88200 of the
                // 352800 there, playableMs is 500.
                header.playableMs = (int) (Math.min(size, file.length() - at - 8) * 1000 / byteRate);
                header.bitrate = byteRate * 8;
                return header;
            }
            // An odd-sized body carries one pad byte, so a 5-byte chunk advances 8 + 5 + 1 = 14.
            at += 8 + size + (size & 1);
        }
        return null;
    }

    private static MediaHeader mp4(RandomAccessFile file) throws IOException {
        MediaHeader header = new MediaHeader();
        header.mimeType = "video/mp4";
        boxes(file, 0, file.length(), header);
        // Without a usable mvhd there is no duration, and the file counts as unreadable.
        if (header.durationMs <= 0) {
            return null;
        }
        header.playableMs = header.durationMs;
        // Example: 2,500,000 bytes over 5000 ms gives 4,000,000 bits per second.
        header.bitrate = file.length() * 8 * 1000 / header.durationMs;
        return header;
    }

    /** Walks the boxes between two offsets, into moov and its tracks. */
    private static void boxes(RandomAccessFile file, long from, long to, MediaHeader header) throws IOException {
        long at = from;
        while (at + 8 <= to) {
            file.seek(at);
            long size = Integer.toUnsignedLong(file.readInt());
            String type = chunkId(file);
            int headerSize = 8;
            // Size 1 means a 64-bit size follows the type; size 0 means the box runs to the end of
            // the enclosing range.
            if (size == 1) {
                size = file.readLong();
                headerSize = 16;
            } else if (size == 0) {
                size = to - at;
            }
            // A size smaller than its own header would leave at stuck, so the walk stops.
            if (size < headerSize) {
                return;
            }
            long body = at + headerSize;
            switch (type) {
                case "moov":
                case "trak":
                    boxes(file, body, at + size, header);
                    break;
                case "mvhd": {
                    file.seek(body);
                    int version = file.readUnsignedByte();
                    // The version byte and 3 flag bytes are followed by creation and modification
                    // times, 4 bytes each in version 0 and 8 bytes each in version 1, which puts
                    // the timescale at 12 or 20.
                    file.seek(body + (version == 1 ? 20 : 12));
                    long timescale = Integer.toUnsignedLong(file.readInt());
                    long duration = version == 1 ? file.readLong() : Integer.toUnsignedLong(file.readInt());
                    // Example: a timescale of 90000 and a duration of 450000 give 5000 ms.
                    header.durationMs = timescale > 0 ? (int) (duration * 1000 / timescale) : 0;
                    break;
                }
                case "tkhd": {
                    file.seek(body);
                    int version = file.readUnsignedByte();
                    // Width and height are 16.16 fixed point; >>> 16 keeps the whole part, so
                    // 0x05000000 becomes 1280.
                    file.seek(body + (version == 1 ? 88 : 76));
                    int width = file.readInt() >>> 16;
                    int height = file.readInt() >>> 16;
                    // Tracks stored as 0 by 0 are skipped, so the last track that has a size wins.
                    if (width > 0 && height > 0) {
                        header.width = width;
                        header.height = height;
                    }
                    break;
                }
                default:
                    break;
            }
            at += size;
        }
    }

    private static String chunkId(RandomAccessFile file) throws IOException {
        byte[] id = new byte[4];
        // readFully throws EOFException when fewer than 4 bytes remain, and read turns that into
        // null.
        file.readFully(id);
        return new String(id, "ISO-8859-1");
    }
}
