// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity), which no registry serves.
package com.opensource.svgaplayer;

/** A parsed animation; the stand-in parser never produces one, as it decodes no SVGA file. */
public class SVGAVideoEntity {
}
