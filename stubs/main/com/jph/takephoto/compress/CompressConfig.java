// Stand-in for takephoto's CompressConfig, not the real library: size limit in bytes, longest side in pixels, keep the raw file.
package com.jph.takephoto.compress;

public class CompressConfig {
    public int maxSize;
    public int maxPixel;
    public boolean reserveRaw;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int bytes) {
            config.maxSize = bytes;
            return this;
        }

        public Builder setMaxPixel(int pixels) {
            config.maxPixel = pixels;
            return this;
        }

        public Builder enableReserveRaw(boolean reserve) {
            config.reserveRaw = reserve;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
