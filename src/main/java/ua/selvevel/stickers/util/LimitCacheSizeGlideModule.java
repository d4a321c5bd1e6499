/*
 * Configures Glide app-wide through its annotated app module. It caps the disk cache at 40 MiB in
 * the app's internal cache directory and registers no extra components.
 */
package ua.selvevel.stickers.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class LimitCacheSizeGlideModule extends AppGlideModule {

    /**
     * 1024*1024*40 is 41,943,040 bytes.
     */
    private static final int MAX_CACHE_SIZE = 1024*1024*40;

    /**
     * Limit disk cache size to 40 MB
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, MAX_CACHE_SIZE));
    }

    /**
     * Left empty, so Glide keeps its default loaders and decoders.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // nothing to do here
    }
}
