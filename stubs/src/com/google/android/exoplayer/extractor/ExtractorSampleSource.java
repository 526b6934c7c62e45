/*
 * Stand-in for ExoPlayer 1.x, written for this project. A sample source for a progressive file.
 * prepare() reads the start of the file through the DataSource and, when it is MP4 with its 'moov'
 * box near the start, takes the duration from 'mvhd' and one track per 'trak' (id from 'tkhd',
 * kind from 'hdlr', language from 'mdhd', video size from 'tkhd'). For other files, or an MP4 whose
 * 'moov' lies past the probed bytes, the tracks are unknown and the duration is a fixed default.
 * An I/O error is reported through EventListener.onLoadError and makes prepare fail. It extracts
 * no samples.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ExtractorSampleSource implements SampleSource {

    /**
     * The duration when the file's header gives none. It is a plain fixed value chosen for this
     * stand-in, not read from the media.
     */
    private static final long DEFAULT_DURATION_MS = 60000;
    /** How many bytes before 'moov' are read at most, and how large a 'moov' box is read at most. */
    private static final long PROBE_LIMIT_BYTES = 1024 * 1024;
    private static final int MAX_MOOV_BYTES = 4 * 1024 * 1024;
    private static final List<String> TOP_LEVEL_BOXES =
            Arrays.asList("ftyp", "styp", "moov", "mdat", "free", "skip", "wide", "pdin", "uuid");

    private final Uri uri;
    private final DataSource dataSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    /** Volatile so that isPrepared does not wait for a prepare that is reading from the network. */
    private volatile boolean prepared;
    private long durationMs = UNKNOWN_TIME_MS;
    private final List<List<MediaFormat>> formatsByType = new ArrayList<>();

    /**
     * The allocator and requestedBufferSize are ignored; ExoPlayer's source holds loaded samples
     * in allocator memory up to that size, while this one loads no samples.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
                                 Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
        for (int i = 0; i < 3; i++) {
            formatsByType.add(new ArrayList<>());
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public synchronized void prepare() throws IOException {
        if (prepared) {
            return;
        }
        try {
            dataSource.open(uri);
            try {
                probeMp4();
            } catch (EOFException e) {
                // A file cut short is not an error here; its header just gives nothing more.
            }
        } catch (IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
            }
            // Thrown at once with no retry, whereas ExoPlayer's source retries a failed load a few
            // times before surfacing the error.
            throw e;
        } finally {
            try {
                dataSource.close();
            } catch (IOException e) {
                // What was read is enough.
            }
        }
        if (durationMs == UNKNOWN_TIME_MS) {
            durationMs = DEFAULT_DURATION_MS;
        }
        prepared = true;
    }

    @Override
    public synchronized List<MediaFormat> getFormats(int trackType) {
        if (trackType < 0 || trackType >= formatsByType.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(formatsByType.get(trackType));
    }

    @Override
    public synchronized long getDurationMs() {
        return durationMs;
    }

    /** Progressive files are played clear. */
    @Override
    public byte[] getDrmInitData() {
        return null;
    }

    /** Walks the top-level boxes until 'moov', and parses it; gives up quietly on anything else. */
    private void probeMp4() throws IOException {
        long scanned = 0;
        byte[] header = new byte[8];
        while (scanned < PROBE_LIMIT_BYTES) {
            if (!readFully(header, 8, true)) {
                return;
            }
            long size = readUnsignedInt(header, 0);
            String type = new String(header, 4, 4, "ISO-8859-1");
            int headerSize = 8;
            if (size == 1) {
                byte[] largeSize = new byte[8];
                readFully(largeSize, 8, false);
                size = readLong(largeSize, 0);
                headerSize = 16;
            }
            if (!TOP_LEVEL_BOXES.contains(type) || size == 0 || size < headerSize) {
                // Not MP4, or a box running to the end of the file before any 'moov'.
                return;
            }
            long payloadSize = size - headerSize;
            if (type.equals("moov")) {
                if (payloadSize > MAX_MOOV_BYTES) {
                    return;
                }
                byte[] moov = new byte[(int) payloadSize];
                readFully(moov, moov.length, false);
                parseMoov(moov, 0, moov.length);
                return;
            }
            scanned += size;
            if (scanned >= PROBE_LIMIT_BYTES) {
                return;
            }
            skip(payloadSize);
        }
    }

    private void parseMoov(byte[] data, int start, int end) {
        for (int position = start; position + 8 <= end; ) {
            int boxEnd = boxEnd(data, position, end);
            if (boxEnd < 0) {
                return;
            }
            String type = boxType(data, position);
            if (type.equals("mvhd") && boxEnd - position >= 40) {
                boolean version1 = data[position + 8] == 1;
                long timescale = readUnsignedInt(data, position + (version1 ? 28 : 20));
                long duration = version1 ? readLong(data, position + 32) : readUnsignedInt(data, position + 24);
                boolean unknown = duration == 0 || duration == (version1 ? -1L : 0xFFFFFFFFL);
                if (timescale > 0 && !unknown) {
                    durationMs = duration * 1000 / timescale;
                }
            } else if (type.equals("trak")) {
                parseTrak(data, position + 8, boxEnd);
            }
            position = boxEnd;
        }
    }

    private void parseTrak(byte[] data, int start, int end) {
        String trackId = null;
        int width = MediaFormat.NO_VALUE;
        int height = MediaFormat.NO_VALUE;
        String handler = null;
        String language = null;
        for (int position = start; position + 8 <= end; ) {
            int boxEnd = boxEnd(data, position, end);
            if (boxEnd < 0) {
                return;
            }
            String type = boxType(data, position);
            if (type.equals("tkhd")) {
                boolean version1 = data[position + 8] == 1;
                int sizeOffset = position + (version1 ? 96 : 84);
                if (boxEnd - position >= (version1 ? 32 : 24)) {
                    trackId = String.valueOf(readUnsignedInt(data, position + (version1 ? 28 : 20)));
                }
                if (sizeOffset + 8 <= boxEnd) {
                    // 16.16 fixed point.
                    width = (int) (readUnsignedInt(data, sizeOffset) >> 16);
                    height = (int) (readUnsignedInt(data, sizeOffset + 4) >> 16);
                }
            } else if (type.equals("mdia")) {
                for (int inner = position + 8; inner + 8 <= boxEnd; ) {
                    int innerEnd = boxEnd(data, inner, boxEnd);
                    if (innerEnd < 0) {
                        break;
                    }
                    String innerType = boxType(data, inner);
                    if (innerType.equals("hdlr") && innerEnd - inner >= 20) {
                        handler = boxType(data, inner + 12);
                    } else if (innerType.equals("mdhd")) {
                        int languageOffset = inner + (data[inner + 8] == 1 ? 40 : 28);
                        if (languageOffset + 2 <= innerEnd) {
                            language = decodeLanguage(((data[languageOffset] & 0xFF) << 8) | (data[languageOffset + 1] & 0xFF));
                        }
                    }
                    inner = innerEnd;
                }
            }
            position = boxEnd;
        }
        int trackType;
        String mimeType;
        if ("vide".equals(handler)) {
            trackType = TYPE_VIDEO;
            // A generic container type, whereas ExoPlayer's MP4 extractor gives the codec's type
            // from the sample description, such as video/avc or audio/mp4a-latm.
            mimeType = "video/mp4";
        } else if ("soun".equals(handler)) {
            trackType = TYPE_AUDIO;
            mimeType = "audio/mp4";
            width = MediaFormat.NO_VALUE;
            height = MediaFormat.NO_VALUE;
        } else if ("text".equals(handler) || "sbtl".equals(handler) || "subt".equals(handler)) {
            trackType = TYPE_TEXT;
            mimeType = "application/mp4";
        } else {
            return;
        }
        // No codec data, sample rate or channel count is filled in here, whereas ExoPlayer's
        // extractor reads these from the sample description.
        formatsByType.get(trackType).add(new MediaFormat(trackId, mimeType, MediaFormat.NO_VALUE, language,
                width > 0 ? width : MediaFormat.NO_VALUE, height > 0 ? height : MediaFormat.NO_VALUE));
    }

    /** Three 5-bit letters offset by 0x60; "und" (undetermined) gives null. */
    private static String decodeLanguage(int packed) {
        char[] letters = {
                (char) (((packed >> 10) & 0x1F) + 0x60),
                (char) (((packed >> 5) & 0x1F) + 0x60),
                (char) ((packed & 0x1F) + 0x60)};
        String language = new String(letters);
        for (char letter : letters) {
            if (letter < 'a' || letter > 'z') {
                return null;
            }
        }
        return language.equals("und") ? null : language;
    }

    /** The end of the box at position, or -1 if it does not fit within end. */
    private static int boxEnd(byte[] data, int position, int end) {
        long size = readUnsignedInt(data, position);
        int headerSize = 8;
        if (size == 1 && position + 16 <= end) {
            size = readLong(data, position + 8);
            headerSize = 16;
        } else if (size == 0) {
            size = end - position;
        }
        if (size < headerSize || position + size > end) {
            return -1;
        }
        return (int) (position + size);
    }

    private static String boxType(byte[] data, int position) {
        char[] type = new char[4];
        for (int i = 0; i < 4; i++) {
            type[i] = (char) (data[position + 4 + i] & 0xFF);
        }
        return new String(type);
    }

    private static long readUnsignedInt(byte[] data, int position) {
        return ((data[position] & 0xFFL) << 24) | ((data[position + 1] & 0xFFL) << 16)
                | ((data[position + 2] & 0xFFL) << 8) | (data[position + 3] & 0xFFL);
    }

    private static long readLong(byte[] data, int position) {
        return (readUnsignedInt(data, position) << 32) | readUnsignedInt(data, position + 4);
    }

    /**
     * Reads length bytes into the start of buffer. At the end of the input before the first byte it
     * returns false if endAllowed, and otherwise, like an end partway, throws EOFException.
     */
    private boolean readFully(byte[] buffer, int length, boolean endAllowed) throws IOException {
        int done = 0;
        while (done < length) {
            int count = dataSource.read(buffer, done, length - done);
            if (count == -1) {
                if (done == 0 && endAllowed) {
                    return false;
                }
                throw new EOFException("The file ends inside a box header");
            }
            done += count;
        }
        return true;
    }

    private void skip(long length) throws IOException {
        byte[] scratch = new byte[8192];
        long left = length;
        while (left > 0) {
            int count = dataSource.read(scratch, 0, (int) Math.min(scratch.length, left));
            if (count == -1) {
                throw new EOFException("The file ends inside a box");
            }
            left -= count;
        }
    }

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }
}
