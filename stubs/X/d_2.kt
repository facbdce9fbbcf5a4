// Stand-in for DataStore's preferences store wrapper: holds the store it wraps.
package X

class d_2(@JvmField val delegate: Any?)
