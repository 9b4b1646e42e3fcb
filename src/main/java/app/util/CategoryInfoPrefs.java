/*
 * Keeps a tag list and an update flag in the "category_info" preference store, and raises the flag
 * when the incoming tags are not all stored already.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfoPrefs extends BasePreference {

    private static final String KEY_TAGLIST = "taglist";
    private static final String KEY_HASUPDATE = "hasUpdate";

    public CategoryInfoPrefs() {
        super("category_info", true);
    }

    public static CategoryInfoPrefs getInstance() {
        return createInstance(CategoryInfoPrefs.class);
    }

    public final void mergeTaglist(List<String> tags) {
        String taglist = getString(KEY_TAGLIST, "");
        // Splits on ", ", the separator List.toString uses when the list is saved below.
        String[] oldTags = taglist.split(", ");
        List<String> tags2 = new ArrayList<String>();
        for (int i = 0; i < oldTags.length; i++) {
            tags2.add(oldTags[i]);
        }
        // Stored "a, b" with incoming [a, c] fails containsAll, so the store is cleared and "a, c"
        // is saved with the flag set.
        if (!tags2.containsAll(tags)) {
            clearAll();
            String result = tags.toString();
            putString(KEY_TAGLIST, result.substring(1, result.length() - 1));
            putBoolean(KEY_HASUPDATE, true);
        }
    }

    public final void clearUpdateFlag() {
        putBoolean(KEY_HASUPDATE, false);
    }

    public final boolean hasUpdate() {
        // Reads true until a value is written.
        return getBoolean(KEY_HASUPDATE, true);
    }
}
