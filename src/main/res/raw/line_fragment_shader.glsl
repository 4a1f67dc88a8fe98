// Lines: the colour of the vertices, blended along the line.
precision mediump float;
varying vec4 vColor;

void main() {
    gl_FragColor = vColor;
}
