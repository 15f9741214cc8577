attribute vec2 vertex;
uniform mat3 u_project;
varying vec2 texCoord;

void main() {
    vec3 position = u_project * vec3(vertex, 1.0);
    gl_Position = vec4(position.xy, 0.0, 1.0);
    texCoord = vertex;
}
