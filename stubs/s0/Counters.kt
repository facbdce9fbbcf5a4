// Stand-ins for media3's decoder counters (b_2 on enable, c_2 on disable).
package s0

class b_2

class c_2
