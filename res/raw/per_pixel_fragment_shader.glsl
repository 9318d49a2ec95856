// Camera image: NV21 (Y plane, interleaved V/U) to RGB, the poster mask brightened
precision mediump float;
uniform sampler2D y_Texture;
uniform sampler2D uv_Texture;
uniform sampler2D maskTexture;
varying vec2 v_TexCoordinate;

void main()
{
	float y = texture2D(y_Texture, v_TexCoordinate).r;
	vec4 vu = texture2D(uv_Texture, v_TexCoordinate);
	float v = vu.r - 0.5;
	float u = vu.a - 0.5;
	vec3 rgb = vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u);
	float mask = texture2D(maskTexture, v_TexCoordinate).r;
	gl_FragColor = vec4(mix(rgb, vec3(1.0), 0.3 * mask), 1.0);
}
