// Stand-in for the device's media store (the provider behind MediaStore, authority "media"): it
// answers image and video queries from the files on the device's shared storage. Each file it
// finds gets the next id (older files first, then by name), so newer finds have higher ids; like a store that has not rescanned, it
// keeps the rows of files deleted since. Paging comes from the sort string ("... limit N offset M")
// or from the query arguments of API 30.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final Pattern LIMIT = Pattern.compile("(?i)(?:limit\\s+)?(\\d+)(?:\\s+offset\\s+(\\d+))?\\s*$");
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        for (String[] type : new String[][]{{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"mp4", "video/mp4"},
                {"3gp", "video/3gpp"}, {"webm", "video/webm"}, {"mkv", "video/x-matroska"}, {"mov", "video/quicktime"}}) {
            TYPES.put(type[0], type[1]);
        }
    }

    private final Map<String, Object[]> rows = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle args = new Bundle();
        if (sortOrder != null) {
            Matcher limit = Pattern.compile("(?i)\\s+limit\\s+.*$").matcher(sortOrder);
            if (limit.find()) {
                args.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit.group().trim());
                sortOrder = sortOrder.substring(0, limit.start());
            }
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }
        return query(uri, projection, args, null);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        scan(Environment.getExternalStorageDirectory());
        // Any URI with a video segment reads videos and any other URI reads images, whereas the
        // real store keeps audio and files tables apart.
        boolean video = uri.getPathSegments().contains("video");
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : rows.values()) {
            if (((String) row[4]).startsWith(video ? "video/" : "image/")) {
                found.add(row);
            }
        }
        String sort = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        boolean descending = sort != null && sort.toUpperCase(Locale.ROOT).contains("DESC");
        // Rows are ordered only by _ID, descending if the sort string contains DESC; the column
        // named in it is ignored, unlike the real store.
        found.sort((a, b) -> descending ? Long.compare((long) b[7], (long) a[7]) : Long.compare((long) a[7], (long) b[7]));
        String limit = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit != null) {
            Matcher matcher = LIMIT.matcher(limit.trim());
            if (matcher.find()) {
                int count = Integer.parseInt(matcher.group(1));
                int offset = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
                found = found.subList(Math.min(offset, found.size()), Math.min(offset + count, found.size()));
            }
        }
        List<String> columns = Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DURATION);
        String[] asked = projection == null ? columns.toArray(new String[0]) : projection;
        MatrixCursor cursor = new MatrixCursor(asked);
        for (Object[] row : found) {
            Object[] values = new Object[asked.length];
            for (int i = 0; i < asked.length; i++) {
                int column = columns.indexOf(asked[i]);
                values[i] = column < 0 ? null : row[column];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Adds a row for each picture or video file not seen before. */
    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            if (type == null || rows.containsKey(file.getPath())) {
                continue;
            }
            int width = 0;
            int height = 0;
            long duration = 0;
            if (type.startsWith("image/")) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                width = Math.max(bounds.outWidth, 0);
                height = Math.max(bounds.outHeight, 0);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getPath());
                    width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (RuntimeException e) {
                    // a video the decoder cannot read keeps no size
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // nothing to free
                    }
                }
            }
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            rows.put(file.getPath(), new Object[]{file.getPath(), file.length(), width, height, type, title,
                    file.lastModified() / 1000, (long) rows.size() + 1, duration});
        }
    }

    private static int parse(String number) {
        return number == null ? 0 : Integer.parseInt(number);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the real provider returns the item's or directory's MIME
        // type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Always throws here, while the real store inserts a row and returns its URI.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
