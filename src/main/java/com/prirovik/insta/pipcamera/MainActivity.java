/*
 * Hosts the launch screen. Three buttons open either the photo album, for one of two editor
 * activities, or the TuSdk camera, and their delegates then start an editor with a "photoPath"
 * extra. The static instance field and the returnedFromEditor flag are shared with those
 * delegates, which set the flag before starting an editor so that the next onResume skips the
 * analytics session start. Session state lives in AppSession: onResume starts Facebook, tracker
 * and Flurry reporting once per session, and onStop ends it. The activity is also AppSession's
 * loading callback, showing or hiding the full-screen ad view.
 */
package com.prirovik.insta.pipcamera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.prirovik.common.util.AnalyticsTracker;
import com.prirovik.common.util.AppSession;
import com.prirovik.common.util.NetworkUtil;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.insta.pipcamera.pick.tusdk.AlbumLauncher;
import com.prirovik.insta.pipcamera.pick.tusdk.CameraResultDelegate;
import com.prirovik.instasquare.EditorActivity;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;

public class MainActivity extends Activity implements View.OnClickListener, AppSession.LoadingCallback {
    private static boolean firstLaunch = true;

    private AlbumLauncher albumLauncher;
    private CameraResultDelegate cameraDelegate;

    /**
     * Set by the album and camera delegates just before they start an editor; onResume clears it
     * once, so returning from the editor is not counted as a new session.
     */
    public boolean returnedFromEditor = false;


    /**
     * Built during construction on the main thread, so it uses the main Looper; message code 2
     * marks the AppSession load as finished.
     */
    public Handler handler = new MainHandler(this);

    private View fullscreenAdView;
    private ProgressWheel adProgressWheel;
    TextView adLoadingTitle;

    /**
     * Static reference read by the album and camera delegates; it points at the live activity from
     * onCreate until onDestroy sets it back to null.
     */
    public static MainActivity instance = null;

    /**
     * Returns true only when a request was just made, on API 23 and later with read-storage access
     * not yet granted. The request code is 1, and the user's answer arrives later, so true here
     * does not mean access was granted.
     */
    private boolean checkStoragePermission() {
        // 6.0开始, 再次安全权限检查
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return true;
        }
        return false;
    }

    private void initLayout() {
    }

    private void initCommon() {
        AppSession.init(this);
        AppSession.loadAd(this);
    }

    @Override
    public void showLoading() {
        // Depends on the views looked up in onCreate, so it must not run before them.
        fullscreenAdView.setVisibility(View.VISIBLE);
        adProgressWheel.startSpinning();
    }

    @Override
    public void hideLoading() {
        fullscreenAdView.setVisibility(View.GONE);
        adProgressWheel.stopSpinning();
    }

    @Override
    public void onClick(View v) {
        // Both album buttons share one launcher and differ only in the editor class the picked
        // photo is sent to.
        switch (v.getId()) {
            case R.id.button_insta:
                albumLauncher.launchAlbum(this, EditorActivity.class);
                break;
            case R.id.button_pip:
                albumLauncher.launchAlbum(this, com.prirovik.pip.EditorActivity.class);
                break;
            case R.id.button_camera:
                // A new camera fragment is built for each tap, but all of them share the one
                // cameraDelegate.
                new TuCameraFragment(this, cameraDelegate).showComponent();
                break;
            default:;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set first so that delegates started from this screen can reach the activity.
        instance = this;

        fullscreenAdView = findViewById(R.id.fullscreen_load_ad_view);
        adLoadingTitle = findViewById(R.id.title_ad_loading_0);
        adProgressWheel = findViewById(R.id.ad_progress_wheel);
        // The wheel starts idle; only showLoading makes it spin.
        adProgressWheel.stopSpinning();

        findViewById(R.id.button_insta).setOnClickListener(this);
        findViewById(R.id.button_pip).setOnClickListener(this);
        findViewById(R.id.button_camera).setOnClickListener(this);
        albumLauncher = new AlbumLauncher();
        cameraDelegate = new CameraResultDelegate();

        initLayout();
        NetworkUtil.init(this);
        checkStoragePermission();
        // Kept after the view lookups that showLoading and hideLoading depend on.
        initCommon();
    }

    @Override
    protected void onDestroy() {
        // Drops AppSession's reference to this activity, along with the static instance, before
        // the activity is destroyed.
        AppSession.loadingCallback = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Adjust.onResume();
        // Returning from an editor consumes the flag and skips the session start once. Otherwise a
        // session is started only if AppSession has none running.
        if (returnedFromEditor) {
            returnedFromEditor = false;
        } else if (!AppSession.sessionStarted) {
            AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
            AppSession.sessionStarted = true;
            AnalyticsTracker.trackSession(this);

            // Flurry starts only with a network connection, while the Facebook activation and the
            // tracker run either way.
            if (NetworkUtil.isConnected(this)) {
                FlurryAgent.onStartSession(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both the Flurry end and the sessionStarted reset happen only with a connection, so
        // onResume starts a session again only after a connected stop.
        if (NetworkUtil.isConnected(this)) {
            FlurryAgent.onEndSession(this);
            AppSession.sessionStarted = false;
        }
    }
}
