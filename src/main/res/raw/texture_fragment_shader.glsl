// Placeholder: textured mesh fragment shader. The face colour tints the texture when it is set
// (alpha > 0); text drawn without colours shows the plain texture.
precision mediump float;
uniform sampler2D uTextureSampler;
uniform vec4 uFrontColor;
uniform vec4 uBackColor;
varying vec2 vTexCoord;

void main() {
    vec4 texel = texture2D(uTextureSampler, vTexCoord);
    vec4 tint = gl_FrontFacing ? uFrontColor : uBackColor;
    gl_FragColor = tint.a > 0.0 ? texel * tint : texel;
}
