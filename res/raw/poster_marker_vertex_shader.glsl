// Marker: the corner brackets around the tracked poster
uniform mat4 modelViewProjectionMatrix;
uniform mat2 transformMatrix;
uniform vec2 transformVector;
attribute vec2 position;

void main()
{
	vec4 p = modelViewProjectionMatrix * vec4(position, 0.0, 1.0);
	gl_Position = vec4(transformMatrix * p.xy + transformVector * p.w, p.z, p.w);
}
