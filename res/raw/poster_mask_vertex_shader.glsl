// Poster mask: the tracked poster's square, drawn in the camera image's texture coordinates
uniform mat4 maskModelViewProjectionMatrix;
uniform mat2 maskTransformMatrix;
uniform vec2 maskTransformVector;
attribute vec4 position;

void main()
{
	vec4 p = maskModelViewProjectionMatrix * position;
	vec2 texCoordinate = 0.5 * (maskTransformMatrix * (p.xy / p.w) + maskTransformVector);
	gl_Position = vec4(2.0 * texCoordinate - 1.0, 0.0, 1.0);
}
