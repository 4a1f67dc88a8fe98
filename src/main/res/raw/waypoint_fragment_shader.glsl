// Placeholder: waypoint marker fragment shader (same inputs as the texture shader). The face
// colour fills the shape where the texture is opaque.
precision mediump float;
uniform sampler2D uTextureSampler;
uniform vec4 uFrontColor;
uniform vec4 uBackColor;
varying vec2 vTexCoord;

void main() {
    vec4 texel = texture2D(uTextureSampler, vTexCoord);
    vec4 tint = gl_FrontFacing ? uFrontColor : uBackColor;
    gl_FragColor = vec4(mix(texel.rgb, tint.rgb, tint.a), texel.a);
}
