/*
 * Loads one page of image or video rows from MediaStore, newest first by _ID, on a TaskExecutor
 * background task. Each row becomes a LocalMedia through buildMedia, and rows with a missing file
 * are dropped. The resulting list goes to a MediaLoadCallback from onSuccess. Paging uses a
 * query-args Bundle on Android R and above, and raw LIMIT/OFFSET text inside the sort order on
 * older versions. loadMedia resets the shared cancelled flag, and onSuccess checks it before
 * delivering.
 */
package com.mirotix.flutterpluginimagepicker.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.base.Preconditions;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;
import com.mirotix.flutterpluginimagepicker.bean.LocalMediaData;
import com.mirotix.flutterpluginimagepicker.callback.MediaLoadCallback;
import com.mirotix.flutterpluginimagepicker.util.TaskExecutor;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体数据加载类
 * 需要自己调用cancel方法结束异步任务
 */
public class MediaLoader {

    /**
     * Passed as mediaNum in every LocalMediaData built here.
     */
    private int totalCount = 0;

    /**
     * buildMedia reads columns by position, so this order (path 0 through _ID 7) must stay in step
     * with its getString and getInt indexes.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns._ID,
    };

    /**
     * The first eight columns match IMAGE_PROJECTION so buildMedia's indexes work for both types;
     * DURATION at index 8 is read only for videos.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DURATION
    };

    private static final String COUNT_KEY = "count";

    /**
     * 已取消
     */
    private boolean cancelled;

    private Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * 加载图片
     *
     * @param type     类型 image  video
     * @param page     请求页码
     * @param callback 回调
     */
    public void loadMedia(MediaType type, int page, MediaLoadCallback<LocalMedia> callback) {
        // Uses DEFAULT_SIZE (60) as both limit and pageSize, so page 2 skips 60 rows and returns
        // up to 60.
        loadMedia(type, page, ThumbnailConfig.DEFAULT_SIZE, ThumbnailConfig.DEFAULT_SIZE, callback);
    }


    /**
     * page is 1-based, and -1 loads every row with no paging. limit caps the rows per page, and
     * the offset is (page - 1) * pageSize. For example, page 3 with pageSize 60 skips 120 rows.
     */
    public void loadMedia(MediaType type, int page, int limit, int pageSize, MediaLoadCallback<LocalMedia> callback) {
        // Clears any earlier cancellation so this load's result is delivered.
        cancelled = false;

        TaskExecutor.execute(new TaskExecutor.LoadTask<LocalMediaData>() {
            @Override
            public LocalMediaData doInBackground() throws Throwable {
                boolean isNext = false;
                List<LocalMedia> dataList = new ArrayList<>();
                Cursor data = null;
                Uri contentUri;
                String[] projection;
                try {
                    if (type == MediaType.Video) {
                        projection = VIDEO_PROJECTION;
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        projection = IMAGE_PROJECTION;
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    ContentResolver contentResolver = context.getContentResolver();
                    // On R and above, sort and limit travel in a Bundle built by buildQueryArgs;
                    // below R, the limit and offset are appended to the sort order string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String orderBy = MediaStore.Files.FileColumns._ID + " DESC";
                        data = contentResolver.query(contentUri, projection, buildQueryArgs(orderBy, limit, page, pageSize), null);
                    } else {
                        String orderBy;
                        if (page == -1) {
                            orderBy = MediaStore.Files.FileColumns._ID + " DESC";
                        } else {
                            // Example: with page 2, limit 60 and pageSize 60, the sort order
                            // becomes "_id DESC limit 60 offset 60".
                            orderBy = MediaStore.Files.FileColumns._ID + " DESC limit " + limit + " offset " + (page - 1) * pageSize;
                        }
                        data = contentResolver.query(contentUri, projection, null, null, orderBy);
                    }

                    // A null cursor throws here, and the catch below then returns an empty list
                    // with isNext false.
                    Preconditions.checkNotNull(data);
                    // A count above zero guarantees a first row, so the do-while can read before
                    // advancing.
                    if (data.getCount() > 0) {
                        data.moveToFirst();
                        do {
                            LocalMedia localMedia = buildMedia(data, type);
                            if (localMedia != null) {
                                // Rows whose file no longer exists on disk are skipped, so a page
                                // can hold fewer items than limit.
                                File file = new File(localMedia.path);
                                if (file.exists()) {
                                    dataList.add(localMedia);
                                }
                            }
                        } while (data.moveToNext());
                    }
                    // Based on the raw row count before filtering. A page whose rows were all
                    // filtered out still reports more pages, and a page with zero rows ends
                    // paging.
                    isNext = data.getCount() > 0;
                    data.close();
                } catch (Exception e) {
                    // On any failure, the rows collected so far are still returned, and isNext
                    // stays false when the failure came before it was set.
                    e.printStackTrace();
                    if (data != null) {
                        data.close();
                    }
                }
                return new LocalMediaData(isNext, dataList, totalCount);
            }

            @Override
            public void onSuccess(LocalMediaData result) {
                // While cancelled is true, the finished result is discarded without calling back.
                if (cancelled) {
                    return;
                }
                // A null callback or null result means nothing is delivered.
                if (callback != null && result != null) {
                    callback.onLoaded(result.data, page, result.isHasNextMore);
                }
            }
        });

    }

    /**
     * 有效性校验
     */
    @Nullable
    private LocalMedia buildMedia(Cursor cursor, MediaType type) {
        // Fills a LocalMedia from the current cursor row by column index. It returns null for a
        // video whose type is not video/mp4 and for an empty path or MIME type.
        LocalMedia localMedia = new LocalMedia();
        localMedia.path = cursor.getString(0);
        localMedia.size = cursor.getLong(1);
        localMedia.width = cursor.getInt(2);
        localMedia.height = cursor.getInt(3);
        localMedia.mimeType = cursor.getString(4);
        if (localMedia.mimeType != null) {
            // Normalizing means a stored " VIDEO/MP4" still equals "video/mp4" in the check below.
            localMedia.mimeType = localMedia.mimeType.trim().toLowerCase();
        }
        localMedia.title = cursor.getString(5);
        localMedia.addTime = cursor.getLong(6);
        localMedia.id = cursor.getInt(7);
        if (type == MediaType.Video) {
            // Only MP4 videos are kept; the duration column is read only after that check passes.
            if (!"video/mp4".equals(localMedia.mimeType)) {
                return null;
            }
            localMedia.duration = cursor.getInt(8);
        }
        // 必要的属性验证: 路径和 mimeType 不能为空
        if (TextUtils.isEmpty(localMedia.path)) {
            Timber.d("invalid path:%s", localMedia.path);
            return null;
        }
        if (TextUtils.isEmpty(localMedia.mimeType)) {
            Timber.d("invalid mimeType:%s", localMedia.mimeType);
            return null;
        }
        String fileName = extractFileName(localMedia.path);
        // Replaces the MediaStore title with the last path segment; for example,
        // "/sdcard/DCIM/a.jpg" gives "a.jpg".
        localMedia.title = fileName;
        return localMedia;
    }

    public void cancel() {
        // Passes TaskExecutor's pool to TaskExecutor.cancel.
        TaskExecutor.cancel(TaskExecutor.getPool());
    }


    /**
     * Used only on R and above. The limit string has the form "limit offset N"; for example, limit
     * 60, page 3 and pageSize 60 give "60 offset 120". Page -1 leaves the limit out, so every row
     * is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private Bundle buildQueryArgs(String orderBy, int limit, int page, int pageSize) {
        Bundle queryArgs = new Bundle();
        // 排序
        if (!TextUtils.isEmpty(orderBy)) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
        }
        // 分页，-1不需要分页
        if (page != -1) {
            String limitOffset = limit + " offset " + (page - 1) * pageSize;
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limitOffset);
        }
        return queryArgs;
    }

    /**
     * @return 从文件链接里截取出文件名
     */
    public String extractFileName(String url) {
        // A null or empty input gives "". Input with no slash also gives "" rather than the whole
        // string, and a trailing slash yields "".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf("/");
        return index != -1 ? url.substring(index + 1) : "";
    }


}
