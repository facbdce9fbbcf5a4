// Stand-in for emoji2's MetadataRepoLoaderCallback: told of the loaded metadata or the failure.
package loading

open class LoadCallback {
    open fun onLoaded(metadata: Any?) {}
    open fun onFailed(throwable: Throwable) {}
}
