package app.download;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import app.network.HttpClientHolder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;
import okio.BufferedSource;

public abstract class DirectDownloader {

    public static volatile EngineHolder holder;
    public static final Object lock = new Object();

    /**
     * Blocks the calling thread, since call.execute and the read loop are synchronous. Throws
     * HttpException for a non-success status or a text body, and DownloadException for a bad name
     * or a failed rename.
     */
    public static Unit download(DownloadRequest request, DownloadListener listener, Continuation continuation)
            throws HttpException, DownloadException, IOException {
        String tag = request.taskId;
        Log.i("DirectDownloader", tag + ": start download → targetDir=" + request.targetDir + " anime='" + request.animeTitle + "' file='" + request.fileName + "' url=" + request.url);
        File animeDir = new File(request.targetDir, FileNames.sanitizeFileName(request.animeTitle));
        if (!animeDir.exists()) {
            animeDir.mkdirs();
        }
        File targetFile = new File(animeDir, request.fileName);
        File partialFile = new File(animeDir, request.fileName + ".partial");
        // A fileName such as ../x canonicalizes outside animeDir and is rejected before any file
        // is touched.
        if (!isInside(animeDir, targetFile) || !isInside(animeDir, partialFile)) {
            throw new DownloadException("Invalid file name '" + request.fileName + "'");
        }
        if (targetFile.exists()) {
            Log.w("DirectDownloader", tag + ": overwriting existing " + targetFile.getName());
            targetFile.delete();
        }
        // The partial file's length becomes the resume offset passed to buildRequest; 0 means a
        // fresh download.
        long existingBytes = partialFile.exists() ? partialFile.length() : 0L;
        Request httpRequest = DownloadEngine.buildRequest(request.url, request.referer, existingBytes);
        OkHttpClient client = HttpClientHolder.client;
        RealCall call = new RealCall(client, httpRequest, false);

        Job job = continuation.getContext().get(Job.Key);

        // onCancelling=true runs CancelHandler as soon as the Job begins cancelling, and at once
        // if it already has; without a Job nothing is registered.
        if (job != null) {
            CancelHandler cancelHandler = new CancelHandler(call, 0);
            job.invokeOnCompletion(true, true, cancelHandler);
        }

        Response response = call.execute();
        Throwable responseError = null;
        try {
            int code = response.code();

            // Treats 416 as a sign that the partial file already holds every byte, so COMPLETED is
            // reported with no path or size.
            if (code == 416) {
                Log.w("DirectDownloader", tag + ": 416 — treating partial as complete");
                partialFile.renameTo(targetFile);
                listener.onStateChanged(tag, DownloadStatus.COMPLETED, null, null, null, null);
                return Unit.INSTANCE;
            }
            if (!response.isSuccessful()) {
                throw new HttpException(code, "HTTP " + code + " for " + request.url);
            }
            String contentType = response.header("Content-Type");
            if (contentType == null) {
                contentType = "";
            }
            // A text or HTML body in place of media counts as an expired link, and the partial is
            // deleted so the next attempt starts at byte 0.
            if (StringsKt.startsWith(contentType, "text/", true) || StringsKt.contains(contentType, "html", true)) {
                partialFile.delete();
                throw new HttpException(code, "Expired/invalid URL (Content-Type=" + contentType + ")");
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new HttpException(code, "Empty response body");
            }
            // For 206, contentLength counts only the remaining bytes, so existingBytes is added:
            // 1000 remaining after 500 existing gives 1500, and an unknown (-1) length gives 500.
            // For 200, an unknown length stays -1.
            long totalBytes = body.contentLength();
            if (code == 206) {
                if (totalBytes <= 0L) {
                    totalBytes = 0L;
                }
                totalBytes += existingBytes;
            } else if (totalBytes <= 0L) {
                totalBytes = -1L;
            }
            boolean isResume = code == 206;
            // Appends only on 206. A 200 carries the whole file, so the partial is truncated and
            // the counter is reset below.
            FileOutputStream out = new FileOutputStream(partialFile, isResume);

            Throwable streamError = null;
            try {
                byte[] buffer = new byte[65536];
                if (!isResume) {
                    existingBytes = 0L;
                }
                long speedWindowStartMs = System.currentTimeMillis();
                BufferedSource source = body.source();
                long bytesSinceLastUpdate = 0L;
                long lastProgressMs = 0L;
                long downloaded = existingBytes;
                while (true) {
                    // Throws CancellationException once the Job is cancelled. The finally blocks
                    // then close the stream and response and leave the partial in place, so a
                    // later call resumes from its length.
                    JobKt.ensureActive(continuation.getContext());
                    int read = source.read(buffer, 0, 65536);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    bytesSinceLastUpdate += read;
                    long now = System.currentTimeMillis();

                    // Report progress at most every 500 ms.
                    if (now - lastProgressMs >= 500L) {
                        // lastProgressMs starts at 0, so the first chunk always reports. Speed is
                        // bytes per second over the window: 131072 bytes in 250 ms gives
                        // 131072*1000/250 = 524288.
                        long elapsed = now - speedWindowStartMs;
                        long speed = elapsed > 0L ? (bytesSinceLastUpdate * 1000L) / elapsed : 0L;
                        listener.onProgress(tag, downloaded, totalBytes, speed);
                        speedWindowStartMs = now;
                        lastProgressMs = now;
                        bytesSinceLastUpdate = 0L;
                    }
                }
                // Pushes the written bytes to storage before the rename.
                out.getFD().sync();
            } catch (Throwable t) {
                streamError = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(out, streamError);
            }

            if (!partialFile.renameTo(targetFile)) {
                throw new DownloadException("Failed to rename " + partialFile.getName() + " → " + targetFile.getName());
            }
            long fileSize = targetFile.length();
            listener.onProgress(tag, fileSize, fileSize, 0L);
            listener.onStateChanged(
                    tag, DownloadStatus.COMPLETED, null, null, targetFile.getAbsolutePath(), Long.valueOf(fileSize));
            Log.i("DirectDownloader", tag + ": completed → " + targetFile.getAbsolutePath());
            return Unit.INSTANCE;
        } catch (Throwable t) {
            responseError = t;
            throw t;
        } finally {
            // closeFinally closes the response and adds any close failure as suppressed to the
            // error being thrown.
            CloseableKt.closeFinally(response, responseError);
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symlinks. The trailing separator stops
     * /d/show from matching /d/show2/x.
     */
    static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Checks, in order, the HTTP status, DownloadException, ENOSPC anywhere in the cause chain, a
     * timeout, and then any IOException. Timeout must come first, since SocketTimeoutException is
     * an IOException. For example, 503 maps to a retryable server_error_503, while 418 maps to a
     * plain http_418.
     */
    public static DownloadError toDownloadError(Exception e) {
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code;
            if (code == 401) {
                return new CodedError("download.auth_required");
            }
            if (code == 403) {
                return new CodedError("download.forbidden");
            }
            if (code == 410) {
                return new CodedError("download.gone");
            }
            if (code == 416) {
                return new CodedError("download.range_not_satisfiable");
            }
            if (code == 404) {
                return new NotFoundError();
            }
            if (500 <= code && code < 600) {
                return new RetryableError("download.server_error_" + code);
            }
            if (code == 408 || code == 429) {
                return new RetryableError("download.http_" + code);
            }
            return new CodedError("download.http_" + code);
        }
        if (e instanceof DownloadException) {
            return new CodedError("download.io_error");
        }

        // Walks the cause chain so a disk-full error wrapped in another exception is still found,
        // either by errno or by message text.
        Throwable throwable = e;
        while (throwable != null) {
            if (throwable instanceof ErrnoException) {
                ErrnoException errnoException = (ErrnoException) throwable;
                if (errnoException.errno == OsConstants.ENOSPC) {
                    return NoSpaceError.INSTANCE;
                }
            }
            String msg = throwable.getMessage();
            if (msg == null) {
                msg = "";
            }
            if (StringsKt.contains(msg, "ENOSPC", true) || StringsKt.contains(msg, "No space left", true)) {
                return NoSpaceError.INSTANCE;
            }
            throwable = throwable.getCause();
        }

        if (e instanceof SocketTimeoutException) {
            return new RetryableError("download.timeout");
        }

        if (e instanceof IOException) {
            return IoFailure.INSTANCE;
        }
        return new CodedError("download.unexpected");
    }
}
