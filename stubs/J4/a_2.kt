// Stand-in for DataStore's replace-file corruption handler (R8-merged lambda by kind).
package J4

class a_2(kind: Int)
