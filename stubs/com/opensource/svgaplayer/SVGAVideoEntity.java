// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity), which no registry serves.
package com.opensource.svgaplayer;

/**
 * A parsed animation: the movie's size, frame rate and frame count, as its "movie.spec" gives
 * them (the stand-in reads no sprites).
 */
public class SVGAVideoEntity {
    final double width;
    final double height;
    final int fps;
    final int frames;

    SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }
}
