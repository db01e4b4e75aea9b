/*
 * Supplies email completions for an auto-complete field by joining the typed text with each entry
 * in domains. performFiltering builds the candidate list, and publishResults swaps it into
 * suggestions. getCount, getItem and getView read suggestions instead of the array handed to
 * ArrayAdapter. Each row uses the platform's one-line layout, aligned to the start of the locale's
 * text direction.
 */
package com.lorrenia.starmaker.user.login

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import java.util.ArrayList

class EmailSuggestionAdapter(context: Context, private val domains: Array<String>) :
        ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, domains) {
    private val layoutResId = android.R.layout.simple_list_item_1

    /**
     * Starts empty, so nothing is listed until a filter run produces matches.
     */
    private var suggestions: ArrayList<String> = ArrayList()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        }
        val suggestion = suggestions[position]
        if (view is TextView) {
            view.textDirection = View.TEXT_DIRECTION_LOCALE
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            view.text = suggestion
        }
        return view!!
    }

    override fun getCount(): Int {
        return suggestions.size
    }

    override fun getFilter(): Filter {
        return suggestionFilter
    }

    /**
     * Returns an empty string for a position past the end of the list.
     */
    override fun getItem(position: Int): String {
        if (suggestions.size <= position) {
            return ""
        }
        return suggestions[position]
    }

    private val suggestionFilter = object : Filter() {
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return resultValue as String
        }

        // Empty or null input yields results with count 0, which publishResults ignores.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            if (constraint == null || constraint.isEmpty()) {
                return FilterResults()
            }

            val input = constraint.toString()
            val suggestions = ArrayList<String>()

            domains.forEach {
                if (input.contains("@")) {
                    if (input[input.length - 1] == '@') {
                        suggestions.add(StringBuilder(input).append(it).toString())
                    } else {
                        // Only the text between the first and second "@" is matched; its lowercase
                        // form is compared case-sensitively against each domain.
                        val keys = input.split("@")
                        val keyToMatch = keys[1].toLowerCase()
                        if (it.contains(keyToMatch, false)) {
                            suggestions.add(StringBuilder(keys[0]).append('@').append(it).toString())
                        }
                    }
                } else {
                    suggestions.add(StringBuilder(input).append('@').append(it).toString())
                }
            }

            val filterResults = FilterResults()
            filterResults.values = suggestions
            filterResults.count = suggestions.size
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A run with no matches leaves the previous list on screen; otherwise the new list
            // replaces it and the view refreshes.
            if (results != null && results.values is ArrayList<*> && results.count > 0) {
                suggestions.clear()
                suggestions = results.values as ArrayList<String>
                notifyDataSetChanged()
            }
        }
    }
}
