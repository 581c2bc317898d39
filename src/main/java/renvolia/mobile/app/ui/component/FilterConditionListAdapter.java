/*
 * Flattens a set of filter conditions into one sectioned list, where each shown condition gives a
 * header row followed by the option rows of its own FilterConditionOptionListAdapter. The
 * constructor builds the header adapter, the sections map and a map from section index to
 * condition index, all in condition order. Every position lookup walks the sections in that order,
 * subtracting each section's size (its options plus one header) until the position falls inside
 * one. A click is passed to the owning option adapter, its checked value is written back into the
 * condition values, and the full set is handed to the delegate.
 */
package renvolia.mobile.app.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.ui.FilterConditionListDelegate;

import com.tordetec.HDA2016.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class FilterConditionListAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener {

    final public static int TYPE_SECTION_HEADER = 0;

    FilterCondition[] conditionInfo = null;
    
    DAOFilterConditionValue[] conditionValues = null;
    
    FilterConditionListDelegate delegate = null;

    public FilterConditionListAdapter(Context ctx, FilterCondition[] conditionInfo, Vector conditionValues, FilterConditionListDelegate delegate, int instanceId) {

        headers = new ArrayAdapter<FilterCondition>(ctx, R.layout.condition_title_list_item);

        this.conditionInfo = conditionInfo;

        // conditionValues is read with the same index as conditionInfo, so it must hold an entry
        // for each condition.
        this.conditionValues = new DAOFilterConditionValue[conditionValues.size()];
        conditionValues.copyInto(this.conditionValues);

        this.delegate = delegate;

        for (int i = 0; i < this.conditionInfo.length; i++) {

            FilterCondition condInfo = this.conditionInfo[i];
            // A condition tied to a property (propId above zero) is shown only if that property
            // exists and is selected, and then takes the property's label as its name; a skipped
            // condition gets no header, no section and no map entry.
            if (condInfo.propId > 0) {

                DAOConfProperty prop = StoreMgr.getConfPropertyMgr(instanceId).GetConfProperty(condInfo.propId);
                if (prop != null && prop.isSelected() == true) {
                    condInfo.name = prop.getLabel();
                } else {
                    continue;
                }
            }
            DAOFilterConditionValue condValue = this.conditionValues[i];

            // sections.size() before the put is the index this new section will have; with
            // conditions 0, 1, 2 where 1 is skipped, the map becomes {0→0, 1→2}.
            sectionConditionIndexMap.put(sections.size(), i);

            FilterConditionOptionListAdapter adapter = new FilterConditionOptionListAdapter(ctx, R.layout.condition_option_list_item, condInfo);
            
            // A null stored value is passed as an empty string so the option adapter never
            // receives null.
            adapter.setCheckedValue(condValue.Value == null ? "" : condValue.Value);
            
            headers.add(condInfo);
            sections.put(condInfo, adapter);

        }
    }

    /**
     * These field initializers run before the constructor body, so the maps already exist when the
     * constructor fills them.
     */
    Map<Integer, Integer> sectionConditionIndexMap = new LinkedHashMap<Integer, Integer>();

    public final Map<FilterCondition, FilterConditionOptionListAdapter> sections = new LinkedHashMap<FilterCondition, FilterConditionOptionListAdapter>();
    /**
     * Headers are added in the same order as sections, so header index n belongs to section n.
     */
    public final ArrayAdapter<FilterCondition> headers;

    /**
     * Each section counts its options plus one header row; sections with 3 and 2 options give 4 +
     * 3 = 7.
     */
    public int getCount() {

        int total = 0;
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    /**
     * Position 0 within a section is the header and returns the FilterCondition; with section
     * sizes 4 and 3, position 5 becomes 1 after the first section and returns option 0 of the
     * second. Positions past the end return null.
     */
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return (section);

            if (position < size)
                return (adapter.getItem(position - 1));

            position -= size;
        }
        return (null);
    }

    public long getItemId(int position) {
        return (position);
    }

    /**
     * One type for headers plus every option adapter's own types, matching the offsets handed out
     * by getItemViewType.
     */
    public int getViewTypeCount() {

        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return (total);
    }

    /**
     * Result holder: adapter stays null and position stays -1 for a header or an out-of-range
     * position.
     */
    public class PositionAdapter {
        public FilterConditionOptionListAdapter adapter;
        public int position;
        public int section;
    }

    public PositionAdapter getPositionInAdaptor(int position) {
        int sectionnum = -1;
        PositionAdapter posadp = new PositionAdapter();
        posadp.position = -1;
        posadp.adapter = null;

        // Headers are rejected up front, so the loop below only has to locate option rows.
        int type = getItemViewType(position);
        if (type == TYPE_SECTION_HEADER) {
            return posadp;
        }

        // sectionnum follows the sections' iteration order, which is the key used in
        // sectionConditionIndexMap.
        for (Object section : this.sections.keySet()) {
            sectionnum++;

            FilterConditionOptionListAdapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                return (posadp);
            }

            if (position < size) {
                posadp.section = sectionnum;
                posadp.position = position - 1;
                posadp.adapter = adapter;
                return (posadp);
            }

            position -= size;
        }

        return posadp;
    }

    /**
     * Option types are shifted so each section gets its own range after the header type 0; if
     * every option adapter has one type, section 0's options are type 1 and section 1's are type
     * 2. -1 means past the end.
     */
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return (TYPE_SECTION_HEADER);

            if (position < size)
                return (type + adapter.getItemViewType(position - 1));

            position -= size;
            type += adapter.getViewTypeCount();
        }

        return (-1);
    }

    public boolean areAllItemsEnabled() {
        return (false);
    }

    /**
     * Headers cannot be clicked, which is also why areAllItemsEnabled returns false.
     */
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return (type != TYPE_SECTION_HEADER);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;

        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            // The background resource is looked up by the name popup_listbg and applied to both
            // header and option rows.
            final int bgColor = ADDUtil.getResource("popup_listbg");
            if (position == 0) {
                // The header layout's root view must be a TextView for this cast.
                TextView v = (TextView) headers.getView(sectionnum, convertView, parent);
                v.setBackgroundResource(bgColor);

                FilterCondition cond = (FilterCondition) section;
                // type 16 conditions show an empty header
                if (16 == cond.type) {
                    v.setText("");
                } else {
                    v.setText(cond.name);
                }
                return (v);
            }
            
            if (position < size) {
                // The recycled view reaches the option adapter only when it has the same view
                // type, because types are distinct per section.
                View v = adapter.getView(position - 1, convertView, parent);

                v.setBackgroundResource(bgColor);
                return (v);
            }

            position -= size;
            sectionnum++;
        }
        return (null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A header click gives a null adapter and is ignored.
        PositionAdapter posadp = getPositionInAdaptor(position);
        FilterConditionOptionListAdapter adp = posadp.adapter;

        if (adp == null) {
            return;
        }
        
        adp.onItemClick(parent, view, posadp.position, id);
        
        // The section index is mapped back to the condition index, since skipped conditions make
        // the two differ.
        int condIndex = sectionConditionIndexMap.get(posadp.section);
        
        this.conditionValues[condIndex].Value = adp.getCheckedValue();
        
        // Redraws the list so the new checked state shows.
        this.notifyDataSetChanged();
        
        if (null != delegate) {
            // The delegate gets a fresh Vector with every condition value, skipped conditions
            // included, along with the flat list position.
            Vector v = new Vector();
            for (int i = 0; i < conditionValues.length; i++) {
                v.add(conditionValues[i]);
            }

            delegate.filterConditionListSelectedConditionValues(v, position);
        }
    }

}
