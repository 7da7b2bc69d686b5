/*
 * Shows the customer support screen. setupView labels each row of the inflated layout and wires it
 * to a handler: most handlers open a web page in a Custom Tab through openUrl, and the feedback
 * handler builds an email with app and device details. Instances come from getInstance, which
 * stores a section number in the arguments. While resumed, the fragment is registered on the
 * default EventBus, and a back-press event for that same section finishes the hosting activity.
 */
package nl.selvoto.travelguide.app.customersupport

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import de.greenrobot.event.EventBus
import java.util.Calendar
import me.nortavel.kit.view.CustomFontTextView
import nl.selvoto.travelguide.app.BuildConfig
import nl.selvoto.travelguide.app.R
import nl.selvoto.travelguide.event.OnBackPressedEvent
import nl.selvoto.travelguide.extensions.inflate
import nl.selvoto.travelguide.ui.fragment.TravelguideFragment

class CustomerSupportFragment : TravelguideFragment() {

    /**
     * Asks ConnectivityManager for the active network, which is null when there is no default
     * network; only sendFeedback uses it, for the type name.
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    override fun updateView() {
    }
    /**
     * Inflates fragment_customer_support into the container; setupView later finds its rows by id.
     */
    override fun generateView(_inflater: LayoutInflater, container: ViewGroup): View? {
        return (container.inflate(R.layout.fragment_customer_support))
    }

    override fun getScreenName(): String {
            return "Klantenservice scherm"
        }


            /**
             * Shared by the open* handlers; returns without doing anything when the fragment has
             * no context, as when it is not attached.
             */
            fun openUrl(url: String) {
                var context = getContext()
                if(context == null) return

                // The Custom Tab shows the page title, hides the URL bar while scrolling and tints
                // its toolbar with theme_color_main before launching the parsed URL.
                val intent = CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .enableUrlBarHiding()
                    .setToolbarColor(ContextCompat.getColor(context!!, R.color.theme_color_main))
                    .build()
                intent.launchUrl(context, Uri.parse(url))
            }

            /**
             * Each open* handler reads its URL from a string resource and hands it to openUrl.
             */
            fun openLostProperty(view: View) {
                val url: String = getString(R.string.lost_property_url)
                openUrl(url)
            }

            fun openFaq(view: View) {
                val url: String = getString(R.string.frequently_asked_questions_url)
                openUrl(url)
            }

            fun openServicePoints(view: View) {
                val url: String = getString(R.string.servicepoints_url)
                openUrl(url)
            }

            fun openContact(view: View) {
                val url: String = getString(R.string.contact_url)
                openUrl(url)
            }

            fun openHouseRules(view: View) {
                val url: String = getString(R.string.housing_rules_url)
                openUrl(url)
            }

            fun openRefundForm(view: View) {
                val url: String = getString(R.string.refund_form_url)
                openUrl(url)
            }

            /**
             * Returns early when the fragment has no activity, because both the body text and the
             * chooser need it.
             */
            fun sendFeedback(view: View) {
                val activity = getActivity()
                if(activity == null)
                    return
                // Fills the feedback_body template, in this order, with version name, version
                // code, Android release, device model, network type name and feedback title; the
                // network name is null when no network is active.
                val body = String.format(
                    activity.getString(R.string.feedback_body),
                    BuildConfig.VERSION_NAME,
                    BuildConfig.VERSION_CODE.toString(),
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    getNetworkInfo(activity)?.getTypeName(),
                    activity.getString(R.string.feedback_title)
                )
                // ACTION_SENDTO with a mailto URI built from ret_feedback_mail limits handlers to
                // mail apps. Subject and body are added as extras, and a chooser titled
                // app_feedback lets the user pick the app.
                val emailIntent = Intent(
                    Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.ret_feedback_mail), null
                    )
                )
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT, getString(R.string.app_feedback)
                )
                emailIntent.putExtra(Intent.EXTRA_TEXT, body)
                startActivity(
                    Intent.createChooser(
                        emailIntent,
                        getString(R.string.app_feedback)
                    )
                )
            }

            fun openPrivacy(view: View) {
                val url: String = getString(R.string.privacy_url)
                openUrl(url)
            }

            /**
             * EventBus calls this on a back press. The activity finishes only when the event's
             * selected page equals this fragment's section_number. Without arguments nothing
             * happens, and the default of -1 matches only a page of -1.
             */
            fun onEvent(_onBackPressedEvent: OnBackPressedEvent) {
                val arguments: Bundle? = getArguments()
                if (arguments != null) {
                    if (_onBackPressedEvent.getSelectedPage() == arguments.getInt("section_number",
                            -1
                        )) {
                        getActivity()?.finish()
                    }
                }
            }

            /**
             * Pairs with the registration in onResume, so back-press events reach this fragment
             * only while it is resumed.
             */
            override fun onPause() {
                EventBus.getDefault().unregister(this)
                super.onPause()
            }

            override fun onResume() {
                super.onResume()
                EventBus.getDefault().register(this)
            }

    companion object {
        /**
         * Puts the section number into the arguments; onEvent later compares back-press pages
         * against it.
         */
        @JvmStatic
        fun getInstance(sectionNumber: Int): CustomerSupportFragment {
            val fragment = CustomerSupportFragment()
            val args = Bundle()
            args.putInt("section_number", sectionNumber)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun setupData() {

    }

    override fun setupView() {
        getView()?.findViewById<View>(R.id.lostAndFound)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.lost_property))
        getView()?.findViewById<View>(R.id.lostAndFound)!!.setOnClickListener(View.OnClickListener { view -> openLostProperty(view) })
        getView()?.findViewById<View>(R.id.faq)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.frequently_asked_questions))
        getView()?.findViewById<View>(R.id.faq)!!.setOnClickListener(View.OnClickListener { view -> openFaq(view) })
        getView()?.findViewById<View>(R.id.servicePoints)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.service_points_title))
        getView()?.findViewById<View>(R.id.servicePoints)!!.setOnClickListener(View.OnClickListener { view -> openServicePoints(view) })
        getView()?.findViewById<View>(R.id.contact)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.contact_title))
        getView()?.findViewById<View>(R.id.contact)!!.setOnClickListener(View.OnClickListener { view -> openContact(view) })
        getView()?.findViewById<View>(R.id.houseRules)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.house_rules_title))
        getView()?.findViewById<View>(R.id.houseRules)!!.setOnClickListener(View.OnClickListener { view -> openHouseRules(view) })
        getView()?.findViewById<View>(R.id.returnForm)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.return_form_title))
        getView()?.findViewById<View>(R.id.returnForm)!!.setOnClickListener(View.OnClickListener { view -> openRefundForm(view) })
        getView()?.findViewById<View>(R.id.feedback)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.app_feedback))
        getView()?.findViewById<View>(R.id.feedback)!!.setOnClickListener(View.OnClickListener { view -> sendFeedback(view) })
        getView()?.findViewById<View>(R.id.privacy)!!.findViewById<CustomFontTextView>(R.id.title).setText(getString(R.string.privacy))
        getView()?.findViewById<View>(R.id.privacy)!!.setOnClickListener(View.OnClickListener { view -> openPrivacy(view) })
        (getView()?.findViewById<View>(R.id.copyright) as TextView).setText(Html.fromHtml(
            getResources().getString(R.string.copyright,
                Calendar.getInstance().get(Calendar.YEAR)
                ,getResources().getString(R.string.app_name)
                ,BuildConfig.VERSION_NAME
                ,BuildConfig.VERSION_CODE.toString()
            )))
        (getView()?.findViewById<View>(R.id.copyright) as TextView).setMovementMethod(LinkMovementMethod.getInstance())
    }
}
