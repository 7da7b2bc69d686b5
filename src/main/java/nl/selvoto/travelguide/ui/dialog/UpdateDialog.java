/*
 * Shows a fixed update notice. The title and an HTML-formatted message come from string resources
 * and are placed in a custom layout inside an AlertDialog, whose single positive button has no
 * listener, so tapping it only dismisses the dialog.
 */
package nl.selvoto.travelguide.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import nl.selvoto.travelguide.R;

public class UpdateDialog extends DialogFragment {

//----------------------------------------------------------------------------------------------
// Methods
//----------------------------------------------------------------------------------------------

    public static UpdateDialog getInstance() {
        // Takes no arguments, so every instance shows the same content.
        return new UpdateDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflate the layout that was designed
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.update_dialog, null, false);

        // The update_dialog layout must hold views with the platform ids text1 and text2, or these
        // lookups return null.
        TextView txtTitle = view.findViewById(android.R.id.text1);
        TextView txtMessage = view.findViewById(android.R.id.text2);

        txtTitle.setText(R.string.update_message_title);
        // Html.fromHtml turns the markup in the string resource into styled text.
        txtMessage.setText(Html.fromHtml(getResources().getString(R.string.update_message_text)));

        // Use a builder to make the dialog design and set the view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.update_try_out_now, null)
                .setView(view);

        // Return the finished dialog
        return builder.create();
    }

}
