// Stand-in for DataStore's preferences store wrapper, built around the store it wraps.
package X

class d_2(delegate: Any?)
