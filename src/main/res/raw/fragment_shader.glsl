precision mediump float;
varying vec2 texCoord;
uniform sampler2D textureY;
uniform sampler2D textureCb;
uniform sampler2D textureCr;
// x, y: video size in pixels; z: 1 when green pixels are to be shown transparent
uniform vec3 texinfo;

void main() {
    float y = texture2D(textureY, texCoord).r;
    float cb = texture2D(textureCb, texCoord).r - 0.5;
    float cr = texture2D(textureCr, texCoord).r - 0.5;
    vec3 rgb = vec3(
        y + 1.402 * cr,
        y - 0.344 * cb - 0.714 * cr,
        y + 1.772 * cb);
    float alpha = 1.0;
    if (texinfo.z > 0.5 && rgb.g > 0.6 && rgb.r < 0.4 && rgb.b < 0.4) {
        alpha = 0.0;
    }
    gl_FragColor = vec4(rgb, alpha);
}
