// Stand-in for media3's TextRenderer; U is its legacy-decoding flag.
package K0

class e_2 { @JvmField var U = false }
