/*
 * Runs one of many deferred actions chosen by an integer kind, so a single Runnable type can be
 * posted to executors, handlers or locks for all of them. The constructor only stores target, kind
 * and payload, and run() reads kind once and runs exactly one branch, casting target and payload
 * to the types that branch expects, so a mismatched pair fails with ClassCastException. Branches
 * cover lock-guarded chaining, export-stage completion, RTSP response and request handling,
 * one-time provider setup, thread setup around a task, future completion, Flutter result
 * reporting, and forwarding of video sizes and player events. The task holds no mutable state of
 * its own, and any shared state lives in the target objects.
 */
package app.dispatch

import B1.c0_2
import B1.d0_2
import B1.n0_2
import B1.v0_2
import B1.x0_2

import E0.I_2

import O0.N_2

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.StrictMode
import app.callbacks.ExportErrorTask
import app.callbacks.Transformer
import app.util.MediaUtil
import com.google.common.base.Joiner
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableListMultimap
import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet

import dev.kumoriya.exoplayer.downloads.KumoriyaDownloadService

import io.flutter.plugin.common.MethodChannel

import j0.M_2
import j0.r0_2

import java.util.Locale
import java.util.concurrent.Callable


import app.player.VideoPlayer
import app.download.DownloadManager
import app.download.DownloadListener
import kotlin.jvm.internal.Ref
import source.RendererEventRelay

/**
 * Runnable that performs one of several deferred actions: [kind] selects the action,
 * which is applied to [target] with [payload].
 */
class TypedTask(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {

    /**
     * Fixes kind at 7, so the task writes data to the writer when run; the list argument is
     * accepted but never stored.
     */
    constructor(writer: D5.n_2, data: ByteArray, list: List<*>) : this(writer, 7, data)

    /**
     * Kinds 0 to 28 have their own branches, and any other value, negative ones included, falls to
     * the final else branch, which casts target to Q.f_2.
     */
    override fun run() {
        when (kind) {
            // Calls t() before taking the lock, then calls b() and runs the nested task while
            // holding the monitor of lockHolder.a, so both execute as one step with respect to
            // other code synchronizing on that object. A nested kind-0 task takes its own lock
            // inside this one.
            0 -> {
                val owner = target as g_2
                val next = payload as TypedTask
                (owner.n as t_2).t()
                val lockHolder = owner.m as l_2
                synchronized(lockHolder.a) {
                    lockHolder.b()
                    next.run()
                }
            }
            1 -> {
                val loader = target as z_2
                val request = payload as U3.b_2
                loader.M.set(loader.v(request, loader.G, 0))
            }
            2 -> {
                val writer = target as d0_2
                val track = payload as x0_2
                writer.j.f(-1, c0_2(writer, track))
            }
            3 -> {
                (target as v0_2).i(payload as Bitmap)
            }
            // Completes one export step: processed inputs and encoder names are merged into the
            // exporter's result builder, currentExport is cleared, and exporter.state then picks
            // the next move.
            4 -> {
                val listener = target as ExportErrorTask
                @Suppress("UNCHECKED_CAST") val builder = payload as ImmutableList.Builder<Any>
                val holder = listener.sessionRef
                val built = builder.build()
                val names = listener.encoderNames
                val firstName = names.audio as String?
                val secondName = names.video as String?
                val exporter = holder.session as Transformer
                val resultBuilder = exporter.resultBuilder
                resultBuilder.processedInputs.addAll(built)
                // A null name leaves the builder's earlier value in place, so a step that reported
                // only one encoder does not erase the other.
                if (firstName != null) {
                    resultBuilder.audioEncoderName = firstName
                }
                if (secondName != null) {
                    resultBuilder.videoEncoderName = secondName
                }
                exporter.currentExport = null
                // The exporter's stage decides the path taken. Stage 1 moves to 2 and rebuilds the
                // composition, and stage 6 sets the optimization result before calling finishSuccess.
                val stage = exporter.state
                // Transitions by stage: 1 goes to 2 and rebuilds below, 2 clears pendingExport and
                // goes to 3, 3 goes to 4, 5 goes to 6, 6 records optimizationResult 1 and
                // finishes, and any other stage finishes directly.
                if (stage != 1) {
                    if (stage == 2) {
                        exporter.pendingExport = null
                        exporter.state = 3
                        n0_2.t
                        throw NullPointerException()
                    }
                    if (stage == 3) {
                        exporter.state = 4
                        throw NullPointerException()
                    }
                    if (stage != 5) {
                        if (stage == 6) {
                            resultBuilder.optimizationResult = 1
                            Transformer.finishSuccess(exporter)
                        } else {
                            Transformer.finishSuccess(exporter)
                        }
                        // Returning here keeps the stage-1 rebuild below from running after
                        // finishSuccess.
                        return
                    }
                    exporter.state = 6
                    val composition = exporter.composition
                    val firstItem = (composition.b[0] as B1.D_2).a[0] as B1.C_2
                    throw NullPointerException()
                }
                // The state is set before rebuilding, so the next completion of this step takes
                // the stage-2 branch.
                exporter.state = 2
                val composition = exporter.composition
                val integer: Int = 2
                // Every rebuilt sequence gets this same set, which holds only the value 2.
                val trackTypes = ImmutableSet.of(integer)
                val compositionBuilder = composition.b()
                val sequences = composition.b
                val newSequences = ArrayList<Any>()
                // Sequences and their items are copied in order, and only the first item of each
                // sequence gets a new clipping start, while the other items are copied unchanged.
                for (sequenceIndex in 0 until sequences.size) {
                    val items = (sequences[sequenceIndex] as B1.D_2).a
                    val newItems = ArrayList<Any>()
                    for (itemIndex in 0 until items.size) {
                        val item = items[itemIndex] as B1.C_2
                        val itemBuilder = item.a()
                        val mediaItem = item.a_3
                        if (itemIndex == 0) {
                            val clippingBuilder = mediaItem.e.a()
                            val startPosition = mediaItem.e.a
                            // The clipping start is computed from the converted zero offset plus
                            // the current start and converted back, and checkArgument throws
                            // IllegalArgumentException if the result is negative.
                            val clippedStart = MediaUtil.msToUs(MediaUtil.usToMs(0L) + startPosition)
                            Preconditions.checkArgument(clippedStart >= 0L)
                            clippingBuilder.a = clippedStart
                            val clipping = j0.w_2(clippingBuilder)
                            val mediaItemBuilder = mediaItem.a()
                            mediaItemBuilder.d = clipping.a()
                            itemBuilder.a = mediaItemBuilder.a()
                        }
                        newItems.add(B1.C_2(itemBuilder))
                    }
                    val sequenceBuilder = H_2(trackTypes)
                    (sequenceBuilder.k as ImmutableList.Builder<Any>).addAll(newItems)
                    newSequences.add(B1.D_2(sequenceBuilder))
                }
                // The rebuilt sequences replace the composition's sequences in their original
                // order before the builder is finished.
                compositionBuilder.c(newSequences)
                compositionBuilder.a()
                val current = exporter.pendingExport
                // The pending export must exist and be in mode 1: the !! throws
                // NullPointerException if it is null, and checkState throws IllegalStateException
                // for any other mode. It is then moved to mode 2.
                Preconditions.checkState(current!!.mode == 1)
                current.mode = 2
                throw NullPointerException()
            }
            5 -> {
                val target5 = target as D4.b_2
                val payload5 = payload as ArrayList<*>
                target5.k.success(payload5)
            }
            // Handles one message given as a list of lines: a first line matching statusPattern is
            // a response to a pending request, and any other first line is a request from the
            // peer, which is answered with a 405 status.
            6 -> {
                val handler = target as E0.n_2.Listener
                @Suppress("UNCHECKED_CAST")
                val lines = payload as ImmutableList<*> as List<Any?>
                val client = handler.l as E0.n_2
                val sender = client.p
                val pending = client.o
                val statusPattern = E0.C_2.b
                if (statusPattern.matcher(lines[0] as CharSequence).matches()) {
                    val matcher = statusPattern.matcher(lines[0] as CharSequence)
                    Preconditions.checkArgument(matcher.matches())
                    val codeText: String = matcher.group(1)
                    val statusCode = Integer.parseInt(codeText)
                    // Headers are the lines between the first line and the first empty line, and
                    // the body is everything after that empty line. For lines [status, "CSeq: 3",
                    // "", "v=0"], blankIndex is 2, headerLines is ["CSeq: 3"] and body is "v=0".
                    var blankIndex = lines.indexOf("")
                    // A message with no empty line (index -1), or with the empty line first,
                    // throws IllegalArgumentException here, outside the try below.
                    Preconditions.checkArgument(blankIndex > 0)
                    val headerLines = lines.subList(1, blankIndex)
                    val headersBuilder = F2.i(6)
                    headersBuilder.E(headerLines)
                    val headers = E0.o_2(headersBuilder)
                    val separator = E0.C_2.h
                    val joiner = Joiner.on(separator)
                    // Skips the empty line itself so it is not joined into the body.
                    blankIndex++
                    val body = joiner.join(lines.subList(blankIndex, lines.size))
                    // CSeq ties the response to its pending request; a non-numeric value throws
                    // NumberFormatException, which is not caught in this branch.
                    val cseqText: String = headers.b("CSeq")
                    val cseq = Integer.parseInt(cseqText)
                    val errorListener = client.j
                    // A response whose CSeq has no pending entry is ignored, and a matched entry
                    // is removed, so a repeated response with the same CSeq is ignored too.
                    val request = pending.get(cseq) as E0.D_2?
                    if (request != null) {
                        pending.remove(cseq)
                        val method = request.b
                        // Every non-error path returns from run, so the report after the catches
                        // runs only when an M_2 or IllegalArgumentException was caught.
                        val error: Exception = try {
                            // Status handling: 200 goes to the per-method switch below, 401 may
                            // retry with credentials, 461 and 301/302 have their own paths, and
                            // any other code is reported as the method name plus the code, such as
                            // the name followed by " 404".
                            if (statusCode != 200) {
                                if (statusCode != 401) {
                                    if (statusCode != 461) {
                                        if (statusCode != 301 && statusCode != 302) {
                                            val message = E0.C_2.g(method) + " " + statusCode
                                            E0.n_2.a(client, E0.v_2(message))
                                            return
                                        }
                                        // A redirect resets x to 0 unless it is -1, which is kept.
                                        if (client.x != -1) {
                                            client.x = 0
                                        }
                                        val location = headers.b("Location")
                                        if (location == null) {
                                            errorListener.g("Redirection without new location.", null)
                                            return
                                        }
                                        // The redirect target replaces q, credentials found in the
                                        // new URI replace s only when present, and a method-2
                                        // request accepting application/sdp is sent to the new URI
                                        // with the current session t.
                                        client.q = Uri.parse(location)
                                        val credentials = E0.C_2.d(client.q)
                                        if (credentials != null) {
                                            client.s = credentials
                                        }
                                        val uri = client.q
                                        val session = client.t
                                        sender.u(
                                            sender.l(
                                                2, session,
                                                ImmutableMap.of("Accept", "application/sdp"),
                                                uri
                                            )
                                        )
                                        return
                                    }
                                    val message = E0.C_2.g(method) + " " + statusCode
                                    val transport: String = request.c.b("Transport")
                                    E0.n_2.a(
                                        client,
                                        if (method == 10 && !transport.contains("TCP")) E0.w_2(message) else E0.v_2(message)
                                    )
                                    return
                                }
                                // A 401 is retried only once: this path needs credentials in s and
                                // z still false, and setting z to true sends a second 401 to the
                                // error report below.
                                if (client.s != null && !client.z) {
                                    val authHeaders = headers.a.get(E0.o_2.a("WWW-Authenticate"))
                                    // An empty header list throws M_2, which the catch below turns
                                    // into a reported error.
                                    if (authHeaders.isEmpty()) {
                                        throw M_2.b("Missing WWW-Authenticate header in a 401 response.", null)
                                    }
                                    // use the first challenge whose scheme is 2, else the last one
                                    var challengeIndex = 0
                                    // Stops at the first challenge whose parsed k is 2; if none
                                    // has it, w keeps the last parsed one. With challenges parsing
                                    // to k 1 then 2, the loop stops at index 1.
                                    while (challengeIndex < authHeaders.size) {
                                        client.w = E0.C_2.e(authHeaders[challengeIndex] as String)
                                        if (client.w.k == 2) {
                                            break
                                        }
                                        challengeIndex++
                                    }
                                    // t() is called only after w holds the chosen challenge.
                                    sender.t()
                                    client.z = true
                                    return
                                }
                                val message = E0.C_2.g(method) + " " + statusCode
                                E0.n_2.a(client, E0.v_2(message))
                                return
                            }
                            // Successful responses are handled by request method; methods 1, 3, 7,
                            // 8, 9, 11 and 12 need no action, and an unknown method throws
                            // IllegalStateException, which neither catch below handles.
                            when (method) {
                                1, 3, 7, 8, 9, 11, 12 -> return
                                2 -> {
                                    // The body is parsed and handed to handler.C together with the
                                    // response headers.
                                    val description = I_2.a(body)
                                    handler.C(E0.n_2.DescribeResponse(headers, 9, description))
                                    return
                                }
                                4 -> {
                                    // Once v is set nothing more happens; otherwise a non-empty
                                    // Public list without 2 is reported as an error, while an
                                    // empty or missing list still lets the method-2 request go
                                    // out.
                                    val supportedMethods: List<*> = ImmutableList.copyOf(E0.C_2.b(headers.b("Public")))
                                    if (client.v != null) {
                                        return
                                    }
                                    if (!supportedMethods.isEmpty() && !supportedMethods.contains(2)) {
                                        errorListener.g("DESCRIBE not supported.", null)
                                        return
                                    }
                                    val uri = client.q
                                    val session = client.t
                                    sender.u(
                                        sender.l(
                                            2, session,
                                            ImmutableMap.of("Accept", "application/sdp"),
                                            uri
                                        )
                                    )
                                    return
                                }
                                5 -> {
                                    handler.D()
                                    return
                                }
                                6 -> {
                                    val rangeHeader = headers.b("Range")
                                    // A missing Range header falls back to E_2.c.
                                    val range = if (rangeHeader == null) E0.E_2.c else E0.E_2.a(rangeHeader)
                                    // A malformed RTP-Info header gives an empty timing list
                                    // instead of failing the whole response.
                                    val trackTimings = try {
                                        val rtpInfo = headers.b("RTP-Info")
                                        if (rtpInfo == null) {
                                            ImmutableList.of()
                                        } else {
                                            E0.F_2.a(client.q, rtpInfo)
                                        }
                                    } catch (parseError: M_2) {
                                        ImmutableList.of()
                                    }
                                    val timingList = ImmutableList.copyOf(trackTimings)
                                    val sessionState = client.x
                                    // The state must be 1 or 2 (otherwise IllegalStateException),
                                    // and it becomes 2.
                                    Preconditions.checkState(sessionState == 1 || sessionState == 2)
                                    client.x = 2
                                    if (client.v == null) {
                                        // The keep-alive is created only once, with half of u as
                                        // its interval (u 60000 gives 30000), and its l flag keeps
                                        // it from being posted twice.
                                        val interval = client.u / 2L
                                        val keepAlive = E0.l_2(client, interval)
                                        client.v = keepAlive
                                        if (!keepAlive.l) {
                                            keepAlive.l = true
                                            keepAlive.j.postDelayed(keepAlive, interval)
                                        }
                                    }
                                    client.B = -9223372036854775807L
                                    // The range start is converted with msToUs and passed with the
                                    // track timings to k.e.
                                    client.k.e(MediaUtil.msToUs(range.a), timingList)
                                    return
                                }
                                // Both Session and Transport headers are required; a missing one
                                // throws M_2, which is caught and reported. x must not be -1, and
                                // then becomes 1 while t and u take the parsed session values
                                // before c() runs.
                                10 -> {
                                    val sessionHeader = headers.b("Session")
                                    val transportHeader = headers.b("Transport")
                                    if (sessionHeader == null || transportHeader == null) {
                                        throw M_2.b("Missing mandatory session or transport header", null)
                                    }
                                    val session = E0.C_2.c(sessionHeader)
                                    Preconditions.checkState(client.x != -1)
                                    client.x = 1
                                    client.t = session.l as String
                                    client.u = session.k
                                    client.c()
                                    return
                                }
                                else -> throw IllegalStateException()
                            }
                        } catch (parserError: M_2) {
                            // Caught parse and argument errors become the value of error and are
                            // reported through v_2.
                            parserError
                        } catch (argumentError: IllegalArgumentException) {
                            argumentError
                        }
                        E0.n_2.a(client, E0.v_2(error))
                    }
                } else {
                    // The request line must match pattern a, or IllegalArgumentException escapes
                    // run; the parsed method name, URI and body are discarded, and only CSeq
                    // shapes the reply.
                    val matcher = E0.C_2.a.matcher(lines[0] as CharSequence)
                    Preconditions.checkArgument(matcher.matches())
                    val methodName: String = matcher.group(1)
                    E0.C_2.a(methodName)
                    val uriText: String = matcher.group(2)
                    Uri.parse(uriText)
                    val blankIndex = lines.indexOf("")
                    Preconditions.checkArgument(blankIndex > 0)
                    val headerLines = lines.subList(1, blankIndex)
                    val headersBuilder = F2.i(6)
                    headersBuilder.E(headerLines)
                    val headers = E0.o_2(headersBuilder)
                    val separator = E0.C_2.h
                    Joiner.on(separator).join(lines.subList(blankIndex + 1, lines.size))
                    val cseqText: String = headers.b("CSeq")
                    var cseq = Integer.parseInt(cseqText)
                    val owner = sender.m_3 as E0.n_2
                    val userAgent = owner.l
                    val session = owner.t
                    // The reply headers are built from the request's CSeq together with owner.l
                    // and owner.t.
                    val responseHeadersBuilder = F2.i(cseq, userAgent, session)
                    val responseHeaders = E0.o_2(responseHeadersBuilder)
                    // requests from the server are answered with "Method Not Allowed"
                    val response = E0.m_2(405, responseHeaders, "")
                    val builtHeaders = response.l as E0.o_2
                    val status = response.k
                    // The reply must carry a CSeq header, or checkArgument throws
                    // IllegalArgumentException.
                    Preconditions.checkArgument(builtHeaders.b("CSeq") != null)
                    val outLines = ImmutableList.builderWithExpectedSize<String>(4)
                    // Codes missing from this table throw IllegalArgumentException; here the code
                    // is 405, giving "Method Not Allowed".
                    val reason = when (status) {
                        200 -> "OK"
                        461 -> "Unsupported Transport"
                        500 -> "Internal Server Error"
                        505 -> "RTSP Version Not Supported"
                        301 -> "Move Permanently"
                        302 -> "Move Temporarily"
                        400 -> "Bad Request"
                        401 -> "Unauthorized"
                        404 -> "Not Found"
                        405 -> "Method Not Allowed"
                        454 -> "Session Not Found"
                        455 -> "Method Not Valid In This State"
                        456 -> "Header Field Not Valid"
                        457 -> "Invalid Range"
                        else -> throw IllegalArgumentException()
                    }
                    Locale.US
                    // The reply is the status line, then one "name: value" line per header value,
                    // an empty line and the body, such as "RTSP/1.0 405 Method Not Allowed",
                    // "CSeq: 5", "", "".
                    outLines.add("RTSP/1.0 " + status + " " + reason)
                    val multimap = builtHeaders.a
                    val iterator = multimap.keySet().iterator()
                    while (iterator.hasNext()) {
                        val name = iterator.next() as String
                        val values = multimap.get(name)
                        for (valueIndex in 0 until values.size) {
                            // Locale.US keeps the header lines identical whatever the device
                            // locale is.
                            outLines.add(String.format(Locale.US, "%s: %s", name, values[valueIndex]))
                        }
                    }
                    outLines.add("")
                    outLines.add(response.m_3 as String)
                    val message = outLines.build()
                    // The finished lines are handed to owner.r for sending.
                    owner.r.c(message)
                    val lastCseq = sender.k
                    // k becomes max(k, cseq + 1): k 3 with an incoming CSeq of 7 gives 8, while k
                    // 10 stays 10.
                    cseq++
                    sender.k = Math.max(lastCseq, cseq)
                }
            }
            // The write is attempted once, and the catch keeps a failed write from escaping run.
            7 -> {
                val target7 = target as D5.n_2
                val payload7 = payload as ByteArray
                try {
                    target7.k.write(payload7)
                } catch (e: Exception) {
                    // write failures are ignored
                }
            }
            8 -> {
                val target8 = target as util.Consumer
                target8.accept(payload)
            }
            9 -> {
                val target9 = target as I0.Y_2
                val payload9 = payload as Q0.C_2
                target9.D(payload9)
            }
            // Runs at most once per provider: b must still be the sentinel d, and the swap of a
            // and b happens under the provider's monitor, while the saved handler is called after
            // the lock is released.
            10 -> {
                val provider = target as I3.q
                val delegate = payload as T3.a_2
                if (provider.b !== I3.q.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: A5.a_2?
                synchronized(provider) {
                    handler = provider.a
                    provider.a = null
                    provider.b = delegate
                }
                handler!!.a(delegate)
            }
            // While b is null the provider is queued in a, and once b exists the provider is
            // resolved at once with get() and its value added; both paths run under lazySet's
            // monitor.
            11 -> {
                val lazySet = target as I3.p_2
                val provider = payload as T3.a_2
                synchronized(lazySet) {
                    if (lazySet.b == null) {
                        lazySet.a.add(provider)
                    } else {
                        lazySet.b.add(provider.get())
                    }
                }
            }
            // Sets the current thread's priority and, when the factory has one, its StrictMode
            // policy before running the task; both settings stay on the thread after the task
            // returns.
            12 -> {
                val factory = target as J3.a_2
                val task = payload as Runnable
                android.os.Process.setThreadPriority(factory.c)
                val policy = factory.d
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                task.run()
            }
            // The call's result completes the future through i and an Exception through j; an
            // Error is not caught and escapes run.
            13 -> {
                val callable = target as Callable<*>
                val future: t.g_2 = (payload as C2.i).k as J3.i
                try {
                    future.i(callable.call())
                } catch (e: Exception) {
                    future.j(e)
                }
            }
            // Any Throwable from the action, Errors included, becomes an error reply with the
            // exception's simple class name as the code and its message, or "unknown" when the
            // message is null.
            14 -> {
                val result = target as MethodChannel.Result
                val action = payload as () -> Any?
                try {
                    result.success(action.invoke())
                } catch (e: Throwable) {
                    val simpleName = e.javaClass.simpleName
                    val message = e.message
                    result.error(simpleName, message ?: "unknown", null)
                }
            }
            // Reports an already caught Throwable in the same code and message format as kind 14.
            15 -> {
                val result = target as MethodChannel.Result
                val throwable = payload as Throwable
                val simpleName = throwable.javaClass.simpleName
                val message = throwable.message
                result.error(simpleName, message ?: "unknown", null)
            }
            // The payload is dropped when the player has no event sink.
            16 -> {
                val player = target as VideoPlayer
                val sink = player.eventSink
                sink?.success(payload)
            }
            // Stops the download service only when no downloads are active, so an ongoing download
            // keeps it running.
            17 -> {
                val thiz = target as DownloadManager
                val ctx = payload as Context
                if (!thiz.hasActiveDownloads()) {
                    KumoriyaDownloadService.notificationId
                    ctx.stopService(Intent(ctx, KumoriyaDownloadService::class.java))
                }
            }
            // The payload is dropped when the listener has no event sink.
            18 -> {
                val listener = target as DownloadListener
                listener.eventSink?.success(payload)
            }
            // Passes the value held in the ObjectRef, not the ref itself, to j.
            19 -> {
                val callback1 = target as J.g_2
                val resultEvent = payload as Ref.ObjectRef<*>
                callback1.j(resultEvent.element)
            }
            // Only the exception's message, which may be null, is wrapped and passed to j.
            20 -> {
                val callback2 = target as J.g_2
                val throwable = payload as Exception
                callback2.j(s4.a_2(throwable.message))
            }
            // Forwards the new video size to the listener reached through host.l.
            21 -> {
                val host = target as H_2
                val videoSize = payload as r0_2
                (host.l as O0.c_2).h.onVideoSizeChanged(videoSize)
            }
            22 -> {
                val videoListener = target as N_2
                val videoSize = payload as r0_2
                videoListener.onVideoSizeChanged(videoSize)
            }
            // Hands the counters to U3.b_2.d together with the player's H.
            23 -> {
                val listener = target as RendererEventRelay
                val counters = payload as s0.b_2
                val player = listener.listener
                U3.b_2.d(player.player.H, counters)
            }
            // The new size is stored in g0 before event 25 is sent, so handlers of that event read
            // the new value.
            24 -> {
                val listener = target as RendererEventRelay
                val videoSize = payload as r0_2
                val player = listener.listener
                val impl = player.player
                impl.g0 = videoSize
                impl.n.f(25, s0.v_2(videoSize))
            }
            25 -> {
                val listener = target as RendererEventRelay
                val counters = payload as s0.c_2
                // waits for pending updates of the counters
                synchronized(counters) {
                }
                val player = listener.listener
                val impl = player.player
                val collector = impl.t
                // The event time comes from the queue tracker's reading period and is sent with id
                // 1020, after which S is cleared.
                val eventTime = collector.createEvent(
                    collector.queueTracker.readingPeriod
                )
                collector.sendEvent(eventTime, 1020, io.sentry.util.a_2(eventTime, counters, 18))
                impl.S = null
            }
            // Passes the payload to j unchanged.
            26 -> {
                val callback = target as J.g_2
                callback.j(payload)
            }
            // Delivers the message through onResult of the object that e() returns.
            27 -> {
                val owner = target as Q.f_2
                val message = payload as J.n_2
                owner.e().onResult(message)
            }
            28 -> {
                val owner = target as Q.f_2
                // As in kind 19, only the ref's element is passed to j.
                val resultEvent = payload as Ref.ObjectRef<*>
                owner.e().j(resultEvent.element)
            }
            else -> {
                // Any kind value outside 0 to 28 ends here, and the payload must be a K.h_2.
                val owner = target as Q.f_2
                val event = payload as K.h_2
                owner.e().j(event)
            }
        }
    }
}
