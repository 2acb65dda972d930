/*
 * Exercises two image uploads: the favorite map snapshot, written under getLibPath() as
 * Cache/favorite_snapshot.jpg, and the head photo chosen through PhotoDialog from the gallery or
 * the camera. Tests start the app's own flow, answer activity results through Robolectric's
 * ShadowActivity, and then check the file on disk or the path and id handed to the stubbed engine.
 * Whether a snapshot is taken again depends on the fragment's distance field, which the tests set
 * directly.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.cocos2dx.engine.NativeEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.citypet.taiwan.R;

public class UploadTest extends ProgramHost {
    /**
     * File both snapshot tests expect takeSnapshot(Favorite) to create or leave absent.
     */
    private File snapshot() {
        return new File(activity.getLibPath() + "/Cache/favorite_snapshot.jpg");
    }

    @Test
    public void favoriteSnapshotIsUploadedWithItsId() throws Exception {
        map().takeSnapshot(SnapShotState.Favorite);
        idle(100);
        assertTrue(snapshot().isFile());

        // The upload runs off the test thread, hence await; the engine gets the file path as
        // args[0] and the id as args[1], and the decoded image must be 500 by 230.
        hud().asyncUploadFavorite("fav7");
        assertTrue(NativeEngine.await("nativeUploadFavorite", 1, 5000));
        Object[] args = NativeEngine.last("nativeUploadFavorite");
        assertEquals("fav7", args[1]);
        Bitmap uploaded = BitmapFactory.decodeFile((String) args[0]);
        assertEquals(500, uploaded.getWidth());
        assertEquals(230, uploaded.getHeight());
    }

    @Test
    public void favoriteSnapshotIsRetakenOnlyAfterMovingFar() {
        map().takeSnapshot(SnapShotState.Favorite);
        idle(100);
        // Deleting the first snapshot lets the next calls show whether a new file was written.
        assertTrue(snapshot().delete());
        // At a distance of 999 no file appears and at 1000 one does, so a retake starts at 1000
        // and not below.
        map().distance = 999;
        map().takeSnapshot(SnapShotState.Favorite);
        idle(100);
        assertFalse(snapshot().exists());
        map().distance = 1000;
        map().takeSnapshot(SnapShotState.Favorite);
        idle(100);
        assertTrue(snapshot().exists());
    }

    @Test
    public void headPhotoFromTheGalleryIsUploaded() throws Exception {
        // A 40 by 30 PNG in the cache directory is returned as the gallery result; its width 40 is
        // checked after the upload to show that this picked file was sent.
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.showPhotoDialog();
        idle(10);
        Dialog photoDialog = ShadowDialog.getLatestDialog();
        photoDialog.findViewById(R.id.selectPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The result is delivered against the pick intent so it reaches the activity for that
        // request; the ShowPhotoDialog preview follows, and okPhoto starts the head upload.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle(10);
        Dialog show = ShadowDialog.getLatestDialog();
        assertTrue(show instanceof ShowPhotoDialog);
        show.findViewById(R.id.okPhoto).performClick();

        assertTrue(NativeEngine.await("nativeUploadHead", 1, 5000));
        Bitmap uploaded = BitmapFactory.decodeFile((String) NativeEngine.last("nativeUploadHead")[0]);
        assertEquals(40, uploaded.getWidth());
        assertEquals(UploadImageState.Head, activity.uploadImageState);
    }

    @Test
    public void cameraThumbnailOpensThePreviewAndACancelledPickDoesNot() {
        activity.showPhotoDialog();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        // The camera request uses request code 1102, and its result carries the thumbnail as the
        // data extra, which the preview dialog keeps in its bitmap field.
        assertEquals(1102, take.requestCode);
        Bitmap thumbnail = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        idle(10);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ShowPhotoDialog);
        assertNotNull(((ShowPhotoDialog) preview).bitmap);
        preview.dismiss();

        activity.showPhotoDialog();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectPhoto).performClick();
        // A cancelled pick with null data must leave PhotoDialog as the latest dialog, so no
        // preview is opened.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoDialog);
    }
}
