/*
 * Shows DetoursAdapter.Item entries in a list using the given row layout, with a title taken from
 * the item's type and a text line from its header.
 */
package nl.selvoto.travelguide.stop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import nl.selvoto.travelguide.detours.DetoursAdapter
import nl.selvoto.travelguide.extensions.inflate
import nl.selvoto.travelguide.util.AlertUtils

class AlertAdapter(
    context: Context,
    val layout: Int
) : ArrayAdapter<DetoursAdapter.Item>(context, layout)
{
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        // The layout must contain android.R.id.title and android.R.id.text1. Both are overwritten
        // on every bind, so recycled rows never keep old text.
        val view = convertView ?: parent.inflate(layout)

        val item = getItem(position)!!

        view.findViewById<TextView>(android.R.id.title).text = context.getString(AlertUtils.getStringFromCause(item.type))
        view.findViewById<TextView>(android.R.id.text1).text = item.header

        return view
    }
}
