/* Replacement (stubs/) for the TakePhoto 4.x library, which no reachable registry serves: a plain stand-in for the camera/album picker with only the members the app calls. */
package org.devio.takephoto.model;

import java.io.Serializable;

/** Crop settings: aspect ratio and output size in px (0 = not set). */
public class CropOptions implements Serializable {

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /** The stand-in shows no crop screen and crops in process (TakePhotoImpl) either way. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
