/*
 * Drives an autocomplete dropdown. Each time the typed text changes, the filter asks the track
 * search service for up to ten titles and waits for the answer on the filter thread. It then swaps
 * in the new list on the UI thread.
 */
package android_app.mp3.music.downlaoder.download_music.Suggestions;

import android.app.Activity;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import android_app.mp3.music.downlaoder.download_music.JsonApi.JsonApi;
import android_app.mp3.music.downlaoder.download_music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the titles that the search service returns for the typed text.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    /**
     * The adapter's own ArrayAdapter list stays empty; getCount and getItem read this list
     * instead.
     */
    private List<String> suggestions = new ArrayList<String>();

    public SuggestionAdapter(Activity context, String nameFilter) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int index) {
        return suggestions.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on the filter's own thread, so the service can be asked and waited for here.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    // The query is the tracks_search string, then the encoded text, so "soft rock"
                    // is sent as "soft%20rock", then "&page_size=10".
                    JsonApi api = new JsonApi(getContext().getString(R.string.tracks_search)
                            + Uri.encode(constraint.toString()) + "&page_size=10");
                    // After this call, the loop below spins until the parse clears
                    // parsingComplete, which JsonApiTest shows happens after both good and
                    // unparsable answers.
                    api.fetchJSON();
                    while (api.parsingComplete);
                    results.values = new ArrayList<String>(api.get_names());
                    results.count = api.get_names().size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Values are null only for a null constraint; the old suggestions are then kept.
                if (results.values != null) {
                    suggestions = (List<String>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }
}
