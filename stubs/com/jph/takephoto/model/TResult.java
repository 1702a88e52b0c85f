package com.jph.takephoto.model;

/**
 * Stand-in for the camera/gallery picking library (com.jph.takephoto): the result of a take.
 */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
