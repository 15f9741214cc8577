/*
 * GLTextureView renderer that draws a YUV frame as three single-channel textures mapped onto a
 * unit square. onSurfaceCreated runs initGl, which builds the program, the quad buffer and three
 * textures bound to units 0 to 2. setFrame stores the latest FrameData, and each onDrawFrame
 * re-uploads its planes. A 3x3 matrix places, rotates and sizes the quad in surface pixels, with
 * scaleMode 0 fitting the frame inside the viewport and 1 filling it.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES30;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.view.player.yuv.GLTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YuvGlRenderer implements GLTextureView.Renderer {

    private int program;
    private int projectionLocation;
    private int texInfoLocation;

    private int textureYId;
    private int textureCbId;
    private int textureCrId;
    private Context context;

    private boolean opaque;
    private int scaleMode;

    /**
     * The last frame passed to setFrame, redrawn on every draw call until replaced; null leaves
     * only the clear.
     */
    private FrameData frame;

    public YuvGlRenderer(Context context, int scaleMode, boolean opaque) {
        this.context = context;
        this.opaque = opaque;
        this.scaleMode = scaleMode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clearing to transparent black keeps areas outside the quad transparent.
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        initGl();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The GL viewport always covers the whole surface; frame.viewport only feeds the pixel
        // matrix.
        GLES30.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        drawFrame(frame);
    }

    void initGl() {
        // Alignment 1 is needed because plane rows are tightly packed: a 638-wide frame has
        // 319-byte chroma rows, which the default 4-byte alignment would misread.
        GLES30.glPixelStorei(GLES30.GL_UNPACK_ALIGNMENT, 1);
        // Blending uses the source alpha the shader writes, and texinfo passes the opaque flag.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // Compile shaders & link
        String vertexShader = ShaderUtil.readRawResource(context, R.raw.vertex_shader);
        String fragShader = ShaderUtil.readRawResource(context, R.raw.fragment_shader);
        program = ShaderUtil.linkProgram(vertexShader, fragShader);
        GLES30.glUseProgram(program);

        // Vertex buffer data
        // x, y
        float vertexBufferData[] = {
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,
        };
        // Corners (0,0), (0,1), (1,0), (1,1) in this order form two triangles as a strip and cover
        // the unit square, which the matrix later stretches to pixels; GL needs a direct buffer in
        // native byte order.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexBufferData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexBufferData);
        // put leaves the position at the end, and glBufferData reads from the current position.
        vertexBuffer.position(0);

        int vertexBufferId[] = new int[1];
        GLES30.glGenBuffers(1, vertexBufferId, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBufferId[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertexBufferData.length * 4,
                vertexBuffer, GLES30.GL_STATIC_DRAW);
        int vertexLocation = GLES30.glGetAttribLocation(program, "vertex");
        GLES30.glEnableVertexAttribArray(vertexLocation);
        // Two floats per vertex, tightly packed (stride 0) and read from offset 0 of the bound
        // buffer.
        GLES30.glVertexAttribPointer(vertexLocation, 2, GLES30.GL_FLOAT, false, 0, 0);

        // Get uniform locations
        projectionLocation = GLES30.glGetUniformLocation(program, "u_project");
        texInfoLocation = GLES30.glGetUniformLocation(program, "texinfo");

        //y
        textureYId = createTexture();
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "textureY"), 0);  /* Bind Ytex to texture unit 0 */
        //u
        textureCbId = createTexture();
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "textureCb"), 1);  /* Bind Utex to texture unit 1 */
        //v
        textureCrId = createTexture();
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "textureCr"), 2);  /* Bind Vtex to texture unit 2 */

    }

    /**
     * Returns -1 if GL gives no texture name. Linear filtering smooths the scaled frame, and
     * clamp-to-edge stops edge samples from wrapping to the opposite side.
     */
    private int createTexture() {
        int[] textureIds = new int[1];
        GLES30.glGenTextures(1, textureIds, 0);
        if (textureIds[0] == 0) {
            return -1;
        }

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureIds[0]);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
                GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
                GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S,
                GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T,
                GLES30.GL_CLAMP_TO_EDGE);

        return textureIds[0];
    }

    /**
     * Does not request a render; the next onDrawFrame picks the frame up.
     */
    public void setFrame(FrameData frame) {
        this.frame = frame;
    }

    /**
     * Draw a new frame based on an YUV image.
     */
    void drawFrame(FrameData frame) {
        if (frame == null || frame.yuv == null || frame.viewport == null) { return; }

        FrameData.YuvPlanes yuv = frame.yuv;
        FrameData.Viewport viewport = frame.viewport;
        float offsetWidth = viewport.offsetX;
        float offsetHeight = viewport.offsetY;
        float viewportWidth = viewport.width;
        float viewportHeight = viewport.height;

        int videoWidth = yuv.width;
        int videoHeight = yuv.height;
        // Chroma is half size in each direction: 1280x720 gives 640x360, and an odd width such as
        // 641 rounds down to 320.
        int chromaWidth = yuv.width >> 1;
        int chromaHeight = yuv.height >> 1;

        // Maps pixel coordinates to clip space with y flipped: x' = 2x/w - 1 and y' = 1 - 2y/h, so
        // (0,0) is the top-left corner.
        float[] matrix = MatrixUtil.orthoMatrix(viewportWidth, viewportHeight);

        if (scaleMode == 0) { // fit inside the viewport
            // For a 1080x1920 viewport and a 1280x720 frame, fitSize gives 1080 by 607.5.
            float[] size = fitSize(viewportWidth, viewportHeight, yuv.width, yuv.height);
            float resultWidth = size[0];
            float resultHeight = size[1];

            if (yuv.rotation == 90 || yuv.rotation == 270) {
                boolean updated = false;
                // rotated frame shorter than the viewport width is refitted to the viewport
                if (resultHeight < viewportWidth) {
                    // A rotated frame is refitted against swapped axes. With a 1080x1920 viewport,
                    // a 1280x720 frame at 90 degrees first fits to 1080x607.5; since 607.5 < 1080,
                    // the width becomes 1920 and the height 1080, so after rotation it fills 1080
                    // wide by 1920 tall.
                    resultWidth = viewportWidth * yuv.width / yuv.height;
                    if (resultWidth > viewportHeight) {//is too long in width
                        resultHeight = viewportHeight * yuv.height / yuv.width;
                        resultWidth = viewportHeight;
                    } else {
                        resultHeight = viewportWidth;
                    }
                    updated = true;
                }

                // scaleH is the shorter side divided by the longer one, so it is at most 1.
                float scaleH = resultHeight / resultWidth;
                if (scaleH > 1f) {
                    scaleH = resultWidth / resultHeight;
                }

                float moreWidth;
                float moreHeight;
                if (updated) {
                    moreWidth = resultWidth;
                    moreHeight = resultHeight;
                } else {
                    // With a 1080x1920 viewport, a 720x1280 frame at 90 degrees fits to 1080x1920
                    // without a refit, so scaleH = 0.5625 and the quad becomes 607.5x1080, which
                    // shows as 1080 wide by 607.5 tall after rotation.
                    moreWidth = scaleH * resultWidth;
                    moreHeight = scaleH * resultHeight;
                }
                // Read right to left: the quad is scaled to size, shifted so its center is at the
                // origin, rotated, and then moved to the viewport center.
                matrix = MatrixUtil.translate(matrix, offsetWidth + viewportWidth / 2, offsetHeight + viewportHeight / 2);
                matrix = MatrixUtil.rotate(matrix, yuv.rotation * (float) Math.PI / 180);
                matrix = MatrixUtil.translate(matrix, -moreWidth / 2, -moreHeight / 2);
                matrix = MatrixUtil.scale(matrix, moreWidth, moreHeight);
            } else {
                matrix = MatrixUtil.translate(matrix, offsetWidth + viewportWidth / 2, offsetHeight + viewportHeight / 2);
                matrix = MatrixUtil.rotate(matrix, yuv.rotation * (float) Math.PI / 180);
                matrix = MatrixUtil.translate(matrix, -resultWidth / 2, -resultHeight / 2);
                matrix = MatrixUtil.scale(matrix, resultWidth, resultHeight);
            }
        } else if (scaleMode == 1) { // fill the viewport, cropping the overflow
            // Fill mode compares aspect ratios, w for the frame and s for the viewport. For a
            // 1280x720 frame in a 1080x1920 viewport at 0 degrees, w = 1.78 > 0.5625, so the rate
            // is 1920/720 = 2.67 and the frame becomes 3413x1920 with its sides cropped.
            float w = 1f * yuv.width / yuv.height;
            float s = viewportWidth / viewportHeight;

            float scaleRate = 1;
            if (yuv.rotation == 0 || yuv.rotation == 180) {
                scaleRate = w > s ? viewportHeight * 1f / yuv.height : viewportWidth * 1f / yuv.width;
            } else if (yuv.rotation == 90 || yuv.rotation == 270) {
                // At 90 or 270 degrees the frame's aspect is compared inverted and the viewport
                // side matched to each frame dimension is swapped; any other rotation keeps a rate
                // of 1, the native pixel size.
                scaleRate = 1f * yuv.height / yuv.width > s ? viewportHeight * 1f / yuv.width : viewportWidth * 1f / yuv.height;
            }

            float resultWidth = scaleRate * yuv.width;
            float resultHeight = scaleRate * yuv.height;

            matrix = MatrixUtil.translate(matrix, offsetWidth + viewportWidth / 2, offsetHeight + viewportHeight / 2);
            matrix = MatrixUtil.rotate(matrix, yuv.rotation * (float) Math.PI / 180);
            matrix = MatrixUtil.translate(matrix, -resultWidth / 2, -resultHeight / 2);
            matrix = MatrixUtil.scale(matrix, resultWidth, resultHeight);
        }

        GLES30.glUniformMatrix3fv(projectionLocation, 1, false, matrix, 0);
        // The shader receives the frame's pixel size and 1 or 0 for opaque.
        float[] arrayForTexInfo = new float[]{yuv.width, yuv.height, opaque ? 1 : 0};
        GLES30.glUniform3fv(texInfoLocation, 1, arrayForTexInfo, 0);

        // All three planes are re-uploaded on every draw, even for an unchanged frame. Units 0, 1
        // and 2 must match the sampler indices set in initGl: Y, then Cb from uPlane, then Cr from
        // vPlane.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureYId);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_LUMINANCE,
                videoWidth, videoHeight,
                0, GLES30.GL_LUMINANCE, GLES30.GL_UNSIGNED_BYTE, ByteBuffer.wrap(yuv.yPlane));

        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureCbId);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_LUMINANCE,
                chromaWidth, chromaHeight,
                0, GLES30.GL_LUMINANCE, GLES30.GL_UNSIGNED_BYTE, ByteBuffer.wrap(yuv.uPlane));

        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureCrId);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_LUMINANCE,
                chromaWidth, chromaHeight,
                0, GLES30.GL_LUMINANCE, GLES30.GL_UNSIGNED_BYTE, ByteBuffer.wrap(yuv.vPlane));
        // Four strip vertices draw the whole quad with the uploaded textures.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Fits the width first and falls back to fitting the height when the result would be too tall;
     * the aspect ratio is kept either way.
     */
    private float[] fitSize(float viewportWidth, float viewportHeight, float videoWidth, float videoHeight) {
        float resultWidth = viewportWidth;
        float resultHeight = resultWidth * videoHeight / videoWidth;
        if (resultHeight > viewportHeight) {//is too long in height
            resultHeight = viewportHeight;
            resultWidth = videoWidth * viewportHeight / videoHeight;
        }

        return new float[]{resultWidth, resultHeight};
    }

    /**
     * 3x3 matrices in the column-major order that glUniformMatrix3fv reads with transpose false,
     * so translation sits in elements 6 and 7.
     */
    static class MatrixUtil {

        static float[] translate(float[] m, float x, float y) {
            return multiply(m, translationMatrix(x, y));
        }

        static float[] rotate(float[] m, float rad) {
            return multiply(m, rotationMatrix(rad));
        }

        static float[] scale(float[] m, float x, float y) {
            return multiply(m, scalingMatrix(x, y));
        }

        static float[] translationMatrix(float x, float y) {
            return new float[]{1f, 0f,    0f,
                               0f, 1f,    0f,
                               x,  y,     1f};
        }

        static float[] rotationMatrix(float rad) {
            float s = (float) Math.sin(rad);
            float c = (float) Math.cos(rad);
            return new float[]{c,  -s,   0f,
                               s,   c,   0f,
                               0f,  0f,  1f};
        }

        static float[] scalingMatrix(float sx, float sy) {
            return new float[]{sx, 0f, 0f,
                               0f, sy, 0f,
                               0f, 0f, 1f};
        }

        /**
         * Returns a*b in column-major terms: each result column is a times the matching column of
         * b, so in a chain the matrix multiplied last is applied to vertices first.
         */
        static float[] multiply(float[] a, float[] b) {
            float a00 = a[0 * 3 + 0];
            float a01 = a[0 * 3 + 1];
            float a02 = a[0 * 3 + 2];
            float a10 = a[1 * 3 + 0];
            float a11 = a[1 * 3 + 1];
            float a12 = a[1 * 3 + 2];
            float a20 = a[2 * 3 + 0];
            float a21 = a[2 * 3 + 1];
            float a22 = a[2 * 3 + 2];
            float b00 = b[0 * 3 + 0];
            float b01 = b[0 * 3 + 1];
            float b02 = b[0 * 3 + 2];
            float b10 = b[1 * 3 + 0];
            float b11 = b[1 * 3 + 1];
            float b12 = b[1 * 3 + 2];
            float b20 = b[2 * 3 + 0];
            float b21 = b[2 * 3 + 1];
            float b22 = b[2 * 3 + 2];

            return new float[]{b00 * a00 + b01 * a10 + b02 * a20,
                               b00 * a01 + b01 * a11 + b02 * a21,
                               b00 * a02 + b01 * a12 + b02 * a22,
                               b10 * a00 + b11 * a10 + b12 * a20,
                               b10 * a01 + b11 * a11 + b12 * a21,
                               b10 * a02 + b11 * a12 + b12 * a22,
                               b20 * a00 + b21 * a10 + b22 * a20,
                               b20 * a01 + b21 * a11 + b22 * a21,
                               b20 * a02 + b21 * a12 + b22 * a22};
        }

        static float[] orthoMatrix(float width, float height) {
            // Columns (2/w, 0, 0), (0, -2/h, 0) and (-1, 1, 1) give the pixel-to-clip mapping used
            // in drawFrame.
            return new float[]{2f / width, 0f, 0f, 0f, -2f / height, 0f, -1f, 1f, 1f};
        }

    }
}
