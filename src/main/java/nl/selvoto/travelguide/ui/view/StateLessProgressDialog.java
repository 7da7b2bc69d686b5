/*
 * Holds the wanted title, message and progress of a non-cancelable ProgressDialog and brings the
 * dialog in line with them. Every set overload ends in set(String, String, Integer). That method
 * compares each value with the stored one and raises one of two flags: a rebuild flag for a text
 * change or for progress turned on or off, or an in-place flag for a new progress value.
 * updateDialog then acts on the flags. showDialog always dismisses the current dialog and builds a
 * new one from the stored fields.
 */
package nl.selvoto.travelguide.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Objects;

public class StateLessProgressDialog {

    public Context context;

    public String title;
    public Integer progress;
    public String message;

    public ProgressDialog progressDialog;

    public StateLessProgressDialog(Context context) {
        this.context = context;
    }

    public final void dismissDialog() {
        // The reference is cleared only for a dialog that is showing; a dialog that is not showing
        // stays referenced until showDialog replaces it.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showDialog() {
        dismissDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        if (title != null) {
            progressDialog.setTitle(title);
        }

        if (message != null) {
            progressDialog.setMessage(message);
        }

        // With a progress value the dialog shows a horizontal bar; without one it keeps
        // ProgressDialog's default spinner style.
        if (progress != null) {
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(progress);
        }

        progressDialog.show();
    }

    /**
     * titleChanged covers changes to title or message and progress being switched on or off. It
     * forces a rebuild, or a dismiss when both texts are null. A change in progress value alone
     * updates the bar in place, when there is a dialog.
     */
    public final void updateDialog(boolean titleChanged, boolean progressChanged) {
        if (titleChanged) {
            if ((title == null) && (message == null)) {
                dismissDialog();
            } else {
                showDialog();
            }
        } else if (progressChanged && progressDialog != null) {
            // With no dialog the new value is only stored, and the next showDialog applies it.
            progressDialog.setProgress(progress);
        }
    }

    public void set(int titleResource, int messageResource) {
        set(titleResource, messageResource, null);
    }

    public void set(String title, String message) {
        set(title, message, null);
    }

    public void set(int titleResource, int messageResource, Integer progress) {
        // A resource id of 0 or below means no text; for example, set(0, someMessageId) gives a
        // null title and the resolved message.
        String internalTitle = (titleResource > 0) ? context.getString(titleResource) : null;
        String internalMessage = (messageResource > 0) ? context.getString(messageResource) : null;

        set(internalTitle, internalMessage, progress);
    }

    public void set(String _title, String _message, Integer _progress) {
        // Throws NullPointerException when a progress value comes with neither a title nor a
        // message, since the dialog would have no text.
        if ((_progress != null) && (_title == null)) {
            Objects.requireNonNull(_message,
                    "both _title and _message cannot be null when _progress is not null");
        }

        boolean titleChanged = false;
        boolean progressChanged = false;

        // Title
        if (title != null) {
            if (!title.equals(_title)) {
                title = _title;
                titleChanged = true;
            }
        } else if (_title != null) {
            title = _title;
            titleChanged = true;
        }

        // Message
        if (message != null) {
            if (!message.equals(_message)) {
                message = _message;
                titleChanged = true;
            }
        } else if (_message != null) {
            message = _message;
            titleChanged = true;
        }

        // Progress; turning it on or off rebuilds the dialog
        if (progress != null) {
            // Example: set("A", "B", 5) then set("A", "B", null) rebuilds the dialog as a spinner,
            // while set("A", "B", 7) after the first call only moves the bar to 7.
            if (_progress == null) {
                progress = _progress;
                titleChanged = true;
            } else if (!progress.equals(_progress)) {
                progress = _progress;
                progressChanged = true;
            }
        } else if (_progress != null) {
            progress = _progress;
            titleChanged = true;
        }

        // Identical values raise neither flag, so repeated calls with the same arguments leave the
        // dialog as it is.
        if (titleChanged || progressChanged) {
            updateDialog(titleChanged, progressChanged);
        }

    }
}
