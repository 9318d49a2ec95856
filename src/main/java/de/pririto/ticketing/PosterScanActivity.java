/*
 * Runs a camera poster scan with the Velrora SDK and returns the film URL of a recognised poster
 * to the caller. onCreate creates the SDK with its callback and sensor component and loads posters
 * through PosterLoad. onResume then either prepares images through AsyncImgPrepare or goes
 * straight to prepareTracking. prepareTracking builds a tracking configuration and drops images
 * the SDK rejects; only a valid configuration leads to activateOpenGLView, which builds the GL
 * view, renderer and buttons and starts the camera. The flags active, stillTracking, configOk and
 * engaged coordinate these steps with onPause, which tears everything down and finishes the
 * activity.
 */
package de.pririto.ticketing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrora.sdk.VelroraDebug;
import com.velrora.sdk.SensorsComponentAndroid;
import com.velrora.sdk.jni.CameraVector;
import com.velrora.sdk.jni.ERENDER_SYSTEM;
import com.velrora.sdk.jni.ESCREEN_ROTATION;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.IVelroraSDKCallback;
import com.velrora.sdk.jni.ImageStruct;
import com.velrora.sdk.jni.VelroraSDK;
import com.velrora.sdk.jni.Vector2di;
import com.velrora.tools.SystemInfo;
import com.velrora.tools.io.AssetsManager;

import de.pririto.ticketing.cache.PosterCache;
import de.pririto.ticketing.model.EntryPointURL;
import de.pririto.ticketing.service.PosterLoad;
import de.pririto.ticketing.service.PosterScan.AsyncImgPrepare;
import de.pririto.ticketing.service.PosterScan.ImageData;
import de.pririto.ticketing.service.PosterScan.PosterScanHelper;
import de.pririto.ticketing.service.PosterScan.PosterScanRenderer;
import de.pririto.ticketing.service.PosterScan.TrackingConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hauptroutine fuer die SDK Integration auf dem Endgeraet.
 */
public class PosterScanActivity extends Activity
{
    private static final String TAG = PosterScanActivity.class.getSimpleName();
    public final static int POSTERSCAN_ACTIVITY_RESULT = 490286796;
    /**
     * Intent extra key under which the "mobile" film URL is returned together with RESULT_OK.
     */
    public final static String POSTERSCAN_FILM_URL = "filmUrl";

    /**
     * Stays null when SDK creation fails in onCreate, which is why onPause and onDestroy check it
     * before use.
     */
    private IVelroraSDKAndroid velroraSDK;
    private VelroraSDKCallbackHandler sdkCallback;

    /**
     * Last message shown by showOut, kept so that the same text does not open a second dialog.
     */
    private String out;
    /**
     * Set by resetGlSurfaceViewSize when the aspect ratios of the view and the camera differ by
     * less than 0.25, and read through isResetSuccessful.
     */
    private boolean backgroundIsOk;

    /**
     * Hilfsmethode zu Debug Zwecken. Zeigt einen Alert Dialog, wenn sich die Meldung von der zuletzt gezeigten unterscheidet.
     *
     * @param   out
     */
    public void showOut(final String out)
    {
        // The field is updated at once on the calling thread, so a repeated identical call is
        // suppressed even before the posted dialog appears.
        if(this.out == null || !this.out.equals(out)) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    (new AlertDialog.Builder(PosterScanActivity.this.getActivity()))
                            .setMessage(out)
                            .setNegativeButton(android.R.string.no, null)
                            .show();
                }
            });
            this.out = out;
        }
    }

    /**
     * Catches velrora SDK callbacks. Forwards new camera frames to the renderer
     * and notes when the SDK is ready.
     */
    final class VelroraSDKCallbackHandler extends IVelroraSDKCallback
    {
        /**
         * Frames that arrive before activateOpenGLView has created the renderer are dropped.
         */
        @Override
        public void onNewCameraFrame(ImageStruct cameraFrame)
        {
            if (renderer!=null)
                renderer.updateFrame(cameraFrame);
        }


        /**
         * Only sets the flag; other code reads it through isSdkReady.
         */
        @Override
        public void onSDKReady()
        {
            sdkReady = true;
        }

    }

    private SensorsComponentAndroid sensors;

    private PosterScanRenderer renderer;

    /**
     * True while prepareTracking runs; onPause waits on it before stopping the camera and pausing
     * the SDK.
     */
    private boolean stillTracking;
    /**
     * Mounting angle from CameraInfo.orientation of the camera chosen in getOptimalSize.
     */
    private int selectedCameraOrientationAngle = 0;

    private boolean sdkReady = false;
    /**
     * Result of the last tracking configuration attempt made in prepareTracking;
     * activateOpenGLView does nothing while it is false.
     */
    private boolean configOk = false;
    /**
     * Set at the end of the GL setup runnable so that activateOpenGLView does not build the view a
     * second time.
     */
    private boolean engaged = false;
    private PosterLoad posterLoad;
    private Vector2di cameraResolution;
    /**
     * The code maps feature id n to images.get(n - 1) in setReturnFilmUrl and toggleOverlay.
     */
    private List<ImageData> images;
    private GLSurfaceView mGLSurfaceView;
    /**
     * Boxed so that null means no resize has run yet; while it is true a resize is queued and
     * further calls do nothing.
     */
    private Boolean resettingGlSurfaceView;

    /**
     * The poster button only finishes with RESULT_OK when this is non-null.
     */
    private String returnFilmUrl;
    private LinearLayout posterButtonLayout, noticeLayout;

    /**
     * Cleared in onPause and never set back; runnables and prepareTracking check it through
     * isStillActive so they can stop early.
     */
    private boolean active = true;
    /**
     * Null until startCamera picks a camera, false when that camera is not back-facing.
     */
    private Boolean cameraFacesBack;
    /**
     * Requested orientation before onCreate changes it; restoreOriginalRequestedOrientation sets
     * it again.
     */
    private int originalOrientation;
    /**
     * nextLoadingStage increments this before it picks a text, so the first call shows the
     * processing text and later calls show the camera text.
     */
    private int loadingStage = 0;
    /**
     * Feature currently shown in the overlay, or null; toggleOverlay rebuilds the overlay only
     * when this changes.
     */
    private Integer overlayFeature;

    protected void loadNativeLibs() throws UnsatisfiedLinkError
    {
        // Throws UnsatisfiedLinkError when the native libraries are missing; onCreate catches that
        // together with Exception.
        IVelroraSDKAndroid.loadNativeLibs();
        VelroraDebug.log(Log.INFO, "VelroraSDK libs loaded for " + SystemInfo.getDeviceABI() + " using " + com.velrora.sdk.jni.SystemInfo.getAvailableCPUCores() + " CPU cores");
    }

    /**
     * Steps run in order: orientation, layout, SDK key check, SDK creation with callback and
     * sensors, poster loading, asset extraction. A failure in SDK creation or poster loading
     * finishes the activity.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saves the requested orientation, then requests the orientation value of the current
        // configuration.
        originalOrientation = getRequestedOrientation();
        setRequestedOrientation(getResources().getConfiguration().orientation);
        setContentView(R.layout.poster_scan_layout);

        String SDKKey = getResources().getString(R.string.velroraSDKSignature);
        // A missing or empty signature throws a RuntimeException instead of showing the toast used
        // by the other failures.
        if (SDKKey == null || SDKKey.length() <= 0) {
            throw new RuntimeException("VelroraSDK is not configured!");
        }

        // Keep screen active while scanning
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            loadNativeLibs();
            // Returns null on unsupported platforms; that case is turned into an exception so it
            // takes the same error path as a load failure.
            velroraSDK = VelroraSDK.CreateVelroraSDKAndroid(this, SDKKey);
            if (null == velroraSDK) {
                throw new Exception("Unsupported platform!");
            }

            sdkCallback = new VelroraSDKCallbackHandler();
            velroraSDK.registerCallback(sdkCallback);

            sensors = new SensorsComponentAndroid(getApplicationContext());
            velroraSDK.registerSensorsComponent(sensors);
        } catch (Exception | UnsatisfiedLinkError e) {
            VelroraDebug.log(Log.ERROR, "Error creating Velrora SDK!");
            Toast requirementsDialog = Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_LONG);
            requirementsDialog.show();
            finish();
            return;
        }

        try {
            // The poster source comes from the launching intent's "url" extra, which is null when
            // it is absent.
            String url = getIntent().getStringExtra("url");
            PosterCache cache = PosterCache.getInstance(this);

            this.posterLoad = new PosterLoad(this, cache, url);

            // When loading fails, the thread sleeps one second and then finishes with
            // RESULT_CANCELED.
            if (!posterLoad.load()) {
                try {
                    Thread.sleep(1000);
                } catch(Exception e) {

                }
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                return;
            }
        } catch(Exception e) {
            // No result is set on this path, so the caller gets the default cancel result.
            Log.e(TAG, "Fehler beim Laden der Poster!");
            Toast requirementsDialog = Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_LONG);
            requirementsDialog.show();
            finish();
            return;
        }

        // A failed extraction is only logged; activateOpenGLView extracts the assets again before
        // it starts the renderer.
        try {
            VelroraDebug.enableLogging(false);
            AssetsManager.extractAllAssets(getApplicationContext(), false);
        } catch (IOException e) {
            VelroraDebug.log(Log.ERROR, "Error extracting application assets!");
            VelroraDebug.printStackTrace(Log.ERROR, e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Images that already exist go straight to tracking; otherwise AsyncImgPrepare prepares
        // them first.
        if(this.images != null && this.images.size() > 0) {
            prepareTracking();
        } else {
            prepareImages();
        }
    }

    /**
     * Builds the view on the UI thread and starts the camera, but only when configOk is true and
     * engaged is still false.
     */
    private void activateOpenGLView() {
        if(configOk && !engaged) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    velroraSDK.resume();

                    VelroraDebug.enableLogging(false);
                    try {
                        AssetsManager.extractAllAssets(getApplicationContext(), false);
                    } catch (IOException e) {
                        VelroraDebug.log(Log.ERROR, "Error extracting application assets: " + e.getMessage());
                    }

                    final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

                    // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000
                    // stands for OpenGL ES 2.0.
                    final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

                    if (supportsEs2) {
                        final FrameLayout posterscanlayout = (FrameLayout) findViewById(R.id.posterscanlayout);
                        mGLSurfaceView = new GLSurfaceView(getActivity());
                        // Inserted at child index 1 of the frame layout, after the first child and
                        // before any later ones.
                        posterscanlayout.addView(mGLSurfaceView, 1);
                        mGLSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        if (mGLSurfaceView != null) {
                            renderer = new PosterScanRenderer(getActivity());
                            // The SDK renderer is set up with zero size, 270 rotation and the null
                            // render system, while the GLSurfaceView draws with
                            // PosterScanRenderer.
                            velroraSDK.initializeRenderer(0, 0, ESCREEN_ROTATION.ESCREEN_ROTATION_270, ERENDER_SYSTEM.ERENDER_SYSTEM_NULL);
                            velroraSDK.resizeRenderer(0, 0);
                            mGLSurfaceView.setEGLContextClientVersion(2);
                            mGLSurfaceView.setRenderer(renderer);
                            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

                            final Button posterButton = (Button)findViewById(R.id.posterButton);
                            posterButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without a resolved URL the button does nothing;
                                    // setReturnFilmUrl must first have found a "mobile" entry
                                    // point.
                                    if (returnFilmUrl != null) {
                                        Intent returnIntent = new Intent();
                                        setResult(RESULT_OK, returnIntent);
                                        returnIntent.putExtra(POSTERSCAN_FILM_URL, returnFilmUrl);
                                        finish();
                                    }
                                }
                            });

                            final Button returnButton = (Button)findViewById(R.id.returnButton);
                            returnButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent returnIntent = new Intent();
                                    setResult(RESULT_CANCELED, returnIntent);
                                    finish();
                                }
                            });

                            posterButtonLayout = (LinearLayout)findViewById(R.id.posterButtonLayout);
                            noticeLayout = (LinearLayout)findViewById(R.id.noticeLayout);

                            mGLSurfaceView.setZOrderMediaOverlay(false);
                            mGLSurfaceView.setKeepScreenOn(false);
                            // The runnable can run after a pause, so the camera starts only if
                            // onPause has not yet cleared active.
                            mGLSurfaceView.onResume();
                            // nur wenn die Activity in der Zwischenzeit nicht pausiert wurde
                            if (isStillActive()) {
                                startCamera();
                            }
                        }
                    } else {
                        Log.e("OpenGL Support", "This plattform doesn't support OpenGL 2.0 - shutting down.");
                        Toast requirementsDialog = Toast.makeText(getActivity(), getString(R.string.requirements_not_fullfilled), Toast.LENGTH_LONG);
                        requirementsDialog.show();
                        finish();
                    }

                    // Set even when ES 2.0 is missing and the activity is finishing, so the setup
                    // is not attempted again.
                    engaged = true;
                }
            });
        }
    }

    /**
     * Fits the GL view to the camera's aspect ratio inside the black background, centred, and
     * records whether the two ratios nearly match.
     */
    public void resetGlSurfaceViewSize(final boolean landscape) {
        if(resettingGlSurfaceView == null || !resettingGlSurfaceView) {
            resettingGlSurfaceView = true;
            // The resolution is read on the calling thread, before the runnable is posted.
            final Vector2di cameraResolution = velroraSDK.getCamera().getResolution();
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  // A resolution outside 1 to 9999 on either axis leaves the
                                  // layout alone, but the resetting flag is still cleared below.
                                  if (mGLSurfaceView != null && cameraResolution.getY() > 0 && cameraResolution.getX() > 0 && cameraResolution.getY() < 10000 && cameraResolution.getX() < 10000) {
                                      // Wir muessen definitiv die View aendern
                                      final FrameLayout blackBackground = (FrameLayout) findViewById(R.id.blackBackground);
                                      final FrameLayout.LayoutParams mGLSurfaceViewParams = (FrameLayout.LayoutParams) mGLSurfaceView.getLayoutParams();
                                      // With landscape true the camera's X becomes the height and
                                      // Y the width; with false, X is the width.
                                      final float camHeight = landscape ? cameraResolution.getX() : cameraResolution.getY();
                                      final float camWidth = landscape ? cameraResolution.getY() : cameraResolution.getX();
                                      final float backHeight = blackBackground.getHeight();
                                      final float backWidth = blackBackground.getWidth();
                                      final float backFactor = backHeight / backWidth;
                                      final float camFactor = camHeight / camWidth;
                                      // Example: a background 1080 wide and 1920 high (ratio 1.78)
                                      // and a camera 720 wide and 1280 high (1.78) differ by 0, so
                                      // the flag is true; a camera 960 wide and 1280 high (1.33)
                                      // differs by 0.44, so it is false.
                                      backgroundIsOk = (Math.abs(Math.abs(backFactor) - Math.abs(camFactor)) < 0.25f);
                                      // The smaller scale keeps the whole frame inside the
                                      // background. Example: background 1080x1920, camera 720x960
                                      // gives 1920/960 = 2.0 and 1080/720 = 1.5; 1.5 wins, so the
                                      // view becomes 1080 wide and 1440 high.
                                      final float factor = (backHeight / camHeight < backWidth / camWidth) ? (backHeight / camHeight) : (backWidth / camWidth);
                                      mGLSurfaceViewParams.height = (int) (camHeight * factor);
                                      mGLSurfaceViewParams.width = (int) (camWidth * factor);
                                      mGLSurfaceViewParams.gravity = Gravity.CENTER;
                                      mGLSurfaceView.setLayoutParams(mGLSurfaceViewParams);
                                  }

                                  // Cleared on the UI thread after the layout change, which lets
                                  // the next call post a new resize.
                                  resettingGlSurfaceView = false;
                              }
                          }
            );
        }
    }

    public boolean isResetSuccessful() {
        return backgroundIsOk;
    }

    /**
     * Applies a tracking configuration built from images, removes images the SDK rejects in up to
     * three passes, then either goes on to the GL view or finishes with an error toast.
     */
    private void prepareTracking() {
        stillTracking = true;
        velroraSDK.resume();
        VelroraDebug.enableLogging(false);
        // Generiere die Tracking Configuration
        String trackingConfig = TrackingConfig.generate(getActivity(), images);
        // The boolean returned by setTrackingConfiguration drives all the pruning below.
        configOk = velroraSDK.setTrackingConfiguration(trackingConfig, false);

        // Wenn nicht ok, finde Bild, welches die Configuration vermurkst und entferne es
        if(!configOk && isStillActive()) {
            // Pass one tests each image on its own. Example: with A, B and C where B fails alone,
            // B is removed and A with C is tried again.
            List<ImageData> wrongImages = new ArrayList<ImageData>();
            for(ImageData image: images) {
                trackingConfig = TrackingConfig.generate(getActivity(), Collections.singletonList(image));
                if(!velroraSDK.setTrackingConfiguration(trackingConfig, false)) {
                    wrongImages.add(image);
                    Log.w(TAG, "Inkompatibles Bild: " + image.getName());
                }
            }

            // When no image fails alone, configOk stays false and the pair pass runs.
            if (wrongImages.size() > 0) {
                images.removeAll(wrongImages);
                trackingConfig = TrackingConfig.generate(getActivity(), images);
                configOk = velroraSDK.setTrackingConfiguration(trackingConfig, false);
            }
        }

        // Wenn immer noch nicht ok, weitere problematische Bilder suchen und entfernen
        if(!configOk && isStillActive()) {
            // Pass two tests every pair i < j. At the first failing pair the first image is marked
            // and setting j to the size ends the inner loop. Example: for A, B, C a failing (A, C)
            // marks A, then (B, C) is tested.
            List<ImageData> wrongImages = new ArrayList<ImageData>();
            List<ImageData> imagePair = new ArrayList<ImageData>();
            for(int i = 0; i < images.size(); i++) {
                for(int j = i+1; j < images.size(); j++) {
                    // The pair list is reused and cleared after each generate call, so each
                    // configuration holds exactly two images.
                    imagePair.add(images.get(i));
                    imagePair.add(images.get(j));
                    trackingConfig = TrackingConfig.generate(getActivity(), imagePair);
                    imagePair.clear();
                    if(!velroraSDK.setTrackingConfiguration(trackingConfig, false)) {
                        wrongImages.add(images.get(i));
                        j = images.size();
                    }
                }
            }

            if (wrongImages.size() > 0) {
                images.removeAll(wrongImages);
                trackingConfig = TrackingConfig.generate(getActivity(), images);
                configOk = velroraSDK.setTrackingConfiguration(trackingConfig, false);
            }
        }

        // Wenn immernoch nicht Ok, sollten wir auf jeden Fall laut rumheulen
        if(!configOk && isStillActive()) {
            // Pass three only retries the current set and logs at wtf level; configOk is not
            // updated here, so the activity still finishes below.
            trackingConfig = TrackingConfig.generate(getActivity(), images);
            if(!velroraSDK.setTrackingConfiguration(trackingConfig, false)) {
                Log.wtf(TAG, "Es konnte keine valide Tracking Konfiguration ermittelt werden");
            }
        }

        VelroraDebug.enableLogging(false);
        // Clearing this releases the wait loop in onPause.
        stillTracking = false;
        // This is also false after a pause, in which case the toast is shown and the activity
        // finishes.
        if (configOk && isStillActive()) {
            nextLoadingStage();
            activateOpenGLView();
        } else {
            // Error toast
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast requirementsDialog = Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_LONG);
                    requirementsDialog.show();
                }
            });
            // finish is called directly, while the toast is posted to the UI thread.
            finish();
        }
    }

    /**
     * Starts AsyncImgPrepare from the UI thread with the poster loader and this activity; the
     * argument is a one-element array holding null.
     */
    private void prepareImages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] erg = new String[1];
                AsyncImgPrepare imgPrep = new AsyncImgPrepare(posterLoad, getActivity());
                imgPrep.execute(erg);
            }
        });
    }

    @Override
    protected void onPause()
    {
        // Every pause ends the scan: view, renderer, camera and SDK are shut down in turn, and the
        // activity finishes.
        super.onPause();

        if (mGLSurfaceView != null)
            mGLSurfaceView.setVisibility(View.INVISIBLE);
        // Cleared early so that pending runnables and prepareTracking see the pause through
        // isStillActive.
        active = false;

        if(renderer != null)
            renderer.shutdownNotice();

        // Autofocus and preview on the Android camera are stopped before the SDK stops its own
        // camera.
        Camera camera = IVelroraSDKAndroid.getCamera(this);

        if(camera != null)
        {
            camera.cancelAutoFocus();
            camera.stopPreview();
        }

        if (velroraSDK != null)
        {
            // Sleeps in 100 ms steps until stillTracking is false, so the SDK is not paused in the
            // middle of a configuration.
            while(stillTracking) {
                try {
                    Thread.sleep(100);
                } catch(Exception e) {
                }
            }
            velroraSDK.stopCamera();
            velroraSDK.pause();
        }

        if (mGLSurfaceView != null)
        {
            // Once this view is removed and nulled, getViewSize must not be called, because it
            // reads the view without a check.
            mGLSurfaceView.onPause();
            final FrameLayout posterscanlayout = (FrameLayout) findViewById(R.id.posterscanlayout);
            posterscanlayout.removeView(mGLSurfaceView);
            mGLSurfaceView = null;
        }

        if(renderer != null)
            renderer.destroy();

        if(!this.isFinishing()){
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        getFilesDir().delete();

        // setImages stores the caller's list itself, so clearing it here empties that list for any
        // other holder as well.
        if (images != null)
        {
            images.clear();
            images = null;
        }

        posterButtonLayout = null;
        noticeLayout = null;

        // Break circular reference of Java objects
        if (velroraSDK != null)
        {
            // The callback is unregistered and the SDK deleted before the callback object is
            // deleted, so the SDK never holds a deleted callback.
            velroraSDK.registerCallback(null);
            velroraSDK.delete();
            velroraSDK = null;

        }

        if (sdkCallback != null)
        {
            sdkCallback.delete();
            sdkCallback = null;
        }

        if (sensors != null)
        {
            // The sensor callback is cleared and the sensors released before the native object is
            // deleted.
            sensors.registerCallback(null);
            sensors.release();
            sensors.delete();
            sensors = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Tap to focus works only once the renderer reports it is past its first call; the focus
        // result is ignored, and the event still goes to super.
        if (renderer != null && !renderer.isFirstCall()) {
            Camera cam = IVelroraSDKAndroid.getCamera(this);

            if (cam != null) {
                cam.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {

                    }
                });

            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Picks an SDK camera, applies the preview size from getOptimalSize and starts it; if no
     * camera is found or it fails to start, the activity finishes with a toast.
     */
    protected void startCamera()
    {
        // getOptimalSize opens and releases an Android camera before the SDK starts its own.
        Camera.Size size = getOptimalSize();

        CameraVector cameras;
        cameras = velroraSDK.getCameraList();

        int id = -1;
        if (cameras.size() > 0)
        {
            // The first back-facing camera wins, and setting i to the size ends the loop;
            // otherwise the first camera of any facing is kept. Example: [front, back] gives 1,
            // [front, front] gives 0.
            for(int i=0; i<cameras.size(); i++) {
                if(cameras.get(i).getFacing() == com.velrora.sdk.jni.Camera.FACE_BACK) {
                    id = i;
                    i = (int)cameras.size();
                } else if(id < 0) {
                    id = i;
                }
            }
        }

        if (id >= 0)
        {

            // A camera that is not back-facing gets FLIP_BOTH, and cameraFacesBack becomes false.
            cameraFacesBack = true;
            //Flip auf der Vorderen Seite soll Sinn machen, da Spiegelbild
            if(cameras.get(id).getFacing() != com.velrora.sdk.jni.Camera.FACE_BACK) {
                cameras.get(id).setFlip(com.velrora.sdk.jni.Camera.FLIP_BOTH);
                cameraFacesBack = false;
            }

            com.velrora.sdk.jni.Camera camera = cameras.get(id);

            // With no size found, the camera keeps its default resolution and cameraResolution is
            // left unchanged.
            if(size != null) {
                cameraResolution = new Vector2di(size.width, size.height);
                camera.setResolution(cameraResolution);
            }

            camera.setYuvPipeline(true);

            if (!velroraSDK.startCamera(camera))
            {
                Log.e(TAG, "Couldn't start camera - shutting down.");
                Toast requirementsDialog = Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_LONG);
                requirementsDialog.show();
                finish();
            }
        }
        else
        {
            Log.e("camera missing", "we've got no camera - can you believe it?");
            Toast requirementsDialog = Toast.makeText(getActivity(), getString(R.string.requirements_not_fullfilled), Toast.LENGTH_LONG);
            requirementsDialog.show();
            finish();
        }
    }

    /**
     * Chooses the first back-facing Android camera, or else the first camera, records its
     * orientation and returns the preview size PosterScanHelper picks for the screen; returns null
     * when there is no camera.
     */
    private Camera.Size getOptimalSize() {
        Point screenSize = getScreenSize();

        int camIdBack = -1, camIdAny = -1;
        int camOrientBack = -1, camOrientAny = -1;


        android.hardware.Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
        final int numberOfCameras = android.hardware.Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++)
        {
            android.hardware.Camera.getCameraInfo(i, camInfo);
            // camIdAny keeps the first index seen and camIdBack the first back-facing one; later
            // matches are ignored.
            if (camIdAny < 0) {
                camIdAny = i;
                camOrientAny = camInfo.orientation;
            }
            if (camInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                if(camIdBack < 0) {
                    camIdBack = i;
                    camOrientBack = camInfo.orientation;
                }
            }
        }

        int camId;
        Camera cam = null;

        if(camIdBack >= 0) {
            //Rückseite
            camId = camIdBack;
            selectedCameraOrientationAngle = camOrientBack;
            cam = Camera.open(camId);
        } else if(camIdAny >= 0) {
            // alle anderen Kameras
            camId = camIdAny;
            selectedCameraOrientationAngle = camOrientAny;
            cam = Camera.open(camId);
        }

        if (cam != null) {
            Camera.Parameters params = cam.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            final Camera.Size ret = PosterScanHelper.getOptimalPreviewSize(sizes, screenSize.x, screenSize.y);
            // The camera is released right after its parameters are read, before the SDK starts a
            // camera.
            cam.release();
            return ret;
        }

        return null;
    }

    public Vector2di getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Ids of 0 or below clear the URL. Otherwise the first entry point whose channel type is
     * "mobile", ignoring case, is used; with no such entry or no film info the URL stays null.
     */
    public void setReturnFilmUrl(int featureId) {
        if(featureId > 0) {
            ImageData image = images.get(featureId-1);
            returnFilmUrl = null;

            if(image.getFilmInfoSimple() != null) {
                for(EntryPointURL url: image.getFilmInfoSimple().getEntryPoints()) {
                    if(url.getChannelType().equalsIgnoreCase("mobile")) {
                        returnFilmUrl = url.getChannelUrl();
                        break;
                    }
                }
            }
        } else {
            returnFilmUrl = null;
        }
    }

    public IVelroraSDKAndroid getVelroraSDK() {
        return velroraSDK;
    }

    public List<ImageData> getImages() {
        return images;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    private PosterScanActivity getActivity() {
        return this;
    }

    /**
     * Must run on the UI thread. It acts only on a change, null included: null to 3, 3 to null or
     * 3 to 5 rebuild the overlay, while 3 to 3 does nothing. A shown feature puts its film title
     * on the button, with "Vorstellung" as the fallback, and collapses the notice; null collapses
     * the button layout and shows the notice.
     */
    private void toggleOverlay(Integer featureId) {
        if ((overlayFeature == null && featureId != null) ||
                (overlayFeature != null && featureId == null) ||
                    (overlayFeature != null && featureId != null && !overlayFeature.equals(featureId))) {
            final ImageData image = featureId != null ? images.get(featureId - 1) : null;
            final Button posterButton = (Button) findViewById(R.id.posterButton);

            if (image != null && image.getFilmInfoSimple() != null) {
                posterButton.setText(image.getFilmInfoSimple().getTitle());
            } else {
                posterButton.setText("Vorstellung");
            }

            if (posterButtonLayout != null) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)posterButtonLayout.getLayoutParams();
                params.height = featureId != null ? FrameLayout.LayoutParams.WRAP_CONTENT : 0;
                posterButtonLayout.invalidate();
                posterButtonLayout.requestLayout();
            }
            if (noticeLayout != null) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)noticeLayout.getLayoutParams();
                params.height = featureId != null ? 0 : FrameLayout.LayoutParams.WRAP_CONTENT;
                noticeLayout.invalidate();
                noticeLayout.requestLayout();
            }
        }

        // Stored on every call, even when nothing changed.
        overlayFeature = featureId;
    }

    /**
     * Posts toggleOverlay to the UI thread, so other threads can call it.
     */
    public void initOverlayToggle(final Integer featureId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleOverlay(featureId);
            }
        });
    }

    /**
     * Shows the loading layout by making it fill the parent, and hides it by giving it a 0x0 size.
     */
    public void toggleBlackScreen(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout blackScreen = (FrameLayout)findViewById(R.id.loadingLayout);
                if (show)
                    blackScreen.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                else {
                    blackScreen.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                }

                blackScreen.invalidate();
                blackScreen.requestLayout();
            }
        });
    }

    public void nextLoadingStage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingStage++;
                final TextView text = (TextView)findViewById(R.id.loadingText);
                switch(loadingStage) {
                    case 0:
                        text.setText(getString(R.string.loading_posters));
                        break;
                    case 1:
                        text.setText(getString(R.string.processing_posters));
                        break;
                    default:
                        text.setText(getString(R.string.starting_camera));
                }

            }
        });
    }

    /**
     * Ignored after a pause; otherwise stores the list, moves the loading text on and runs
     * prepareTracking on the calling thread.
     */
    public void setImages(final List<ImageData> images) {
        if(isStillActive()) {
            this.images = images;
            nextLoadingStage();
            prepareTracking();
        }
    }

    public boolean isStillActive() {
        return active;
    }

    public Boolean isCameraFacesBack() {
        return cameraFacesBack;
    }

    /**
     * Sets the flag that onPause waits on before it stops the camera.
     */
    public void stillTracking(boolean stillTracking) {
        this.stillTracking = stillTracking;
    }

    public void restoreOriginalRequestedOrientation() {
        setRequestedOrientation(originalOrientation);
    }

    /**
     * Pixel size of the default display, which getOptimalSize passes to PosterScanHelper.
     */
    public Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public int getSelectedCameraOrientationAngle() {
        return selectedCameraOrientationAngle;
    }

    /**
     * Valid only while the GL view exists, from activateOpenGLView until onPause.
     */
    public Point getViewSize() {
        return new Point(mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight());
    }

    public boolean isEngaged() {
        return engaged;
    }
}
