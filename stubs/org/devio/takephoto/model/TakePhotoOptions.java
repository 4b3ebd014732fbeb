/* Replacement (stubs/) for the TakePhoto 4.x library, which no reachable registry serves: a plain stand-in for the camera/album picker with only the members the app calls. */
package org.devio.takephoto.model;

import java.io.Serializable;

public class TakePhotoOptions implements Serializable {

    /** Turn the image upright from its EXIF orientation. */
    private boolean correctImage;

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
