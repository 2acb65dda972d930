/*
 * Finds, prunes and mounts the app's Android expansion (OBB) file through StorageManager. The
 * folder is external storage plus /Android/obb/ plus the package name, and the file name comes
 * from the current version code. The static enableOBB flag, set by setupOBBHelper, gates mountOBB,
 * unmountOBB, getPath and getVirtualObbFileFullpath. mountOBB first deletes stale files via
 * checkOBBState, then mounts. Mount and unmount results arrive later in the single
 * obbStateListener, which calls whatever listener is stored in the shared static fields at that
 * moment. getPath gives a directory only once a mount of that same path has completed.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class OBBHelper {
    final static String TAG = "OBBHelper";
    private static final String EXP_PATH = "/Android/obb/";
    static boolean enableOBB = false; //是否需要OBB功能
    /**
     * Called by obbStateListener when an unmount completes; none of the methods in this class
     * assign it.
     */
    static unmountListener unmountOKListener;
    /**
     * Holds the callback of the latest mountOBB call that had to start a mount, and is never
     * cleared. A later call overwrites it, and every later MOUNTED event, including ones started
     * by checkOOB, calls whatever it holds.
     */
    static mountListener oklistener;
    public interface mountListener {
        void onOK();
    }
    public interface unmountListener {
        void onOK();
    }
    /**
     * Defaults to false, so mountOBB returns without calling its callback, and getPath and
     * getVirtualObbFileFullpath return null, until this is called with true.
     */
    public static void setupOBBHelper(boolean isEnable){
        enableOBB = isEnable;
    }

    /**
     * Mounts a fixed expansion-file path under external storage, ignoring obbPath; returns false only
     * when that path is already mounted, true otherwise, even if mountObb reports failure.
     */
    public static boolean checkOOB(Activity ac, String obbPath){
        // The relative path is joined to the storage root below, giving root + "/" + this string.
        String RawPath="Android/obb/cn.citypet_tw/main.1.cn.citypet_tw.obb";
        File file= Environment.getExternalStorageDirectory();
        RawPath = file.getPath() + "/" + RawPath;
        // Reports whether the storage root directory exists, not the expansion file.
        System.out.println("file exusts >>>>> " + file.exists());
        //如果这个obb文件没有挂接上去，就挂接并且注册脚步
        StorageManager sm = (StorageManager) ac.getSystemService(Context.STORAGE_SERVICE);
        boolean isObbMounted = sm.isObbMounted(RawPath);//判断obb文件的挂载状态
        if(isObbMounted){
            Log.e(TAG, "already obb file >>> paht = " + RawPath);
            return false;
        }else{
            Log.d(TAG, "now install obb file >>> path = " + RawPath);
            // The boolean only says the request was queued; the outcome reaches obbStateListener
            // asynchronously, and on MOUNTED it calls the previously stored oklistener, since this
            // method stores none.
            boolean result = sm.mountObb(RawPath, null, obbStateListener);
            Log.d(TAG, "obb install end >>> result = " + result);
        }
        return true;
    }

    /**
     * Keeps only the current version's file in the obb folder. Example: with versionCode 3 and
     * files main.2.p.obb and main.3.p.obb for package p, it deletes main.2.p.obb and returns true.
     * With only main.2.p.obb present, the folder ends up empty and the method returns false.
     */
    public static boolean checkOBBState(Activity ac){
        String path = getObbDirectory(ac);
        File obbfolder = new File(path);
        // list() returns null when the folder is missing or unreadable, and getObbDirectory
        // returns "" when storage is not mounted; the expected file is then not there.
        String[] fs = obbfolder.list();
        if(fs == null){
            return false;
        }
        String targetName = getObbFileName(ac);
        boolean isCorrect = false;
        for(String fileName: fs){
            Log.d(TAG, "check old  OBB  fileName = " + fileName + " targetName = " + targetName);
            // If getObbFileName returned "", no entry matches, so every entry is deleted.
            if(!targetName.equals(fileName)){
                String docPath = path + File.separator + fileName;
                Log.d(TAG, "delete fullPath = " + docPath);
                File file = new File(docPath);
                // File.delete does not remove a non-empty subdirectory.
                file.delete();
            }else{
                isCorrect = true;
            }
        }

        // Listed again only so the log shows what survived the deletions.
        fs = obbfolder.list();
        for(String fileName: fs){
            Log.d(TAG, "final OBB  check fileName = " + fileName + " targetName = " + targetName);
        }

        Log.d(TAG, "target file exist : " + isCorrect);
        return isCorrect;
    }

    public static void unmountOBB(Activity ac, String obbPath, mountListener pCallback){
        if(enableOBB == false){
            return;
        }
    }

    /**
     * When the expected file is missing, a toast asks the user to download the resource pack and
     * pCallback is never called. Callers must not wait on it in that case.
     */
    public static void mountOBB(Activity ac,String obbPath, mountListener pCallback){
        if(enableOBB == false){
            return;
        }
        boolean isCorrect = checkOBBState(ac);
        if(isCorrect == false){
            Toast toast = Toast.makeText(ac, "没有檢測到資源包 請下載後重試", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        //如果这个obb文件没有挂接上去，就挂接并且注册脚步
        StorageManager sm = (StorageManager) ac.getSystemService(Context.STORAGE_SERVICE);
        boolean isObbMounted = sm.isObbMounted(obbPath);//判断obb文件的挂载状态
        // When already mounted, pCallback is called at once.
        if(isObbMounted){
            Log.e(TAG, "already obb file >>> paht = " + obbPath);
            pCallback.onOK();
        }else{
            Log.d(TAG, "now install obb file >>> path = " + obbPath);
            // Stored before mountObb starts so the asynchronous MOUNTED event can find it.
            oklistener = pCallback;
            // A null key means the OBB is not encrypted. Error states only log, so pCallback stays
            // uncalled if the mount fails.
            sm.mountObb(obbPath, null, obbStateListener);
        }
    }

    /**
     * One listener is shared by checkOOB and mountOBB. It ignores the path argument, so it cannot
     * tell which file changed state, and only MOUNTED and UNMOUNTED reach the stored callbacks.
     */
    private static OnObbStateChangeListener obbStateListener=new OnObbStateChangeListener() {
        @Override
        public void onObbStateChange(String path, int state) {
            //Obb存储容器状态改变监听回调
            Log.d(TAG, "obb State = " + state);
            switch (state) {
                case OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT:
                    Log.e(TAG, "这个OBB不能挂在到系统.");
                    break;
                case OnObbStateChangeListener.ERROR_COULD_NOT_UNMOUNT:
                    Log.e(TAG, "这个OBB不能反挂载");
                    break;
                case OnObbStateChangeListener.ERROR_NOT_MOUNTED:
                    Log.e(TAG, "一个反挂载调用执行时这个obb还没有挂在过");
                    break;
                case OnObbStateChangeListener.ERROR_ALREADY_MOUNTED:
                    Log.e(TAG, "这个OBB已经挂载了");
                    break;
                case OnObbStateChangeListener.MOUNTED:
                    if(oklistener != null){
                        oklistener.onOK();
                    }
                    Log.d(TAG, "obb容器已经挂载好了，可以使用了");
                    break;
                case OnObbStateChangeListener.UNMOUNTED:
                    Log.d(TAG, "OBB容易现在反挂载完成，将无法再使用.");
                    if(unmountOKListener != null){
                        unmountOKListener.onOK();
                    }
                    break;
                case OnObbStateChangeListener.ERROR_PERMISSION_DENIED:
                    Log.e(TAG, "当前程序没有使用这个obb的权限.");
                    break;
                case OnObbStateChangeListener.ERROR_INTERNAL:
                    Log.e(TAG, "一个内部的系统错误导致正在重试挂载obb");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the directory for the app's OBB files, or "" when external storage is not mounted or
     * the path is not a directory, for example when a plain file occupies that name.
     */
    public static String getObbDirectory(Activity ac){
        String path = "";
        String packageName = ac.getPackageName();
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File rootPath = Environment.getExternalStorageDirectory();
            File filePath = new File(rootPath.toString()+EXP_PATH+packageName);
            // The result of mkdirs is not used; the isDirectory test below decides what is
            // returned.
            if(!filePath.exists()){
                filePath.mkdirs();
            }
            if(filePath.isDirectory()){
                path = filePath.getPath();
            }
        }
        return path;
    }

    /**
     * Follows main.<versionCode>.<package>.obb. For versionCode 5 and package a.b it gives
     * "main.5.a.b.obb", and "" only if the app's own package info cannot be found.
     */
    public static String getObbFileName(Activity ac){
        try {
            PackageInfo packageInfo = ac.getPackageManager()
                    .getPackageInfo(ac.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            //获得版本号
            return "main" + "." + versionCode + "."
                    + ac.getPackageName() + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPath(Activity ac){
        if (enableOBB == false) {
            return null;
        }
        StorageManager sManager = (StorageManager) ac.getSystemService(Context.STORAGE_SERVICE);
        // getMountedObbPath gives null unless this exact path string is mounted, so it only
        // succeeds after mountOBB was given the same value that getVirtualObbFileFullpath builds.
        String path = sManager.getMountedObbPath(getVirtualObbFileFullpath(ac));
        Log.d(TAG, "realPath = " + path);
        return path;
    }

    public static String getVirtualObbFileFullpath(Activity ac){
        if (enableOBB == false) {
            System.out.println("getVirtualObbFileFullpath  return null");
            return null;
        }
        System.out.println("getVirtualObbFileFullpath");
        // When storage is unmounted the directory part is "", so the result starts with the
        // separator, as in "/main.5.a.b.obb".
        return getObbDirectory(ac) + File.separator + getObbFileName(ac);
    }

    /**
     * Only a regular file counts as present. With OBB disabled, obbPath is null and there is none.
     */
    public static boolean isObbFileExist(Activity ac){
        String obbPath = getVirtualObbFileFullpath(ac);
        if(obbPath == null){
            return false;
        }
        System.out.println("pp = " + obbPath);
        File obbFile = new File(obbPath);
        System.out.println("pp exist = " + obbFile.exists());

        File x = new File("fdfsfaf/fuck");
        System.out.println("fuck exist = " + x.exists());

        return obbFile.isFile();
    }
}
