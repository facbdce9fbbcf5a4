// Stand-in for media3's DebugTraceUtil (tracing disabled).
package app.transformer

class DebugTraceLog
