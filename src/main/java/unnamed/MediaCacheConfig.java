/*
 * Holds the media cache settings built through Builder: the cache directory, a block size and a
 * maximum cache size, with no setters after build. Builder defaults to a mediaCache folder under
 * getCacheRoot, a block size of 1024 and 512 * 1024 * 1024.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class MediaCacheConfig {
    private File cacheDir;
    private int blockSize;
    private long maxCacheSize;

    private MediaCacheConfig(Builder builder) {
        cacheDir = builder.cacheDir;
        blockSize = builder.blockSize;
        maxCacheSize = builder.maxCacheSize;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    private static File getCacheRoot(Context context) {
        File cacheRoot = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        if (cacheRoot == null) {
            cacheRoot = context.getFilesDir();
        }
        return cacheRoot;
    }

    public static class Builder {
        private File cacheDir;
        private int blockSize = 1024;
        /**
         * The product is computed in int. 536,870,912 fits, but a default of 2048 * 1024 * 1024 or
         * more written this way would overflow before it widens to long.
         */
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(getCacheRoot(context), "mediaCache");
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setBlockSize(int blockSize) {
            this.blockSize = blockSize;
            return this;
        }

        public Builder setMaxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public MediaCacheConfig build() {
            return new MediaCacheConfig(this);
        }
    }
}
