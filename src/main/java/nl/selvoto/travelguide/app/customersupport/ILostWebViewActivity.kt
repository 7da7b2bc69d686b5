/*
 * Hosts a full-screen WebView showing a lost-property search widget. setupView builds an HTML
 * string with a script loader and a search form chosen by device language, enables JavaScript and
 * loads the string. The action bar gets an up arrow, which finishes the activity.
 */
package nl.selvoto.travelguide.app.customersupport

import android.util.DisplayMetrics
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import java.util.Locale
import nl.selvoto.travelguide.app.R
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity

class ILostWebViewActivity : TravelguideBaseActivity() {
    /**
     * Created lazily, with this activity as context, on first use in setupView, where it becomes
     * the whole content view.
     */
    val webview: WebView by lazy { WebView(this) }

    /**
     * The up arrow closes this activity and returns to whatever screen started it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun setupView() {
        setContentView(webview)

            var sb = StringBuilder()
        val locale = Locale.getDefault().getLanguage()

        val metrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(metrics)
        // The display metrics are read, but heightPixels is then set to 1920, so the widget's
        // data-height is always 1920 whatever the screen size.
        metrics.heightPixels = 1920

        sb.append("  <!-- Load iLost SDK for JavaScript -->\n")
        sb.append("<script>(function(i,s,o,g,r,a,m){i['iLostObject']=r;i[r]=i[r]||function(){(i[r].q=i[r].q||[]).push(arguments);},i[r].l=1*new Date();a=s.createElement(o)," +
                "m=s.getElementsByTagName(o)[0];a.async=1;a.src=g;m.parentNode.insertBefore(a,m);})(window,document,'script','https://ilost.co/widget/sdk.js?locale=nl&version=v3','ilostsdk');\nilostsdk('organization', 'syntus');</script>\n\n")

        // getLanguage returns only the language code, so en_US and en_GB both select the English
        // form and en SDK locale; every other language gets the Dutch form.
        sb.append((if("en" == locale) "<div class=\"ilost-widget\" data-height="+metrics.heightPixels+" data-type=\"searchframe\"><form accept-charset=\"utf-8\"><a href=\"https://ilost.co/org/htm-personenvervoer\" title=\"Found items at Transitco on iLost\" target=\"_blank\"><img src=\"https://ilost.co/static/widget/ilost-button-new.png\" alt=\"Found items at Transitco on iLost\"></a><input name=\"q\" placeholder=\"What have you lost?\" type=\"text\"><button class=\"ilost-widget__search_button\" type=\"submit\" value=\"search\"></button></form></div><script>(function(i,s,o,g,r,a,m){i['iLostObject']=r;i[r]=i[r]||function(){(i[r].q=i[r].q||[]).push(arguments);},i[r].l=1*new Date();a=s.createElement(o)," +
                "m=s.getElementsByTagName(o)[0];a.async=1;a.src=g;m.parentNode.insertBefore(a,m);})(window,document,'script','https://ilost.co/widget/sdk.js?locale=en&version=v3.2','ilostsdk');\nilostsdk('organization', 'htm-personenvervoer');</script>" else  // nl
                    "<div class=\"ilost-widget\" data-height="+metrics.heightPixels+" data-type=\"searchframe\"><form accept-charset=\"utf-8\"><a href=\"https://ilost.co/nl/org/htm-personenvervoer\" title=\"Gevonden voorwerpen bij Transitco op iLost\" target=\"_blank\"><img src=\"https://ilost.co/static/widget/ilost-button-new.png\" alt=\"Gevonden voorwerpen bij Transitco op iLost\"></a><input name=\"q\" placeholder=\"Wat ben je verloren?\" type=\"text\"><button class=\"ilost-widget__search_button\" type=\"submit\" value=\"zoek\"></button></form></div><script>(function(i,s,o,g,r,a,m){i['iLostObject']=r;i[r]=i[r]||function(){(i[r].q=i[r].q||[]).push(arguments);},i[r].l=1*new Date();a=s.createElement(o)," +
                            "m=s.getElementsByTagName(o)[0];a.async=1;a.src=g;m.parentNode.insertBefore(a,m);})(window,document,'script','https://ilost.co/widget/sdk.js?locale=nl&version=v3.2','ilostsdk');\nilostsdk('organization', 'htm-personenvervoer');</script>"))
        sb.append("\n</body>\n</html>\n")

        // Without JavaScript the inline loader scripts would not run and only the plain form would
        // show.
        webview.getSettings().setJavaScriptEnabled(true)


        webview.loadData(sb.toString(),"text/html",null)

        // The title and up arrow are set only when the theme provides an action bar; the arrow is
        // handled by onSupportNavigateUp.
        val supportActionBar: ActionBar? = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.lost_property)
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun setupData() {
    }

    override fun updateView() {
    }
}
