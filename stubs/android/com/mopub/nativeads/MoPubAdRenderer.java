// Stand-in for MoPub's native ad renderer type: no ads are ever rendered here.
package com.mopub.nativeads;

/**
 * This interface is empty here; MoPub's renderer interface declares methods that create and fill
 * ad views.
 */
public interface MoPubAdRenderer {
}
