// Stand-in for takephoto's TakePhotoOptions, not the real library: the stand-in has no options to set.
package com.jph.takephoto.model;

public class TakePhotoOptions {
    public static class Builder {
        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
