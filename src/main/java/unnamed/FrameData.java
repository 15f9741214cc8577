/*
 * Mutable holder that pairs one frame's three YUV planes with the pixel rectangle it is drawn
 * into; YuvGlRenderer.drawFrame draws nothing when either part is null.
 */
package unnamed;

public class FrameData {
    public YuvPlanes yuv;
    public Viewport viewport;

    public FrameData(YuvPlanes yuv, Viewport viewport) {
        this.yuv = yuv;
        this.viewport = viewport;
    }

    /**
     * Rotation is in degrees, and the renderer handles 0, 90, 180 and 270. The renderer uploads u
     * and v at (width >> 1) by (height >> 1), so each chroma plane needs a quarter of the
     * width*height bytes of yPlane.
     */
    public static class YuvPlanes {
        public int width;
        public int height;
        public int rotation;
        public byte[] yPlane;
        public byte[] uPlane;
        public byte[] vPlane;

        public YuvPlanes(int width, int height, int rotation, byte[] yPlane, byte[] uPlane, byte[] vPlane) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.yPlane = yPlane;
            this.uPlane = uPlane;
            this.vPlane = vPlane;
        }
    }

    /**
     * Values are in surface pixels: offsetX and offsetY are added to the rectangle's center
     * (offset + size / 2) before the frame is centered there.
     */
    public static class Viewport {
        public float offsetX;
        public float offsetY;
        public int width;
        public int height;

        public Viewport(float offsetX, float offsetY, int width, int height) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.width = width;
            this.height = height;
        }
    }
}
