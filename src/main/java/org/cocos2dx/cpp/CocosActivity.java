package org.cocos2dx.cpp;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.game.framework.java.Game;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.EnumMap;

import cn.citypet.taiwan.R;
import sdk.OBBHelper;
import sdk.SDKManager;

/**
 * The program's start: the engine's activity with the map screen (UIFragment) laid over its GL
 * view. Activity events go on to SDKManager; native calls are queued on the GL thread.
 */
public class CocosActivity extends Cocos2dxActivity {

    private static CocosActivity activity;

    Cocos2dxGLSurfaceView mGLSurfaceView;
    private FrameLayout mapLayout;
    private UIFragment uiFragment;
    private final EnumMap<Font, Typeface> typefaces = new EnumMap<Font, Typeface>(Font.class);

    public UploadImageState uploadImageState = UploadImageState.Favorite;

    /**
     * Message 1: the address could not be had, so the network notice is shown.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showMessage("获取地址错误，请检测网络!!!");
            }
        }
    };

    public static CocosActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so getActivity already answers for anything the
        // engine's setup reaches, such as Utils or PreferencesHelper.
        activity = this;
        super.onCreate(savedInstanceState);
        // This comes after super.onCreate, because mFrameLayout and mGLSurfaceView only exist once
        // the engine's setup has run.
        mapLayout = new FrameLayout(this);
        // The transactions in enterMap need a view id to add the fragment into.
        mapLayout.setId(View.generateViewId());
        mFrameLayout.addView(mapLayout);

        Game.getInstance().init(this, getMetaData("game_app_key"), getMetaData("game_app_secret"),
                getMetaData("game_private_key"), getMetaData("game_auth_login_server"));
        SDKManager.getInstance().init(this);
        // Native calls go on the GL thread, after Game and SDKManager have been set up on this
        // thread.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().nativeInitSDK();
            }
        });
        enterMap();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        mGLSurfaceView = super.onCreateView();
        return mGLSurfaceView;
    }

    /**
     * A setting from the manifest's application meta-data; "" when it is not there.
     */
    private String getMetaData(String name) {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSdkName() {
        return getMetaData("sdk_name");
    }

    /**
     * Shows the map screen over the engine's view as a first entry, so that the native map init is
     * queued and the buttons are set up again. Called at start and by the engine. A map screen
     * hidden by exitMapForMark is shown again as it was, and entered again.
     */
    public void enterMap() {
        // This is posted to the main looper because the engine calls enterMap from its GL thread,
        // and fragment transactions belong on the main thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (uiFragment == null) {
                    uiFragment = new UIFragment();
                }
                if (!uiFragment.isAdded()) {
                    // The first entry is marked before the fragment is added, so its setup queues
                    // the native map init.
                    uiFragment.set_firstEnterMap(true);
                    getSupportFragmentManager().beginTransaction().add(mapLayout.getId(), uiFragment).commit();
                } else if (uiFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(uiFragment).commit();
                    // A screen shown again is set up again, but it is not marked as a first entry.
                    uiFragment.init();
                }
            }
        });
    }

    public void exitMapForHome() {
        if (uiFragment != null && uiFragment.isAdded()) {
            // Unlike exitMapForMark, the screen is cleared and removed. The kept instance is then
            // added again as a first entry by the next enterMap.
            uiFragment.mapViewNormal.clearAllForExitMap();
            uiFragment.mLocationInfoView = null;
            GuideView.getInstance().realeaseAll();
            getSupportFragmentManager().beginTransaction().remove(uiFragment).commit();
        }
    }

    /**
     * The map screen is only taken off the screen: its views, markers and countdowns stay as they
     * are for enterMap.
     */
    public void exitMapForMark() {
        if (uiFragment != null && uiFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(uiFragment).commit();
        }
    }

    public UIFragment getUIFragment() {
        return uiFragment;
    }

    public float getScale() {
        return getResources().getDisplayMetrics().density;
    }

    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    Typeface getTypeface(Font font) {
        // Each font is read from the assets once and then kept. For example, a Font named X loads
        // fonts/X.ttf.
        if (!typefaces.containsKey(font)) {
            typefaces.put(font, Typeface.createFromAsset(getAssets(), "fonts/" + font.name() + ".ttf"));
        }
        return typefaces.get(font);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's files folder; its Cache subfolder is made for snapshots and uploads.
     */
    public String getLibPath() {
        // Callers append "/Cache/" to the returned path, so the folder must exist first. mkdirs
        // does nothing when it is already there.
        File cache = new File(getFilesDir(), "Cache");
        cache.mkdirs();
        return getFilesDir().getPath();
    }

    public boolean isAgreeLocation() {
        // This checks this process's own pid and uid, so it answers for this app only.
        return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes the bitmap as a JPEG under Cache off the UI thread, then hands the file to the engine
     * on the GL thread as the state set before the call says: a favorite or the head picture.
     */
    public void asyncUploadImage(final Bitmap bitmap, final String id) {
        // The state is read once here, so changing uploadImageState later does not redirect this
        // upload.
        final UploadImageState state = uploadImageState;
        // There is one file per state, for example upload_Favorite.jpg, so a new upload of the
        // same kind overwrites the last one.
        final File file = new File(getLibPath() + "/Cache/", "upload_" + state.name() + ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the write fails, nothing reaches the engine.
                    return;
                }
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (state == UploadImageState.Favorite) {
                            uiFragment.mapViewNormal.nativeUploadFavorite(file.getPath(), id);
                        } else {
                            nativeUploadHead(file.getPath());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Mounts the expansion file; once it is mounted the engine gets its path as "obb_path".
     */
    public void mountOBB() {
        OBBHelper.mountOBB(this, OBBHelper.getVirtualObbFileFullpath(this), new OBBHelper.mountListener() {
            @Override
            public void onOK() {
                // The path is read here and handed to the engine on the GL thread, as native calls
                // require.
                final String path = OBBHelper.getPath(CocosActivity.this);
                mGLSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativePostMessage("obb_path", path);
                    }
                });
            }
        });
    }

    /**
     * Called by the engine: the dialog that picks the head photo from the gallery or the camera.
     */
    public void showPhotoDialog() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                new PhotoDialog(CocosActivity.this, R.style.dialog_ask).show();
            }
        });
    }

    /**
     * Called by the engine: a stamina reminder at hour:minute every day. The key is stored the way
     * GetTiLiReceiver reads it, and a daily alarm sends it the broadcast.
     */
    public void setTiLiReminder(int hour, int minute) {
        // The key is not padded: hour 8, minute 5 stores "8:5". The value "1" only marks the key
        // as set.
        getSharedPreferences("tixing", Context.MODE_PRIVATE).edit().putString(hour + ":" + minute, "1").apply();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // A time already passed today, or equal to now, starts tomorrow instead, so the repeating
        // alarm does not fire at once.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(this, GetTiLiReceiver.class);
        // The request code is the minute of the day, 0 to 1439; for example, 20:30 gives 1230.
        // Setting the same time again reuses this PendingIntent and replaces that alarm, while
        // other times keep their own.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, hour * 60 + minute, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even when the device sleeps, and each repeat comes
        // one day later.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1101 and 1102 are the photo results and stop here. Every other code goes on to
        // SDKManager.
        if (requestCode == 1101 || requestCode == 1102) {
            Bitmap bitmap = null;
            if (resultCode == RESULT_OK && data != null) {
                // 1101 carries a content URI to read. 1102 carries the picture itself in the
                // "data" extra.
                bitmap = requestCode == 1101 ? readBitmap(data) : (Bitmap) data.getParcelableExtra("data");
            }
            // A cancelled or unreadable result shows nothing.
            if (bitmap != null) {
                new ShowPhotoDialog(this, R.style.dialog_ask).setBitmap(bitmap);
            }
            return;
        }
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap readBitmap(Intent data) {
        // A result without a URI has nothing to open.
        if (data.getData() == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other events, the SDK hears of destruction before the engine's own teardown.
        SDKManager.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; SDKManager alone
        // decides what back does.
        SDKManager.getInstance().onBackPressed();
    }

    /**
     * Call these on the GL thread, as the queueEvent calls in this class do.
     */
    public native void nativePostMessage(String msg, String param);

    public native void nativeExitMap();

    public native void nativeUploadHead(String imagePath);
}
