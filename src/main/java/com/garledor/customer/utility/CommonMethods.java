package com.garledor.customer.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garledor.customer.R;
import com.github.drjacky.imagepicker.ImagePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: fragment navigation, dialogs and toasts, preferences, device
 * state, intents to other apps, the soft keyboard, image loading and the date and time texts.
 */
public class CommonMethods {

    /**
     * The one progress dialog of the app; null when none is shown.
     */
    private static Dialog progressDialog;

    /**
     * Replaces the content of containerId with fragment. An animation id of -1 or 0 means no
     * animation.
     */
    public static void callFragment(Fragment fragment, int containerId, int enterAnim, int exitAnim, Context context, boolean addToBackStack) {
        // context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        // Math.max turns -1 into 0 when only one side is animated, e.g. enter 5 and exit -1 become
        // (5, 0). In setCustomAnimations, 0 means no animation.
        if (enterAnim > 0 || exitAnim > 0) {
            transaction.setCustomAnimations(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
        // replace removes every fragment already in containerId before adding this one.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // Unnamed entry, so the back key pops exactly this transaction.
            transaction.addToBackStack(null);
        }
        // The transaction runs later on the main thread. Committing after the activity has saved
        // its state throws IllegalStateException.
        transaction.commit();
    }

    /**
     * Inflates layoutId; the view is not attached to parent, which only gives it layout params.
     */
    public static View createView(Context context, int layoutId, ViewGroup parent) {
        // false leaves attaching to the caller. parent only supplies the layout params.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Shows the shared progress dialog, unless it is already shown. A call from a worker thread
     * (the driver location poller) is passed to the main thread.
     */
    public static void showProgressDialog(final Context context) {
        // A Dialog must be built and shown on the main thread. The reposted call runs there, so it
        // does not repost again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(context);
                }
            });
            return;
        }
        // A second show while one dialog is up is ignored, so a single hide closes it however many
        // shows came first.
        if (isDialogShown()) {
            return;
        }
        // context must belong to an activity. A dialog needs an activity window to show.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back cannot dismiss it, so every show needs a matching hideProgressDialog.
        dialog.setCancelable(false);
        // Transparent background so only the spinner is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stored before show(), so hideProgressDialog can still clear it if show() throws.
        progressDialog = dialog;
        dialog.show();
    }

    /**
     * Hides the shared progress dialog; does nothing when none is shown.
     */
    public static void hideProgressDialog() {
        // Unlike showing, hiding does not switch threads. Call it on the main thread.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so the static field stops holding the dialog and, through it, its activity.
            progressDialog = null;
        }
    }

    public static boolean isDialogShown() {
        // A dialog dismissed some other way counts as not shown, so the next show builds a new
        // one.
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Shows text in a dialog with an OK button.
     */
    public static void showMessage(Context context, String text) {
        // A null listener means OK only closes the dialog.
        new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(String text, int duration) {
        // Uses the context kept in CommonObjects, so setContext must have run before any toast.
        Toast.makeText(CommonObjects.getContext(), text, duration).show();
    }

    public static String getStringPreference(Context context, String fileName, String key, String defaultValue) {
        // defaultValue is returned when the key has never been written.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() writes to disk in the background. A read right after still sees the new value
        // from memory.
        editor.apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location is enough to count as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isEmailValid(String text) {
        // text must not be null, since matcher throws on null. An empty string gives false.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static void openUrl(Context context, String url) {
        // Throws ActivityNotFoundException if no installed app handles the address.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String number) {
        // ACTION_DIAL needs no call permission. The user still presses call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    public static void openSMS(Context context, String number) {
        // The smsto scheme opens a messaging app addressed to number.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    /**
     * Opens an email app with the address, subject and body filled in; the one caller passes no
     * attachment.
     */
    public static void composeEmail(Context context, String address, String subject, Uri attachment, String body) {
        // A mailto: data address keeps SENDTO limited to email apps. Recipients go in EXTRA_EMAIL
        // as an array because that extra takes a list.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * Makes a touch on view, or on any view inside it that is not a text field, hide the soft
     * keyboard.
     */
    public static void setupUI(View view, final Context context) {
        // Text fields are skipped so that tapping one still brings up the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // false lets the touch go on to the view's own handling, so buttons and lists
                    // still respond.
                    return false;
                }
            });
        }
        // Walks the tree once. Views added after this call get no listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), context);
            }
        }
    }

    /**
     * Shows the image at url (through Universal Image Loader); placeholderRes 0 means none.
     */
    public static void universalImageLoadTask(String url, ImageView imageView, int placeholderRes) {
        // ImageLoader must have been initialised with a configuration before this, or displayImage
        // throws.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // With 0, nothing is shown while loading, for an empty url, or on failure.
        if (placeholderRes != 0) {
            options.showImageOnLoading(placeholderRes)
                    .showImageForEmptyUri(placeholderRes)
                    .showImageOnFail(placeholderRes);
        }
        ImageLoader.getInstance().displayImage(url, imageView, options.build());
    }

    /**
     * Called off the main thread with a file Uri: decodes the file, shows it in imageView on the
     * main thread, hides the progress dialog the caller showed, and returns the file.
     */
    public static File loadImageFromUri(final ImageView imageView, Uri fileUri, Activity activity) {
        // getPath() is read as a file path, so a content Uri would not point at the file.
        File file = new File(fileUri.getPath());
        // decodeFile returns null when the file cannot be decoded. The view is then cleared
        // instead of left unchanged.
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Views may only be touched on the main thread. The dialog closes only once the image is
        // set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
                hideProgressDialog();
            }
        });
        // Returns before the posted Runnable has run, so the image may not be visible yet.
        return file;
    }

    /**
     * Opens the image picker; its result comes back to launcher.
     */
    public static void checkPermissionAndPic(ActivityResultLauncher<Intent> launcher, Activity activity) {
        launcher.launch(ImagePicker.Companion.with(activity).createIntent());
    }

    /**
     * The cleaning request's start date, e.g. 2024-05-31.
     */
    public static String getStringDateFromDate(Calendar calendar) {
        // Locale.US keeps ASCII digits on any device. yyyy is the calendar year, unlike YYYY,
        // which would print 2025 for 31 Dec 2024. Formatted in the device's default time zone, not
        // the calendar's own.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * The cleaning request's start time on a 24-hour clock, e.g. 14:30.
     */
    public static String getStringTimeFromDate(Date date) {
        // HH runs 0 to 23. hh would give 02 for 14:30.
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }
}
