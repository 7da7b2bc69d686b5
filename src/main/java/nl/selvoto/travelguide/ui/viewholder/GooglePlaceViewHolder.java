/*
 * Fills a row for a Google place suggestion with a main line, a second line and a modality icon
 * picked from the place type. A place with a non-empty main text shows it above its description.
 * Otherwise GooglePlaceUtils splits the place into a title and a subtitle for the two lines.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.extensions.ImageViewExtensionsKt;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.util.GooglePlaceUtils;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

public class GooglePlaceViewHolder extends ISimpleViewHolder<GooglePlace> {
	public ImageView iconView;
	public TextView mainTextView;
	public TextView descriptionView;


	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View newView(final ViewGroup parent, final LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.google_place_list_item, parent, false);

		iconView = view.findViewById(android.R.id.icon);
		mainTextView = view.findViewById(android.R.id.text1);
		descriptionView = view.findViewById(android.R.id.text2);

		return view;
	}

	@Override
	public void bindView(final View view, final SimpleViewHolderAdapter<GooglePlace> adapter, final int position) {
		final GooglePlace googlePlace = adapter.getItem(position);

		// TextUtils.isEmpty treats null and an empty string alike, so either one leads to the
		// split path.
		if (!TextUtils.isEmpty(googlePlace.getMainText())) {
			mainTextView.setText(googlePlace.getMainText());
			descriptionView.setText(googlePlace.mDescription);
		} else {
			StringBuilder title = new StringBuilder();
			StringBuilder subtitle = new StringBuilder();
			// The helper fills the two builders in place, and they are read only after it returns.
			GooglePlaceUtils.splitTitleAndSubtitle(adapter.getItem(position), title, subtitle);
			mainTextView.setText(title.toString());
			descriptionView.setText(subtitle.toString());
		}

        // The icon is set from the place type on both paths.
        ImageViewExtensionsKt.setModalityIcon(iconView, googlePlace.type);
	}
}
