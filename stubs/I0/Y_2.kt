// Stand-in for media3's media-source event target: D(event) takes the event.
package I0

class Y_2 { fun D(event: Q0.C_2) {} }
