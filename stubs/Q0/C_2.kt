// Stand-in for a media3 media event value.
package Q0

class C_2
