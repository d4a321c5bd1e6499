// Stand-in for MoPub's SDK initialization callback: nothing initializes, so it is never called.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
