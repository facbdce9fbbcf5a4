package app.download

/** Named by StartContinuation's progress slot; it carries no state of its own. */
class ProgressTracker

/** The result type BiFunctionAdapter casts to; it carries no state of its own. */
class Transition
