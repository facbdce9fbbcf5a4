// Stand-in for media3's media-source event target: D(event) records the event.
package I0

class Y_2 { @JvmField val received = ArrayList<Q0.C_2>(); fun D(event: Q0.C_2) { received.add(event) } }
