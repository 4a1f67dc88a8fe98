// Placeholder: coloured line fragment shader.
precision mediump float;
varying vec4 vColor;

void main() {
    gl_FragColor = vColor;
}
