// Stand-in for Firebase's event passed with an auto-init listener entry (not kept).
package app.events

class Event
