/*
 * Extends ArrayAdapter with section indexing for a scrolling list. The constructor that takes a
 * List scans it for section header items and records where each header first appears. getSections
 * returns the header texts in sorted order, and getPositionForSection maps an index into that
 * sorted array back to a list position. Only that constructor fills the index. With any other
 * constructor, sections stays null and the position lookup returns 0 through its empty-map check.
 */
package co.alrilix.si.corn.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.list_setup.Item;
import co.alrilix.si.corn.list_setup.ListItemSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomAdapter extends ArrayAdapter implements SectionIndexer {
    Context mContext;
    /**
     * Maps each header text to the list position of its first occurrence.
     */
    private HashMap<String, Integer> indexer = new HashMap<>();
    /**
     * Header texts in natural String order; the index into this array is the section number passed
     * back to getPositionForSection.
     */
    private String[] sections;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public CustomAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    public CustomAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    public CustomAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
    }

    public CustomAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
    }

    public CustomAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;

        // Remember the first position of every section header
        for(int i = 0; i < objects.size(); i++){

            // Every element is cast to Item, so the list must hold only Item objects or the cast
            // throws.
            Item item = (Item) objects.get(i);

            // The item type is compared against a resource id that tags header rows. Header rows
            // carry a ListItemSection as their payload.
            if (item.getType() == R.integer.list_item_section) {
                ListItemSection section = (ListItemSection) item.getItem();

                // A repeated header keeps its first position. For example, headers A at 0, B at 5
                // and A again at 9 give A→0 and B→5.
                if(!indexer.containsKey(section.getFirstText())){
                    indexer.put(section.getFirstText(), i);
                }

            }

        }

        ArrayList<String> sectionList = new ArrayList<>(indexer.keySet());
        // HashMap key order is not defined, so the keys are sorted to give a fixed section order.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sections = sectionList.toArray(sections);

    }

    public CustomAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        mContext = context;

    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section){

        // An empty index or an out-of-range section number falls back to the top of the list
        // instead of reading past the array.
        if(indexer == null || indexer.size() == 0 || section >= sections.length){
            return 0;
        }
        return indexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int i){
        return 0;
    }

}
