/*
 * Downloads a file from a URL to a local path on an AsyncTask worker after the user confirms a
 * prompt. startDownloadFlow shows the prompt, its positive button checks connectivity, and
 * startDownload then shows a progress dialog, sets the static isDownloading flag and executes the
 * task. download streams the body in 8192-byte chunks, publishes percent progress when the length
 * is known, and deletes the partial file on cancel or error. Its finally block clears the flag and
 * posts to the activity handler to dismiss the shared processDialog and call mountOBB.
 */
package sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.cpp.CocosActivity;

public class DownloadHelper extends AsyncTask<Object, Float, Object> implements DialogInterface.OnClickListener {
    static final String TAG = "DownloadHelper";

    private final String downloadUrl;
    private final String fileName;
    /**
     * Shared by all instances: startDownloadFlow and startDownload refuse a new download while it
     * is true, and download's finally and doInBackground reset it.
     */
    static boolean isDownloading = false;

    /**
     * The one progress dialog shared across tasks; onProgressUpdate writes into it and the posted
     * runnable in download dismisses it and sets it to null.
     */
    private static AlertDialog processDialog;

    /**
     * Returns true whenever getActiveNetworkInfo gives any non-null entry; only a null entry
     * produces the toast and false.
     */
    public static boolean checkConnected() {
// 网络检查
        ConnectivityManager mConnectivityManager = (ConnectivityManager) CocosActivity
                .getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            Toast.makeText(CocosActivity.getActivity(), "當前無網絡", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static void startDownloadFlow(final String downloadUrl, final String fileName) {

        // Refuses here before any dialog is built, so a running download gets only a toast.
        if (isDownloading) {
            Toast.makeText(CocosActivity.getActivity(), "正在下載資源包", Toast.LENGTH_SHORT).show();
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(CocosActivity.getActivity());
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The negative button does nothing, so only this path reaches startDownload, and
                // only with an active network.
                if (checkConnected()) {
                    startDownload(downloadUrl, fileName);
                }
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        };
        builder.setTitle("沒有找到資源包是否下載？")
                .setPositiveButton("立刻下載", okListener)
                .setNegativeButton("暫不下載", cancelListener).show();

    }

    private static void startDownload(String downloadUrl, String fileName) {
        // Checked again because a download can start between the prompt appearing and the button
        // being pressed.
        if (isDownloading) {
            Toast.makeText(CocosActivity.getActivity(), "資源包正在下載", Toast.LENGTH_SHORT).show();
            return;
        }
        // 开始下载
        final DownloadHelper task = new DownloadHelper(downloadUrl, fileName);


        // Not cancelable, so back or an outside touch cannot dismiss it; the Cancel button's
        // cancel(true) is what the download loop sees through isCancelled.
        processDialog = new AlertDialog.Builder(CocosActivity.getActivity())
                .setTitle("正在下載")
                .setMessage("已完成0%")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("取消中");
                        task.cancel(true);

                    }
                })
                .show();

        // Set here, before the worker starts, so a second quick call is turned away above.
        isDownloading = true;
        task.execute();
    }

    /**
     * Private: instances are created only by startDownload.
     */
    private DownloadHelper(String downloadUrl, String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    private void download() {
        boolean isDownloadCancel = false;
        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();

            input = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length; the check below then
            // skips every progress update.
            final int contentLength = conn.getContentLength();

            Log.e(TAG, "contentLength = " + contentLength);


            File file = new File(fileName);
            // A leftover file at the path is removed before writing starts.
            if (file.exists()) {
                file.delete();
            }
            final byte data[] = new byte[8192];
            int total = 0;
            int count;
            output = new FileOutputStream(fileName);
            while ((count = input.read(data)) != -1) {
                // The check comes after a read, so the chunk just read is dropped; the toast is
                // posted to the handler because this runs on the worker thread.
                if (isCancelled()) {
                    isDownloadCancel = true;
                    CocosActivity.getActivity().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(CocosActivity.getActivity(), "已取消下载", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
                total += count;
                if (contentLength > 0) {
                    // Float math gives the percentage, e.g. total 4096 of contentLength 16384
                    // gives 4096 * 100.0f / 16384 = 25.0.
                    publishProgress((total * 100.0f / contentLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is handled like a user cancel, so the partial file is deleted below.
            isDownloadCancel = true;
        } finally {
            Log.e(TAG, "download-finish");
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                // A user cancel or an error deletes the partial file.
                if (isDownloadCancel) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    MyLog.d(TAG, "取消下载，删除文件");
                }

                isDownloading = false;
                // Posted because the dialog and activity must be touched on the UI thread; it runs
                // after a cancel or error as well as after success.
                CocosActivity.getActivity().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        processDialog.dismiss();
                        processDialog = null;

                        // 下载完成, 挂载
                        CocosActivity.getActivity().mountOBB();
                    }
                });
            } catch (IOException ioe) {
                ioe.printStackTrace();

            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        isDownloading = true;
        download();
        isDownloading = false;
        return null;
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);

        if (processDialog != null) {
            // Runs on the UI thread; the cast truncates, so 99.7 shows as 99%.
            float progress = values[0];
            processDialog.setMessage("已完成" + (int) progress + "%");
        }
    }


    /**
     * Empty; the dialogs use their own anonymous listeners, not this one.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
