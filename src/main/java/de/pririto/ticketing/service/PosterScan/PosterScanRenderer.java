/*
 * Draws the live camera preview on a GLSurfaceView and overlays it with a mask of the tracked
 * poster and corner brackets around it. onSurfaceCreated builds three shader programs, the Y and
 * UV camera textures and an off-screen 512x512 mask texture with its framebuffer, so it must run
 * before any onDrawFrame. On each frame the newest camera image is uploaded as two luminance
 * textures and the tracking SDK's result is drawn as a quad into the mask framebuffer. The camera
 * square is then drawn with all three textures, and the bracket lines are drawn over it. Display
 * rotation picks a 6-float block out of the transform tables, and the shutdownNotice and destroy
 * flags switch onDrawFrame to a plain path or a cleanup path.
 */
package de.pririto.ticketing.service.PosterScan;

import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Display;

import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.ImageStruct;
import com.velrora.sdk.jni.TrackingValues;
import com.velrora.sdk.jni.TrackingValuesVector;

import de.pririto.ticketing.PosterScanActivity;
import de.pririto.ticketing.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 *  Renderer for PosterScanActivity. This class is responsible for the rendering of the camera image, the marker frame and the mask of the poster.
 */
public class PosterScanRenderer implements GLSurfaceView.Renderer
{
    // Flags
    private boolean firstCall;
    /**
     * Set again in onSurfaceCreated, because new texture names need storage allocated with
     * glTexImage2D before glTexSubImage2D can fill them.
     */
    private boolean firstImage;
    /**
     * Once set, onDrawFrame skips tracking and mask work and takes the cleanup or plain-draw
     * branch instead.
     */
    private boolean shutdownNotice;
    /**
     * Only read in the else-if branch of onDrawFrame, so it has effect only on frames where the
     * tracking branch is not taken.
     */
    private boolean destroy;

    // Variables necessary for the shaders
    private int programHandle;
    private int yTextureUniformHandle;
    private int uvTextureUniformHandle;
    private int maskTextureUniformHandle;
    private int yTexture;
    private int uvTexture;
    private int maskTexture;
    private int maskProgramHandle;
    private int maskFrameBuffer;
    /**
     * Uniform locations in the mask program: the 4x4 MVP, then a 2x2 matrix and a 2-vector taken
     * from TRANSFORM_POSTER.
     */
    private int posterMaskModelViewProjectionMatrix;
    private int posterMaskTransformMatrix;
    private int posterMaskTransformVector;
    /**
     * Name of the vertex buffer object that holds POSTER_DATA, not a Java buffer.
     */
    private int posterBuffer;
    private int markerProgramHandle;
    private int markerTransformVector;
    private int markerTransformMatrix;
    private int markerColorHandle;
    private int markerPositionHandle;
    private int markerMvpMatrixHandle;
    private CameraImageRenderer renderer;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Filled by createAndLinkProgram for the camera program only, so the destroy branch can detach
     * and delete those shaders.
     */
    private List<Integer> shaders;
    /**
     * Null until the first tracked frame, which forces the first GL view resize.
     */
    private Orientation oldOrientation;
    /**
     * Default blue, replaced in the constructor by the marker color resource.
     */
    private float[] markerColor = new float[]{0.0f, 0.0f, 1.0f, 1.0f};
    /**
     * Eye at z = 1.00001 looking toward -z, set in onSurfaceCreated.
     */
    private float[] viewMatrix = new float[16];
    /**
     * Perspective frustum rebuilt in onSurfaceChanged; drawSquare uses it for the camera square,
     * while the markers get the SDK projection passed in instead.
     */
    private float[] projectionMatrix = new float[16];

    // View
    private final PosterScanActivity posterScanActivity;

    /**
     * True once the mask has been cleared after losing the poster, so the clear and the
     * setReturnFilmUrl(-1) call happen once per loss and not every frame.
     */
    private boolean maskRemoved = false;
    /**
     * Coordinate system ID of the last tracked poster; compared each frame to notice when a
     * different poster is tracked.
     */
    private int featureId;

    private static final int COORDS_PER_VERTEX = 2;
    private static final int BYTES_PER_FLOAT = 4;
    /**
     * Width and height of the mask texture and the viewport used while drawing into it.
     */
    private static int TEXTURE_SIZE = 512;
    /**
     * Unit square centred on the origin, drawn as a triangle fan; updateMask scales it by the
     * poster image's width and height.
     */
    private static float[] POSTER_DATA = {
            -0.5f, -0.5f,
            0.5f, -0.5f,
            0.5f, 0.5f,
            -0.5f, 0.5f};

    /**
     * Four blocks of 6 floats, one per Orientation in declaration order: floats 0-3 are uploaded
     * as a 2x2 matrix and 4-5 as a 2-vector. Example: LANDSCAPE_RIGHT has offset 3 * 6 = 18, so
     * the matrix is floats 18-21 and the vector is floats 22-23.
     */
    private static float[] TRANSFORM_POSTER = new float[]{
            0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
            -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f,
            0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f
    };

    /**
     * Direct, native-order buffers so GL can read the floats in place as client-side vertex
     * arrays.
     */
    private final FloatBuffer squarePositions;
    private final FloatBuffer squareTextureCoordinates;
    /**
     * Written out in MARKER_DATA, where each bracket arm is 0.1 long, as in -0.5 to -0.4.
     */
    private static final float MARKER_LENGTH = 0.1f;
    // Corner brackets, one line segment (x1, y1, x2, y2) per row
    private static final float[] MARKER_DATA =
            {
                    -0.5f, -0.4f, -0.5f, -0.5f,
                    -0.5f, -0.5f, -0.4f, -0.5f,
                    0.5f, -0.4f, 0.5f, -0.5f,
                    0.5f, -0.5f, 0.4f, -0.5f,
                    0.4f, 0.5f, 0.5f, 0.5f,
                    0.5f, 0.5f, 0.5f, 0.4f,
                    -0.4f, 0.5f, -0.5f, 0.5f,
                    -0.5f, 0.5f, -0.5f, 0.4f
            };

    /**
     * Same 6-floats-per-orientation layout as TRANSFORM_POSTER; drawMarkers picks one of these
     * three tables by camera facing and camera angle.
     */
    private static final float[] TRANSFORM_MARKER_BACK = new float[]{
            1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            -1.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f,
            -1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f,
            -1.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f
    };

    private static final float[] TRANSFORM_MARKER_BACK_HORIZONTAL = new float[]{
            0.0f, 1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
            0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 0.0f
    };

    private static final float[] TRANSFORM_MARKER_FRONT = new float[]{
            -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f,
            -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f
    };

    /**
     * Constructor.
     * @param activityContext The PosterScanActivity.
     */
    public PosterScanRenderer(final PosterScanActivity activityContext)
    {
        // Kept for resources, the SDK, display rotation and every state callback.
        posterScanActivity = activityContext;

        // Full-screen square in the same corner order as the texture coordinates below; it fills
        // the frustum height because the eye sits just beyond the near plane.
        float squarePositionData[] =
                {
                        -1.0f, -1.0f,
                        1.0f, -1.0f,
                        1.0f, 1.0f,
                        -1.0f, 1.0f};

        // Pairs each position corner with a texture corner, so the image is flipped and turned
        // relative to the square. Example: the bottom-left vertex (-1,-1) samples (1,1).
        float squareTextureCoordinateData[] =
                {
                        1.0f, 1.0f,
                        1.0f, 0.0f,
                        0.0f, 0.0f,
                        0.0f, 1.0f};

        // Capacity is 8 floats * 4 bytes = 32 bytes; position(0) after put rewinds the buffer so
        // GL reads from the first float.
        squarePositions = ByteBuffer.allocateDirect(squarePositionData.length
                * BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        squarePositions.put(squarePositionData).position(0);

        squareTextureCoordinates = ByteBuffer.allocateDirect(squareTextureCoordinateData.length
                * BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        squareTextureCoordinates.put(squareTextureCoordinateData).position(0);

        firstCall = true;
        firstImage = true;
        shutdownNotice = false;
        destroy = false;
        // Color channels are 0..255 and GL wants 0..1. Example: a red channel of 255 becomes 1.0f
        // and 51 becomes 0.2f.
        int color = posterScanActivity.getResources().getColor(R.color.marker);
        markerColor[0] = Color.red(color)/255.0f;
        markerColor[1] = Color.green(color)/255.0f;
        markerColor[2] = Color.blue(color)/255.0f;
        markerColor[3] = Color.alpha(color)/255.0f;
    }

    /**
     * This method is executed when the OpenGL surface is created. It sets up mainly the {@link de.pririto.ticketing.service.PosterScan.CameraImageRenderer} and all the frame buffers for mask and marker.
     * @param gl An OpenGl context of GL10.
     * @param config The configuration of EGL.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        PosterScanHelper.setupAutoFocus(posterScanActivity);

        // The camera frame holder; updateFrame forwards frames to it only after this point, and
        // onDrawFrame skips texture and mask work while it is null.
        renderer = new CameraImageRenderer(posterScanActivity, null);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glAssert();

        // With near = 1 in the frustum, a square at z = 0 sits 1.00001 from the eye, just past the
        // near plane, so it is not clipped. Since top = 1 at the near plane, its ±1 height fills
        // the view.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 1.00001f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f);

        shaders = new ArrayList<Integer>();
        // The two names fix the attribute bindings of the camera program; the shader IDs collected
        // here are freed in the destroy branch.
        programHandle = PosterScanHelper.createAndLinkProgram(posterScanActivity, R.raw.per_pixel_vertex_shader, R.raw.per_pixel_fragment_shader, new String[]{"a_Position", "a_TexCoordinate"}, shaders);
        GLES20.glUseProgram(programHandle);
        glAssert();

        // No attribute names are bound, so updateMask relies on the mask shader's position
        // attribute being at location 0.
        maskProgramHandle = PosterScanHelper.createAndLinkProgram(posterScanActivity, R.raw.poster_mask_vertex_shader, R.raw.poster_mask_fragment_shader, new String[]{}, null);

        posterMaskModelViewProjectionMatrix = GLES20.glGetUniformLocation(maskProgramHandle, "maskModelViewProjectionMatrix");
        glAssert();
        posterMaskTransformMatrix = GLES20.glGetUniformLocation(maskProgramHandle, "maskTransformMatrix");
        glAssert();
        posterMaskTransformVector = GLES20.glGetUniformLocation(maskProgramHandle, "maskTransformVector");
        glAssert();

        markerProgramHandle = PosterScanHelper.createAndLinkProgram(posterScanActivity, R.raw.poster_marker_vertex_shader, R.raw.poster_marker_fragment_shader, new String[]{}, null);

        // The camera fragment shader samples the mask alongside Y and UV; onDrawFrame sets its
        // sampler to unit 2.
        maskTextureUniformHandle = GLES20.glGetUniformLocation(programHandle, "maskTexture");
        glAssert();

        yTextureUniformHandle = GLES20.glGetUniformLocation(programHandle, "y_Texture");
        glAssert();
        // Only names are made here; their storage is sized from the first camera frame in
        // onDrawFrame.
        int[] yTextureHandle = new int[1];
        GLES20.glGenTextures(1, yTextureHandle, 0);
        yTexture = yTextureHandle[0];

        uvTextureUniformHandle = GLES20.glGetUniformLocation(programHandle, "uv_Texture");
        glAssert();
        int[] uvTextureHandle = new int[1];
        GLES20.glGenTextures(1, uvTextureHandle, 0);
        uvTexture = uvTextureHandle[0];
        // new texture names: their storage is allocated with the next camera image
        firstImage = true;

        // The IntBuffer wraps posterVbo, so glGenBuffers writes the new name straight into
        // posterVbo[0].
        final int posterVbo[] = new int[1];
        IntBuffer posterVboBuffer = IntBuffer.wrap(posterVbo);
        FloatBuffer posterBuffer = FloatBuffer.wrap(POSTER_DATA);

        final int[] frameBuffers = new int[1];
        final int[] renderTextures = new int[1];

        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        glAssert();

        GLES20.glGenTextures(1, renderTextures, 0);
        glAssert();

        // Unit 2 is the same unit onDrawFrame binds the mask to before drawing the camera square.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        glAssert();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderTextures[0]);
        glAssert();

        // A null data pointer allocates 512x512 RGB565 storage without uploading anything; the
        // mask is drawn into it later.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, TEXTURE_SIZE, TEXTURE_SIZE, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
        glAssert();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        glAssert();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        glAssert();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glAssert();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        glAssert();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        glAssert();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, renderTextures[0], 0);
        glAssert();
        // An incomplete framebuffer stops setup with an exception, so later draws never target an
        // unusable mask.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        glAssert();
        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE)
        {
            throw new RuntimeException("Error checking frame buffer: "+status);
        }
        //Draw to texture
        GLES20.glGenBuffers(1, posterVboBuffer);
        glAssert();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, posterVbo[0]);
        glAssert();
        // 8 floats * 4 bytes = 32 bytes, uploaded once with STATIC_DRAW since the quad never
        // changes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, posterBuffer.capacity() * BYTES_PER_FLOAT, posterBuffer, GLES20.GL_STATIC_DRAW);
        glAssert();

        this.posterBuffer = posterVbo[0];
        maskTexture = renderTextures[0];
        maskFrameBuffer = frameBuffers[0];

        markerColorHandle = GLES20.glGetUniformLocation(markerProgramHandle, "color");
        glAssert();
        markerPositionHandle = GLES20.glGetAttribLocation(markerProgramHandle, "position");
        glAssert();
        markerMvpMatrixHandle = GLES20.glGetUniformLocation(markerProgramHandle, "modelViewProjectionMatrix");
        glAssert();
        markerTransformMatrix = GLES20.glGetUniformLocation(markerProgramHandle, "transformMatrix");
        glAssert();
        markerTransformVector = GLES20.glGetUniformLocation(markerProgramHandle, "transformVector");
        glAssert();

        // Unbinding returns drawing to the screen and frees GL_ARRAY_BUFFER. drawSquare and
        // drawMarkers pass client-side FloatBuffers, which GL reads only while no buffer object is
        // bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        glAssert();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        glAssert();
    }

    /**
     * Checks whether an error has occurred with OpenGL
     */
    public static void glAssert()
    {
        // Called after almost every GL call, so a thrown error code points at the call just before
        // it.
        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR)
        {
            throw new RuntimeException("Error code: "+err);
        }
    }

    /**
     * Method that gets called every time the size of the surface changes.
     * @param gl An OpenGL context of GL10.
     * @param width The new width of the surface.
     * @param height The new height of the surface.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Stored so updateMask and drawMarkers can restore this viewport after drawing into the
        // 512x512 mask.
        GLES20.glViewport(0, 0, width, height);
        glAssert();
        surfaceWidth = width;
        surfaceHeight = height;

        // Example: 1080x1920 gives ratio 0.5625, so x spans -0.5625..0.5625 and y spans -1..1 at
        // the near plane.
        final float ratio = (float) width / height;
        final float left = -ratio;
        final float right = ratio;
        final float bottom = -1.0f;
        final float top = 1.0f;
        final float near = 1.0f;
        final float far = 10.0f;

        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);

        // With no camera, or no preview size chosen, the SDK renderer keeps its earlier size.
        Camera camera = IVelroraSDKAndroid.getCamera(posterScanActivity);

        if(camera != null) {
            List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();

            Camera.Size size = PosterScanHelper.getOptimalPreviewSize(sizeList, width, height);
            if(size != null) {
                posterScanActivity.getVelroraSDK().resizeRenderer(size.width, size.height);
            }
        }
    }

    /**
     * Method that gets called every frame. This is the main method of the PosterScanRenderer. The actual drawing is done here.
     * @param gl An OpenGl context of GL10.
     */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Both calls run before any branch, so the SDK keeps getting frames and rendering during
        // shutdown and cleanup as well.
        posterScanActivity.getVelroraSDK().requestCameraImage();
        posterScanActivity.getVelroraSDK().render();

        // Tracking needs no shutdown notice plus a ready SDK and an engaged activity. Otherwise
        // destroy chooses between freeing GL objects and drawing the square without tracking.
        if (!shutdownNotice && posterScanActivity.isSdkReady() && posterScanActivity.isEngaged()) {
            // Paired with stillTracking(false) at the end of this branch.
            posterScanActivity.stillTracking(true);

            Orientation orientation = getOrientation();

            int cameraOrientationAngle, orientationAngle;

            // Maps display rotation to an angle for comparison with the camera angle. Example:
            // PORTRAIT falls to the else case and gets 90.
            if (orientation.equals(Orientation.LANDSCAPE_LEFT)) {
                orientationAngle = 180;
            } else if (orientation.equals(Orientation.LANDSCAPE_RIGHT)) {
                orientationAngle = 0;
            } else if (orientation.equals(Orientation.PORTRAIT_UPSIDEDOWN)) {
                orientationAngle = 270;
            } else {
                orientationAngle = 90;
            }

            cameraOrientationAngle = posterScanActivity.getSelectedCameraOrientationAngle();

            // Also retries on every frame while the activity reports its last resize as
            // unsuccessful, not only on a rotation change.
            if(oldOrientation == null || !orientation.equals(oldOrientation) || !posterScanActivity.isResetSuccessful()) {

                // true for a 0 or 180 degrees offset between camera and display
                posterScanActivity.resetGlSurfaceViewSize((orientationAngle % 180 == 0 && cameraOrientationAngle % 180 == 0) ||
                        (orientationAngle % 180 != 0 && cameraOrientationAngle % 180 != 0));
                oldOrientation = orientation;
            }

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            glAssert();

            // Both start as zero matrices. This local projectionMatrix hides the field of the same
            // name: the SDK projection goes only to updateMask and drawMarkers, while drawSquare
            // still uses the frustum field.
            final float[] modelMatrix = new float[16];
            float[] projectionMatrix = new float[16];

            if (renderer != null) {
                // Done on the first tracked frame with a renderer: the black cover is hidden and
                // the activity's requested orientation restored.
                if (firstCall) {
                    firstCall = false;
                    posterScanActivity.toggleBlackScreen(false);
                    posterScanActivity.restoreOriginalRequestedOrientation();
                }
                // Uploads only when a new camera frame has arrived since the last upload;
                // otherwise the textures from the last upload are drawn again.
                if (renderer.getMustUpdateTexture()) {

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    glAssert();
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    glAssert();
                    ByteBuffer textureBuffer = renderer.getTextureBuffer();
                    if (firstImage) {
                        // Storage is allocated only for the first image after surface creation;
                        // later frames reuse it through glTexSubImage2D, so the frame size is
                        // taken to stay the same.
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, renderer.getFrameWidth(), renderer.getFrameHeight(), 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, null);
                        glAssert();
                    }
                    GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderer.getFrameWidth(), renderer.getFrameHeight(), GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, textureBuffer);
                    glAssert();
                    // Moves past the Y plane so the next upload reads chroma. Example: a 640x480
                    // frame has 307200 Y bytes, then 320x240 two-byte UV texels.
                    textureBuffer.position(renderer.getFrameWidth() * renderer.getFrameHeight());

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    glAssert();
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTexture);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    glAssert();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    glAssert();
                    if (firstImage) {
                        // Half width and half height, with two bytes per texel in LUMINANCE_ALPHA,
                        // hold the interleaved chroma pairs.
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, renderer.getFrameWidth() / 2, renderer.getFrameHeight() / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, null);
                        glAssert();
                    }
                    GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, renderer.getFrameWidth() / 2, renderer.getFrameHeight() / 2, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, textureBuffer);
                    glAssert();

                    // Clears the flag so the same frame is not uploaded again.
                    renderer.resetMustUpdateTexture();
                    if (firstImage)
                        firstImage = false;

                }
                TrackingValuesVector trackingValueVector = posterScanActivity.getVelroraSDK().getTrackingValues();

                // updateMask draws with the mask program, so it must be current before the loop
                // below.
                GLES20.glUseProgram(maskProgramHandle);
                glAssert();

                // Stays true only when no entry has positive quality, which makes it the "poster
                // lost" flag.
                boolean detected = true;

                if (trackingValueVector.size() > 0) {

                    for (int i = 0; i < trackingValueVector.size(); i++) {

                        TrackingValues trackingValues = trackingValueVector.get(i);

                        // Takes the first entry with quality above zero and stops at the break, so
                        // with several posters tracked only one is masked.
                        if (trackingValues.getQuality() > 0.0f) {
                            // Fetched into the local arrays; updateMask then scales and rotates
                            // both in place, and drawMarkers later receives the changed matrices.
                            posterScanActivity.getVelroraSDK().getProjectionMatrix(projectionMatrix, true);

                            posterScanActivity.getVelroraSDK().getTrackingValues(trackingValues.getCoordinateSystemID(), modelMatrix, false, true);

                            updateMask(trackingValues.getCoordinateSystemID(), projectionMatrix, modelMatrix);

                            // The film URL is reported only on a change: after a loss, or when a
                            // different poster ID is tracked.
                            if (maskRemoved || featureId != trackingValues.getCoordinateSystemID()) {
                                posterScanActivity.setReturnFilmUrl(trackingValues.getCoordinateSystemID());
                            }
                            maskRemoved = false;

                            detected = false;

                            posterScanActivity.initOverlayToggle(trackingValues.getCoordinateSystemID());

                            featureId = trackingValues.getCoordinateSystemID();

                            break;
                        }
                    }
                }

                // Runs once per loss. updateMask's clear empties the mask texture, and the
                // all-zero projection collapses the quad so nothing is drawn over it.
                if (detected && !maskRemoved) {

                    // Shows nothing
                    projectionMatrix = new float[]{0f, 0f, 0f, 0f,
                                                   0f, 0f, 0f, 0f,
                                                   0f, 0f, 0f, 0f,
                                                   0f, 0f, 0f, 0f};
                    Matrix.setIdentityM(modelMatrix, 0);
                    // ID -1 fails updateMask's image-index check, so no image scaling is applied.
                    updateMask(-1, projectionMatrix, modelMatrix);

                    posterScanActivity.initOverlayToggle(null);

                    maskRemoved = true;
                    posterScanActivity.setReturnFilmUrl(-1);
                }

                // Switches back to the camera program, because the uniforms and attributes below
                // belong to it.
                GLES20.glUseProgram(programHandle);
                glAssert();
            }

            // Queried on every frame from the camera program.
            final int mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
            glAssert();
            final int positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
            glAssert();
            final int textureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
            glAssert();

            // Binding the mask on unit 2 matches the sampler value 2 set just below. The upload
            // above left unit 1 active.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            glAssert();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            glAssert();

            GLES20.glUniform1i(yTextureUniformHandle, 0);
            glAssert();
            GLES20.glUniform1i(uvTextureUniformHandle, 1);
            glAssert();
            GLES20.glUniform1i(maskTextureUniformHandle, 2);
            glAssert();

            float[] cameraModelMatrix = new float[16];
            Matrix.setIdentityM(cameraModelMatrix, 0);

            boolean cameraFacesBack;

            // Only an explicit false from isCameraFacesBack counts as front-facing; null and true
            // both count as facing back.
            cameraFacesBack = !(posterScanActivity.isCameraFacesBack() != null && !posterScanActivity.isCameraFacesBack());

            final Point viewSize = posterScanActivity.getViewSize();

            // The same rotation is applied to the camera square and the marker model so both stay
            // aligned. Example: LANDSCAPE_LEFT (180) with a camera angle of 90 rotates both by 90
            // degrees about Z.
            if (cameraOrientationAngle != orientationAngle) {
                Matrix.rotateM(cameraModelMatrix, 0, orientationAngle - cameraOrientationAngle, 0.0f, 0.0f, 1.0f);
                Matrix.rotateM(modelMatrix, 0, orientationAngle - cameraOrientationAngle, 0.0f, 0.0f, 1.0f);
            }

            // Same condition passed to resetGlSurfaceViewSize: both angles even multiples of 90 or
            // both odd. Example: 90 and 270 match, so x is scaled by viewSize.x / viewSize.y,
            // which is 0.5625 for 1080x1920.
            if ((orientationAngle % 180 == 0 && cameraOrientationAngle % 180 == 0) ||
                    (orientationAngle % 180 != 0 && cameraOrientationAngle % 180 != 0)) {
                Matrix.scaleM(cameraModelMatrix, 0, (float) viewSize.x / viewSize.y, cameraFacesBack ? 1 : -1, 1f);
            } else {
                // When the angles differ by 90 the aspect scale goes on y instead; its sign flips
                // for a front camera to mirror the image.
                Matrix.scaleM(cameraModelMatrix, 0, 1f, cameraFacesBack ? viewSize.x / (float) viewSize.y : viewSize.x / (float) -viewSize.y, 1f);
            }

            drawSquare(cameraModelMatrix, mvpMatrixHandle, positionHandle, textureCoordinateHandle);
            // The horizontal flag is true for any camera angle other than 90, and the front flag
            // is the inverse of cameraFacesBack.
            drawMarkers(modelMatrix, projectionMatrix, !cameraFacesBack, cameraOrientationAngle != 90);

            // Reached only when nothing above throws.
            posterScanActivity.stillTracking(false);
        } else if (destroy) {

            // Frees the GL objects built in onSurfaceCreated; the window has to be stopped from
            // tracking first, since this branch is only an else to it.
            int textures[] = {this.yTexture, this.uvTexture, this.maskTexture};
            GLES20.glDeleteTextures(3,textures,0);
            glAssert();

            GLES20.glDeleteFramebuffers(1, new int[]{maskFrameBuffer}, 0);
            glAssert();

            GLES20.glDeleteBuffers(1, new int[]{posterBuffer}, 0);
            glAssert();

            for(Integer s : shaders) {
                GLES20.glDetachShader(programHandle, s);
                glAssert();
                GLES20.glDeleteShader(s);
                glAssert();
            }

            GLES20.glDeleteProgram(programHandle);
            glAssert();

            // Each program is deleted only if GL still reports a live program for its handle.
            if(GLES20.glIsProgram(maskProgramHandle)) {
                glAssert();
                GLES20.glDeleteProgram(maskProgramHandle);
                glAssert();
            }

            if(GLES20.glIsProgram(markerProgramHandle)) {
                GLES20.glDeleteProgram(markerProgramHandle);
                glAssert();
            }

            glAssert();

        } else {
            // Fallback when not tracking and not destroying: only the camera square is drawn, with
            // the frustum projection and the textures from the last upload.
            final int mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
            glAssert();
            final int positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
            glAssert();
            final int textureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
            glAssert();

            float[] modelMatrix = new float[16];
            Matrix.setIdentityM(modelMatrix, 0);
            // Turns the square 90 degrees about the X axis before drawing.
            Matrix.rotateM(modelMatrix, 0, 90f, 1.0f, 0.0f, 0.0f);
            drawSquare(modelMatrix, mvpMatrixHandle, positionHandle, textureCoordinateHandle);
        }
    }

    /**
     * Method that updates the mask with the new values.
     * @param coordSysId The id of the detected poster.
     * @param projectionMatrix The projection matrix of the view.
     * @param modelMatrix The model matrix resulting out of the new position of the poster.
     */
    private void updateMask(int coordSysId, float projectionMatrix[], float modelMatrix[]) {
        // Read again here so the mask uses the current rotation even if it changed since
        // onDrawFrame read it.
        Orientation orientation = getOrientation();

        // All drawing below goes into the mask texture, so the viewport must match its 512x512
        // size; both are restored at the end.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maskFrameBuffer);
        glAssert();
        GLES20.glViewport(0, 0, TEXTURE_SIZE, TEXTURE_SIZE);
        glAssert();

        // Clears to transparent black, so each call starts from an empty mask and the lost-poster
        // case leaves it empty.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        glAssert();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        glAssert();

        // Landscape only: corrects for the camera aspect and turns the projection by 90 degrees.
        // Example: a 1280x720 camera gives ratio 1.778, so x is scaled by 0.5625 and y by 1.778.
        if (orientation.equals(Orientation.LANDSCAPE_LEFT) || orientation.equals(Orientation.LANDSCAPE_RIGHT)) {
            float ratio = (float) posterScanActivity.getCameraResolution().getX() / posterScanActivity.getCameraResolution().getY();
            Matrix.scaleM(projectionMatrix, 0, 1f / ratio, ratio, 1f);
            Matrix.rotateM(projectionMatrix, 0, 90.0f, 0.0f, 0.0f, orientation.equals(Orientation.LANDSCAPE_RIGHT) ? 1.0f : -1.0f);
        }

        // IDs are 1-based into the activity's image list. Example: ID 1 uses images.get(0); ID -1
        // or an ID past the list end skips scaling.
        if (coordSysId - 1 >= 0 && posterScanActivity.getImages().size() > coordSysId - 1) {
            ImageData imageData = posterScanActivity.getImages().get(coordSysId - 1);
            // Sizes the unit quad to the image; this change also reaches the modelMatrix that
            // drawMarkers receives.
            Matrix.scaleM(modelMatrix, 0, imageData.getWidth(), imageData.getHeight(), 1);
        }

        float mvpMatrix[] = new float[16];
        // Model is applied first, then projection.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        FloatBuffer maskModelViewProjectionMatrix = FloatBuffer.wrap(mvpMatrix);

        // Slices the 2x2 matrix for the current orientation out of TRANSFORM_POSTER; the vector is
        // read from offset + 4 just below.
        float maskTransformMatrix[] = Arrays.copyOfRange(TRANSFORM_POSTER, orientation.getOffset(), orientation.getOffset()+4);

        GLES20.glUniformMatrix4fv(posterMaskModelViewProjectionMatrix, 1, false, maskModelViewProjectionMatrix);
        glAssert();
        GLES20.glUniformMatrix2fv(posterMaskTransformMatrix, 1, false, maskTransformMatrix, 0);
        glAssert();
        GLES20.glUniform2fv(posterMaskTransformVector, 1, TRANSFORM_POSTER, orientation.getOffset()+4);
        glAssert();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, posterBuffer);
        glAssert();
        // Location 0 is used directly, since the mask program was linked with no attribute names
        // bound.
        GLES20.glEnableVertexAttribArray(0);
        glAssert();
        GLES20.glVertexAttribPointer(0, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, 0);
        glAssert();
        // Four vertices in fan order form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        glAssert();
        // Unbinds the buffer and framebuffer and restores the screen viewport, so the camera
        // square that follows draws to the screen from client arrays.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        glAssert();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        glAssert();
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        glAssert();
    }

    /**
     * Method that draws the camera image to the screen
     * @param modelMatrix The model matrix of the view.
     * @param mvpMatrixHandle A handle to the model view projection matrix.
     * @param positionHandle A handle to the positions.
     * @param textureCoordinateHandle A handle to the texture coordinates.
     */
    private void drawSquare(float[] modelMatrix, int mvpMatrixHandle, int positionHandle, int textureCoordinateHandle)
    {
        // GL reads a client buffer from its current position, so both buffers are rewound before
        // use.
        squarePositions.position(0);
        GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                0, squarePositions);
        glAssert();
        GLES20.glEnableVertexAttribArray(positionHandle);
        glAssert();

        squareTextureCoordinates.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false,
                0, squareTextureCoordinates);
        glAssert();
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
        glAssert();

        final float[] mMVPMatrix = new float[16];
        // The final matrix is projection * view * model, with the frustum field as projection.
        Matrix.multiplyMM(mMVPMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        glAssert();
        Matrix.multiplyMM(mMVPMatrix, 0, projectionMatrix, 0, mMVPMatrix, 0);
        glAssert();

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMVPMatrix, 0);
        glAssert();

        // The fan draws the whole square with all bound textures; what shows comes from the camera
        // fragment shader.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        glAssert();
    }

    /**
     * Method that draws the marker frame into the screen.
     * @param modelMatrix The model matrix of the view.
     * @param projectionMatrix The projection matrix of the view.
     * @param frontCamera Whether the front camera of the phone is used.
     * @param horizontal Whether the orientation angle of the camera is not 90 degrees.
     */
    private void drawMarkers(float[] modelMatrix, float[] projectionMatrix, boolean frontCamera, boolean horizontal)
    {
        float[] transform;
        // Picks the transform table by camera facing and angle; a front camera at any angle other
        // than 90 returns before anything is drawn.
        if(horizontal)
        {
            if(frontCamera)
            {
                return;
            } else {
                transform = TRANSFORM_MARKER_BACK_HORIZONTAL;
            }
        } else {
            if(frontCamera)
            {
                transform = TRANSFORM_MARKER_FRONT;
            } else {
                transform = TRANSFORM_MARKER_BACK;
            }
        }
        // Switches program here, so the camera program is no longer current after this method
        // draws.
        GLES20.glUseProgram(markerProgramHandle);
        glAssert();

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        glAssert();
        GLES20.glEnableVertexAttribArray(markerPositionHandle);
        glAssert();
        // Made on each call from MARKER_DATA: a direct, native-order buffer that GL reads as a
        // client array.
        ByteBuffer markerByteBuffer = ByteBuffer.allocateDirect(MARKER_DATA.length * BYTES_PER_FLOAT);
        markerByteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer markerBuffer = markerByteBuffer.asFloatBuffer();
        markerBuffer.put(MARKER_DATA);
        markerBuffer.position(0);
        // Stride 8 bytes is two floats, so each (x, y) pair is one vertex and each row of
        // MARKER_DATA is one line.
        GLES20.glVertexAttribPointer(markerPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 8, markerBuffer);
        glAssert();
        GLES20.glUniform4fv(markerColorHandle, 1, markerColor, 0);
        glAssert();

        Orientation orientation = getOrientation();

        // Same 6-float layout as TRANSFORM_POSTER: 4 floats for the 2x2 matrix, then 2 for the
        // vector.
        float transformMatrix[] = Arrays.copyOfRange(transform, orientation.getOffset(), orientation.getOffset()+4);

        GLES20.glUniformMatrix2fv(markerTransformMatrix, 1, false, transformMatrix, 0);
        glAssert();
        GLES20.glUniform2fv(markerTransformVector, 1, transform, orientation.getOffset()+4);
        glAssert();

        // Transform coordinates
        float temp[] = new float[16];
        // Multiplies the projection and model passed in, which updateMask and onDrawFrame may
        // already have scaled and rotated.
        Matrix.multiplyMM(temp,0, projectionMatrix, 0, modelMatrix, 0);


        FloatBuffer markerProjectionMatrixBuffer = FloatBuffer.wrap(temp);
        GLES20.glUniformMatrix4fv(markerMvpMatrixHandle, 1, false, markerProjectionMatrixBuffer);
        glAssert();

        // Line width follows the smaller surface side. Example: 1080x1920 gives 1080 / 100 = 10.8,
        // cast to 10.
        GLES20.glLineWidth((int)(Math.min(surfaceWidth, surfaceHeight)/100f));
        glAssert();

        // 32 floats / 2 = 16 vertices, which GL_LINES draws as the 8 bracket segments.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, MARKER_DATA.length / 2);
        glAssert();

        GLES20.glDisableVertexAttribArray(markerPositionHandle);


        // Restores default bindings, the viewport and a line width of 1 so later drawing is not
        // affected.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        glAssert();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        glAssert();
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        glAssert();
        GLES20.glLineWidth(1);
        glAssert();
    }

    /**
     * Finds out the current orientation of the device.
     * @return The orientation of the device.
     */
    private Orientation getOrientation()
    {
        // getRotation returns 0 to 3 for 0, 90, 180 and 270 degrees, which fromPosition maps by
        // position.
        final Display defaultDisplay = posterScanActivity.getWindowManager().getDefaultDisplay();
        int orientation = defaultDisplay.getRotation();
        return Orientation.fromPosition(orientation);
    }

    /**
     * Stays true until the first tracked frame that has a camera renderer.
     */
    public boolean isFirstCall()
    {
        return firstCall;
    }

    /**
     * Stops the tracking part of the rendering in {@link #onDrawFrame(GL10)}.
     */
    public void shutdownNotice()
    {
        // Takes effect on the next onDrawFrame; there is no way back to tracking except a new
        // renderer.
        shutdownNotice = true;
    }

    public void destroy() {
        // Cleanup runs on the next frame only if tracking is off by then, through shutdownNotice
        // or the activity's own state.
        destroy = true;
    }


    /**
     * Updates the frame to the new camera image.
     * @param cameraFrame The new camera image.
     */
    public void updateFrame(ImageStruct cameraFrame)
    {
        // the camera may deliver frames before the surface is created
        if (renderer != null)
            renderer.updateFrame(cameraFrame);
    }

    /**
     * Positions follow the display rotation values 0 to 3, and each position times 6 is its block
     * offset in the transform tables.
     */
    private enum Orientation
    {
        PORTRAIT(0),
        LANDSCAPE_LEFT(1),
        PORTRAIT_UPSIDEDOWN(2),
        LANDSCAPE_RIGHT(3);

        private int position;

        private Orientation(int position)
        {
            this.position = position;
        }

        public int getOffset()
        {
            return position * 6;
        }

        public static Orientation fromPosition(int position)
        {
            // Indexes values() by declaration order, which matches the positions 0 to 3. Any other
            // value throws ArrayIndexOutOfBoundsException.
            return values()[position];
        }
    }
}
