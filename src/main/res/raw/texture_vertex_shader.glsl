// Textured sprites (map icons, waypoints, labels): position (x, y, z; w = 1) through the
// model-view-projection matrix, texture coordinates passed on.
uniform mat4 uMvpMatrix;
attribute vec4 aPosition;
attribute vec2 aTexCoord;
varying vec2 vTexCoord;

void main() {
    vTexCoord = aTexCoord;
    gl_Position = uMvpMatrix * aPosition;
}
