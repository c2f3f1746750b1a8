/*
 * Keeps the app's recent search queries for search suggestions: the constructor registers this
 * authority in query-only database mode, and the framework base class stores and serves them.
 */
package cn.wq.mydoubanbooks.provider;

import android.content.SearchRecentSuggestionsProvider;

public class MySearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "cn.wq.mydoubanbooks.provider.MySearchSuggestionProvider";
 
    public MySearchSuggestionProvider(){
        setupSuggestions(AUTHORITY, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
    }
}
