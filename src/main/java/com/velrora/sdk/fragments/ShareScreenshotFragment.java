/*
 * Shows an image file from disk in an alert dialog and offers two actions on it: sharing it
 * through a chooser, or saving it with an optional notification. A caller builds the fragment with
 * newInstance, which packs the path and texts into the argument bundle. onCreate copies them back
 * into fields, and onCreateDialog decodes the file and wires the buttons. setSharingIntent and
 * setNotification only store values that the click handlers read when a button is tapped, so they
 * take effect if called before the tap. The static saveScreenShot methods can also be used without
 * the dialog.
 */
package com.velrora.sdk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrora.R;
import com.velrora.cloud.plugin.util.VelroraCloudUtils;

import java.io.File;

public class ShareScreenshotFragment extends DialogFragment
{
    // the path of the image to share
    private static final String IMAGE_PATH = "PATH";
    /**
     * Argument key for the file name passed on to the save step; it holds null when the
     * four-argument newInstance is used.
     */
    private static final String FILENAME = "FILENAME";
    private static final String DIALOG_TITLE = "DIALOG_TITLE";
    private static final String DIALOG_SAVE = "DIALOG_SAVE";
    private static final String DIALOG_SHARE = "DIALOG_SHARE";
    /**
     * Argument key read in onCreate; neither newInstance puts it, so getBoolean falls back to true
     * and the fragment shows as a dialog unless the arguments carry false under this key.
     */
    private static final String SHOW_AS_DIALOG = "SHOW_AS_DIALOG";
    /** The path of the image to show and share */
    private String mImagePath;
    /**
     * Name handed to the save utility; null when none was given.
     */
    private String mFilename;
    /** The dialog title */
    private String mDialogTitle;
    /** The text for "save" option */
    private String mDialogSaveText;
    /** The text for "share" option */
    private String mDialogShareText;
    /**
     * Small icon for the save notification; it stays -1 until setNotification is called, which
     * also turns hasNotification on.
     */
    private int mSmallIconResource = -1;
    /**
     * Format strings for the notification; saveScreenShot passes the saved path as their only
     * argument, so a %s in them is replaced by that path.
     */
    private String mNotificationTitle;
    private String mNotificationMessage;
    /** The custom intent for sharing the image */
    private Intent mSharingIntent = null;
    /** If set, a notification will be shown after save */
    private boolean hasNotification = false;
    /**
     * Bitmap decoded in onCreateDialog and later handed to the save step; it stays null when the
     * file does not exist.
     */
    private Bitmap myBitmap;

    public static ShareScreenshotFragment newInstance(String imagePath, String dialogTitle, String dialogSave, String dialogShare)
    {
        // Delegates with a null file name.
        return newInstance(imagePath, dialogTitle, dialogSave, dialogShare, null);
    }

    public static ShareScreenshotFragment newInstance(String imagePath, String dialogTitle, String dialogSave, String dialogShare, String filename)
    {
        // Every value goes into the argument bundle so that onCreate can restore it when the
        // system recreates the fragment.
        ShareScreenshotFragment fragment = new ShareScreenshotFragment();
        Bundle bundle = new Bundle();

        bundle.putString(IMAGE_PATH, imagePath);
        bundle.putString(DIALOG_TITLE, dialogTitle);
        bundle.putString(DIALOG_SAVE, dialogSave);
        bundle.putString(DIALOG_SHARE, dialogShare);
        bundle.putString(FILENAME, filename);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Any of the dialog texts may be null; onCreateDialog then leaves out the matching title
        // or button.
        if (getArguments() != null)
        {
            mImagePath = getArguments().getString(IMAGE_PATH);
            mDialogTitle = getArguments().getString(DIALOG_TITLE);
            mDialogSaveText = getArguments().getString(DIALOG_SAVE);
            mDialogShareText = getArguments().getString(DIALOG_SHARE);
            mFilename = getArguments().getString(FILENAME);

            // Set the dialog style if given in the argument
            setShowsDialog(getArguments().getBoolean(SHOW_AS_DIALOG, true));
        }
    }

    /**
     * The intent is not used until the share button is tapped, where its action, type and stream
     * extra are overwritten; other extras or flags set by the caller are kept.
     */
    public void setSharingIntent(Intent intentForSharing)
    {
        mSharingIntent = intentForSharing;
    }

    /**
     * Set a notification title and message
     */
    public void setNotification(int smallIconResId, String title, String text)
    {
        mSmallIconResource = smallIconResId;
        mNotificationTitle = title;
        mNotificationMessage = text;

        // Saving reads this flag at tap time, so the notification appears only if this method ran
        // before the save button was tapped.
        hasNotification = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The view wraps its content and fits the bitmap centred, so large screenshots are scaled
        // down inside the dialog.
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
                
        File mFile = new File(mImagePath);
        
        // A missing file leaves the view empty and myBitmap null, yet the dialog is still built
        // with its buttons.
        if (mFile.exists())
        {
            myBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
            
            if (myBitmap != null)
            {
                imageView.setImageBitmap(myBitmap);
            }
            else
            {
                // A file that exists but cannot be decoded dismisses the fragment right away.
                dismiss();
            }
        }

        OnClickListener onShareClickListener = new OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                // Reuses a caller-supplied intent when there is one; either way it ends up as
                // ACTION_SEND with a JPEG type and a file URI to the same path shown in the
                // dialog.
                if (mSharingIntent == null)
                {
                    mSharingIntent = new Intent(Intent.ACTION_SEND);
                }
                else
                {
                    mSharingIntent.setAction(Intent.ACTION_SEND);
                }
                mSharingIntent.setType("image/jpeg");
                mSharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));

                // The chooser lets the system list each app that accepts the intent, with the
                // share button text as its title.
                startActivity(Intent.createChooser(mSharingIntent, mDialogShareText));
            }

        };

        OnClickListener onSaveClickListener = new OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
                // Reads the notification settings and bitmap at tap time rather than when the
                // dialog was built.
                saveScreenShot(myBitmap, getActivity(), hasNotification, mSmallIconResource, mNotificationTitle, mNotificationMessage, mFilename) ;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(imageView);
        // Save goes on the negative button and share on the positive one; a null text leaves that
        // button out, so null for both gives a dialog with only the image.
        if (mDialogSaveText != null)
        {
        	builder.setNegativeButton(mDialogSaveText, onSaveClickListener);
        }
        if (mDialogShareText != null)
        {
        	builder.setPositiveButton(mDialogShareText, onShareClickListener);
        }
        if (mDialogTitle != null)
        {
        	builder.setTitle(mDialogTitle);
        }

        return builder.create();
    }

    public static void saveScreenShot(Bitmap bitmap, Activity activity, boolean hasNotification, int smallIconResource, String notificationTitle, String notificationMessage)
    {
    	saveScreenShot(bitmap, activity, hasNotification, smallIconResource, notificationTitle, notificationMessage, null);
    }
    /**
     * Saves through VelroraCloudUtils.saveScreenshot and treats a null path as failure. On success
     * with hasNotification set, it posts notification id 1, which replaces any earlier one posted
     * here; tapping it opens the saved file with ACTION_VIEW. Any exception thrown while saving or
     * building the notification is caught and ends in the same failure toast as a null path.
     */
    public static void saveScreenShot(Bitmap bitmap, Activity activity, boolean hasNotification, int smallIconResource, String notificationTitle, String notificationMessage, String filename)
    {

    	try
        {
    		String path = VelroraCloudUtils.saveScreenshot(bitmap, activity, filename);
            
            if (path != null)
            {
                if (hasNotification)
                {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Create the URI from the media
                    intent.setDataAndType(Uri.fromFile(new File(path)), "image/jpeg");

                    PendingIntent contentIntent = PendingIntent.getActivity(activity, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The saved bitmap serves as both the large icon and the expanded picture. For
                    // example, a title of "Saved to %s" with path /x/a.jpg becomes "Saved to
                    // /x/a.jpg".
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                    .setSmallIcon(smallIconResource)
                    .setContentTitle(String.format(notificationTitle, path))
                    .setContentText(String.format(notificationMessage, path))
                    .setLargeIcon(bitmap)
                    // Needed to show big image in notification
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));

                    //These two lines are needed to remove the notification and start the intent
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(contentIntent);

                    // Get the Notification manager
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Pass the Notification to the NotificationManager:
                    notificationManager.notify(1, mBuilder.build());
                }

            }else{
            	// Toasts are posted with runOnUiThread so they show on the UI thread whichever
            	// thread calls this method; with a null activity no message is shown.
            	if (activity!=null){
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, activity.getString(R.string.MSGE_IMAGE_SAVE_FAILED), Toast.LENGTH_LONG).show();

                    }

                });}
            }
        }
        catch (Exception e)
        {
        	if (activity!=null){
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, activity.getString(R.string.MSGE_IMAGE_SAVE_FAILED), Toast.LENGTH_LONG).show();

                    }

                });}
        }
    }
}
