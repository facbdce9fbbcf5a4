/*
 * Five constants in declaration order, ordinals MASTER 0 through OTHER 4.
 */
package app.edge

enum class EventType { MASTER, MEDIA, SEGMENT, KEY, OTHER }
