// Stand-in for AndroidX collection's ArrayMap.
package collection

class LookupMap : java.util.HashMap<Any?, Any?>()
