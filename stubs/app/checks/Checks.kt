// Stand-in for AndroidX's trace helper: trace labels are cut to the 127 characters Trace accepts.
package app.checks

object Checks {
    @JvmStatic fun traceLabel(label: String) = if (label.length <= 127) label else label.substring(0, 127)
}
