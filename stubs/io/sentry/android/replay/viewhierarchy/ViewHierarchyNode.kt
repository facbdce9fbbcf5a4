// Stand-in for Sentry replay's ViewHierarchyNode: one node of the captured view tree.
package io.sentry.android.replay.viewhierarchy

class ViewHierarchyNode
