// Waypoints, points of interest, arrows and labels: the bitmap is a mask. Its dark parts (texts,
// marks) take uFrontColor, its light parts uBackColor, and its alpha keeps the shape.
precision mediump float;
uniform sampler2D uTextureSampler;
uniform vec4 uFrontColor;
uniform vec4 uBackColor;
varying vec2 vTexCoord;

void main() {
    vec4 texel = texture2D(uTextureSampler, vTexCoord);
    float light = dot(texel.rgb, vec3(0.299, 0.587, 0.114));
    vec4 color = mix(uFrontColor, uBackColor, light);
    gl_FragColor = vec4(color.rgb, color.a * texel.a);
}
