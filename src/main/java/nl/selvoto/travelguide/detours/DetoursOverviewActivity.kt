/*
 * Lists the detours held inside one summary item received under DetoursDetailActivity.EXTRA_ITEM,
 * which DetoursFragment supplies. A tap on any row opens DetoursDetailActivity with that row's
 * item. Both the close icon and the back key leave the screen.
 */
package nl.selvoto.travelguide.detours

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity

class DetoursOverviewActivity : TravelguideBaseActivity() {

    /**
     * The extra must hold a DetoursAdapter.Item, or the cast throws on first access in onCreate.
     */
    private val item: DetoursAdapter.Item by lazy { intent.getSerializableExtra(DetoursDetailActivity.EXTRA_ITEM) as DetoursAdapter.Item }

    override fun setupData() { }

    override fun setupView() { }

    override fun updateView() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detours_overview_activity)
        supportActionBar?.run {
            title = getString(R.string.title_section3)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(AppCompatResources.getDrawable(this@DetoursOverviewActivity, R.drawable.ic_close))
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@DetoursOverviewActivity)
            addItemDecoration(DividerItemDecoration(this@DetoursOverviewActivity, DividerItemDecoration.VERTICAL))
            // The qualified name is needed because a plain adapter inside apply would refer to
            // RecyclerView.adapter.
            adapter = this@DetoursOverviewActivity.adapter
        }

        // Only the nested detours list of the received item is shown, not the item itself.
        adapter.setItems(item.detours)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation is routed to back handling, so the close icon behaves like the back key.
        onBackPressed()
        return true
    }

    /**
     * The adapter is built when the activity object is constructed, so it already exists when
     * onCreate attaches it.
     */
    val adapter = DetoursAdapter { item ->
        startActivity(Intent(this, DetoursDetailActivity::class.java).putExtra(DetoursDetailActivity.EXTRA_ITEM, item))
    }
}
