package app.download;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import network.HttpClients;

/**
 * Streams one URL into a ".partial" file next to the target and resumes from that file's length.
 * The data is renamed into place only after the read finishes and is synced.
 */
public abstract class DirectDownloader {

    public static volatile EngineHolder sharedClient;
    public static final Object lock = new Object();

    /**
     * Throws HttpException for a failed status or a text/HTML reply, and DownloadException for a
     * bad file name or a failed rename.
     */
    public static S4.i download(DownloadRequest request, DownloadListener listener, DirectDownloadContinuation continuation) throws HttpException, DownloadException, IOException {
        String tag = request.tag;
        Log.i("DirectDownloader", tag + ": start download → targetDir=" + request.targetDir + " anime='" + request.animeTitle + "' file='" + request.fileName + "' url=" + request.url);
        File animeDir = new File(request.targetDir, FileNames.sanitizeFileName(request.animeTitle));
        if (!animeDir.exists()) {
            animeDir.mkdirs();
        }
        File targetFile = new File(animeDir, request.fileName);
        File partialFile = new File(animeDir, request.fileName + ".partial");
        // Canonical paths reject names like "../x" that would leave the per-title directory. The
        // partial name is checked too, because it adds a suffix.
        if (!isInside(animeDir, targetFile) || !isInside(animeDir, partialFile)) {
            throw new DownloadException("Invalid file name '" + request.fileName + "'");
        }
        // A finished file is removed first so the final rename has no existing target to collide
        // with.
        if (targetFile.exists()) {
            Log.w("DirectDownloader", tag + ": overwriting existing " + targetFile.getName());
            targetFile.delete();
        }
        // The partial's length is the resume offset given to buildRequest. 0 means the whole file
        // is fetched.
        long existingBytes = partialFile.exists() ? partialFile.length() : 0L;
        x3.n_2 httpRequest = DownloadEngine.buildRequest(request.url, request.referer, existingBytes);
        z5.s_2 client = HttpClients.client;
        D5.j_2 call = new D5.j_2(client, httpRequest, false);

        q5.b0_2 job = (q5.b0_2) continuation.getContext().get(q5.x_2.k);

        if (job != null) {
            CancelHandler cancelHandler = new CancelHandler(call, 0);
            ((q5.j0_2) job).E(true, new q5.M_2(cancelHandler, 1));
        }

        z5.w_2 response = call.f();
        Throwable responseError = null;
        try {
            int code = response.m;

            // 416 is taken to mean the partial already holds the whole file, so it is promoted
            // without reading any body.
            if (code == 416) {
                Log.w("DirectDownloader", tag + ": 416 — treating partial as complete");
                partialFile.renameTo(targetFile);
                DownloadListener.onStateChanged(listener, tag, DownloadStatus.COMPLETED, null, null, null, null, 60);
                return S4.i.a;
            }
            if (!response.c()) {
                throw new HttpException(code, "HTTP " + code + " for " + request.url);
            }
            String contentType = z5.w_2.a("Content-Type", response);
            if (contentType == null) {
                contentType = "";
            }
            // A text or HTML type is treated as an error page, not media. The partial is deleted
            // so a later attempt starts fresh.
            if (p5.r_2.s0(contentType, "text/", true) || p5.j_2.t0(contentType, "html", true)) {
                partialFile.delete();
                throw new HttpException(code, "Expired/invalid URL (Content-Type=" + contentType + ")");
            }
            z5.y_2 body = response.p;
            if (body == null) {
                throw new HttpException(code, "Empty response body");
            }
            // On 206 the body covers only the remainder, so bytes already on disk are added: 40 MB
            // on disk plus a 60 MB body gives 100 MB. On a full reply an unknown length becomes
            // -1.
            long totalBytes = body.c();
            if (code == 206) {
                if (totalBytes <= 0L) {
                    totalBytes = 0L;
                }
                totalBytes += existingBytes;
            } else if (totalBytes <= 0L) {
                totalBytes = -1L;
            }
            // Only 206 appends. Any other success truncates the partial and restarts the count at
            // zero.
            boolean isResume = code == 206;
            FileOutputStream out = new FileOutputStream(partialFile, isResume);

            Throwable streamError = null;
            try {
                byte[] buffer = new byte[65536];
                if (!isResume) {
                    existingBytes = 0L;
                }
                long speedWindowStartMs = System.currentTimeMillis();
                N5.k_2 source = body.m();
                long bytesSinceLastUpdate = 0L;
                long lastProgressMs = 0L;
                long downloaded = existingBytes;
                while (true) {
                    q5.A.g(continuation.getContext());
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
                        long elapsed = now - speedWindowStartMs;
                        // Bytes since the last report, scaled to per second: 1,000,000 bytes over
                        // 500 ms gives 2,000,000 B/s. lastProgressMs starts at 0, so the first
                        // chunk always reports.
                        long speed = elapsed > 0L ? (bytesSinceLastUpdate * 1000L) / elapsed : 0L;
                        listener.onProgress(tag, downloaded, totalBytes, speed);
                        speedWindowStartMs = now;
                        lastProgressMs = now;
                        bytesSinceLastUpdate = 0L;
                    }
                }
                // Flushes the data to storage before the rename, so a completed target never
                // points at bytes that are only buffered.
                out.getFD().sync();
            } catch (Throwable t) {
                streamError = t;
                throw t;
            } finally {
                R2.e_2.h(out, streamError);
            }

            // If the rename fails, the partial stays in place for the next attempt.
            if (!partialFile.renameTo(targetFile)) {
                throw new DownloadException("Failed to rename " + partialFile.getName() + " → " + targetFile.getName());
            }
            long fileSize = targetFile.length();
            // The final report uses the size read back from disk as both done and total.
            listener.onProgress(tag, fileSize, fileSize, 0L);
            DownloadListener.onStateChanged(listener, tag, DownloadStatus.COMPLETED, null, null, targetFile.getAbsolutePath(), new Long(fileSize), 12);
            Log.i("DirectDownloader", tag + ": completed → " + targetFile.getAbsolutePath());
            return S4.i.a;
        } catch (Throwable t) {
            responseError = t;
            throw t;
        } finally {
            R2.e_2.h(response, responseError);
        }
    }

    /**
     * The added separator stops a sibling such as "/dl/Show2" from passing as inside "/dl/Show".
     * The directory itself never counts as inside.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Specific status codes map first. 5xx, 408 and 429 are retryable, and any other code gets a
     * key built from the "download.http_" prefix.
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
                return new RetryableError(io.sentry.a_2.d(code, "download.server_error_"));
            }
            if (code == 408 || code == 429) {
                return new RetryableError(io.sentry.a_2.d(code, "download.http_"));
            }
            return new CodedError(io.sentry.a_2.d(code, "download.http_"));
        }
        if (e instanceof DownloadException) {
            return new CodedError("download.io_error");
        }

        // Walks the whole cause chain, because ENOSPC may be wrapped or appear only in the message
        // text.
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
            if (p5.j_2.t0(msg, "ENOSPC", true) || p5.j_2.t0(msg, "No space left", true)) {
                return NoSpaceError.INSTANCE;
            }
            throwable = throwable.getCause();
        }

        // This must come before the IOException test, because SocketTimeoutException is an
        // IOException.
        if (e instanceof SocketTimeoutException) {
            return new RetryableError("download.timeout");
        }

        if (e instanceof IOException) {
            return IoFailure.INSTANCE;
        }
        return new CodedError("download.unexpected");
    }
}
