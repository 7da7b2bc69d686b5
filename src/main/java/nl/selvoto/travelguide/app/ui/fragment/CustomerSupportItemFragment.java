/*
 * Shows a customer support page in a WebView with a loading bar that scales horizontally, as one
 * page of a tabbed screen that is coordinated over EventBus. newInstance stores the section
 * number, title and URL as arguments. setupData rebuilds the CustomerSupportItem from them, sets
 * the action bar title and calls initWebView, which loads the URL and installs clients that pass
 * page progress to updateProgress. While attached, the fragment is registered on the default
 * EventBus. Tab and back-press events that carry its section number toggle the up button, hide the
 * floating action button, set the title or pop the back stack.
 */
package nl.selvoto.travelguide.app.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ShareActionProvider;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.app.R;
import nl.selvoto.travelguide.event.ActionBarUpButtonEvent;
import nl.selvoto.travelguide.event.FabHideEvent;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.event.TabSelectedEvent;
import nl.selvoto.travelguide.event.TabUnselectedEvent;
import nl.selvoto.travelguide.model.CustomerSupportItem;
import nl.selvoto.travelguide.ui.fragment.TravelguideFragment;
import nl.selvoto.travelguide.util.AnimationUtils;

import roboguice.inject.InjectView;

public class CustomerSupportItemFragment extends TravelguideFragment {

    @InjectView(tag = "wvCustomerSupportItem")
    public WebView webView;

    @InjectView(tag = "vwLoadingIndicator")
    public View loadingIndicator;

    public CustomerSupportItem customerSupportItem;

    /**
     * The last progress value applied to the indicator, from 0 to 100; updateProgress ignores a
     * value equal to this one.
     */
    public int progress = 0;
    /**
     * Kept so that a newer progress value can cancel the animation that is still running.
     */
    public ObjectAnimator scaleAnimator;
    /**
     * When true, a link followed while the history index is at most 1 closes the page through the
     * activity's back handling instead of loading the link.
     */
    public boolean closeOnBack;
    /**
     * When set, its share intent is replaced with the URL of each link the user follows.
     */
    public ShareActionProvider shareProvider;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static CustomerSupportItemFragment newInstance(int sectionNumber, CustomerSupportItem customerSupportItem) {
        CustomerSupportItemFragment fragment = new CustomerSupportItemFragment();
        Bundle args = new Bundle();
        // Only the title and URL strings are stored, so setupData rebuilds the item from them;
        // customerSupportItem must not be null here.
        args.putInt("section_number", sectionNumber);
        args.putString("customer_support_item_title", customerSupportItem.getTitle());
        args.putString("customer_support_item_url", customerSupportItem.getUrl());
        fragment.setArguments(args);
        return fragment;
    }

    public final void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // With a null URL nothing is loaded, and the indicator stays at progress 0.
        if (customerSupportItem.getUrl() != null) {
            webView.loadUrl(customerSupportItem.getUrl());
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The back-forward list's current index tells how deep the user has navigated.
                // Returning true on every path means this method, not the WebView's default
                // handling, decides each navigation.
                if (closeOnBack && webView.copyBackForwardList().getCurrentIndex() <= 1) {
                    getActivity().onBackPressed();
                } else {
                    view.loadUrl(url);

                    if (shareProvider != null) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                        shareProvider.setShareIntent(shareIntent);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Progress is forced to 100 so the bar fills even if the last reported value was
                // lower; the bar then fades out over 300 ms and becomes GONE.
                updateProgress(100);
                AnimationUtils.fadeOut(loadingIndicator, 300, View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Built-in zoom together with hidden display controls gives pinch zoom with no on-screen
        // zoom buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    public final void updateProgress(int progress) {
        if (this.progress == progress) {
            return;
        }

        this.progress = progress;

        // Cancelling the old animation first means the new one starts from the current scaleX. For
        // example, at 0.3 a new progress of 70 animates from 0.3 to 0.7 over 150 ms, slowing
        // toward the end.
        loadingIndicator.clearAnimation();
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = ObjectAnimator.ofFloat(loadingIndicator, "scaleX", loadingIndicator.getScaleX(), this.progress / 100.0f);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.setDuration(150);
        scaleAnimator.start();
        // onPageFinished leaves the indicator GONE, so it is made visible again when a later page
        // load reports new progress.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_customer_support_item, container, false);
    }

    @Override
    public void setupView() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ActionBarUpButtonEvent(true));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
    }

    public void onEvent(TabSelectedEvent event) {
        // A missing section_number reads as -1, which no tab position is expected to match.
        if (event.getTabPosition() == getArguments().getInt("section_number", -1)) {
            // the item has been selected
            EventBus.getDefault().post(new ActionBarUpButtonEvent(true));

            EventBus.getDefault().post(new FabHideEvent(true));

            // customerSupportItem stays null until setupData has run, so the title is only set
            // after that.
            if (customerSupportItem != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(customerSupportItem.getTitle());
            }
        }
    }

    @Override
    public void setupData() {
        // Needs the arguments from newInstance and an attached AppCompatActivity with a support
        // action bar, because the cast and getSupportActionBar follow.
        customerSupportItem = new CustomerSupportItem(
                getArguments().getString("customer_support_item_title"),
                getArguments().getString("customer_support_item_url")
        );

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(customerSupportItem.getTitle());

        initWebView();
    }

    public void onEvent(TabUnselectedEvent event) {
        if (event.getTab() == getArguments().getInt("section_number", -1)) {
            EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
        }
    }

    public void onEvent(OnBackPressedEvent event) {
        // A back press on this fragment's page pops the fragment manager's back stack, but only
        // while a fragment manager is available.
        if (event.getSelectedPage() == getArguments().getInt("section_number", -1) && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
