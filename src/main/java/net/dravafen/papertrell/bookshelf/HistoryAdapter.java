/*
 * Suggestion-list adapter over a list of history strings. The visible rows come from
 * arrayListFilter, which holds either the first five distinct entries or the result of the Filter.
 * performFiltering builds a fresh list from arrayList, and publishResults copies it into
 * arrayListFilter and notifies the view. The displayed list therefore changes only through
 * addFilterData or publishResults.
 */
package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.utils.Utils;

public class HistoryAdapter extends BaseAdapter implements Filterable
{

    Context mContext;
    ArrayList<String> arrayList;
    boolean showLastFive = false;

    /**
     * The rows actually shown; getCount, getItem and getView all read from this list, not from
     * arrayList.
     */
    ArrayList<String> arrayListFilter = new ArrayList<String>();
    public HistoryAdapter(Context context, ArrayList<String> arrayList, boolean showlastFive)
    {
        this.mContext = context;
        this.arrayList = arrayList;
        this.showLastFive = showlastFive;
        // With showlastFive false the list stays empty, so no rows appear until update(true) or a
        // filter run fills it.
        if (showlastFive)
            addFilterData();
    }

    //Add First 5 Data To Show Filter Data
    private void addFilterData()
    {
        if (arrayListFilter.size()>0)
            arrayListFilter.clear();
        // Keeps source order, skips repeats and stops at five, e.g. ["a","b","a","c","d","e","f"]
        // gives ["a","b","c","d","e"].
        for (int i = 0 ; i < arrayList.size() && arrayListFilter.size() < 5 ; i ++)
        {
            if (!arrayListFilter.contains(arrayList.get(i)))
            {
                arrayListFilter.add(arrayList.get(i));
            }
        }
    }

    @Override
    public int getCount()
    {
        return arrayListFilter.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arrayListFilter.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.autocomplete_adapter, parent, false);
        }

        TextView tvSuggestion = (TextView) convertView.findViewById(R.id.tvsuggestion);
        tvSuggestion.setText(arrayListFilter.get(position));
        return convertView;
    }


    /**
     * Passing false skips the rebuild, so only a redraw of the current rows is triggered.
     */
    public void update(boolean showlastFive)
    {
        if (showlastFive)
        {
            addFilterData();
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    Filter filter = new Filter()
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            Utils.Logv("FilterResults", constraint + "");
            if (arrayList != null)
            {
                // This local list shadows the field, so the filtering work never touches the rows
                // on screen; only publishResults swaps them in.
                ArrayList<String> arrayListFilter = new ArrayList<String>();
                FilterResults filterResults = new FilterResults();
                // Non-empty text keeps every distinct entry that starts with it, ignoring case and
                // with no limit, e.g. "ha" matches "Harry" and "hat"; null or empty text falls
                // back to the first five distinct entries.
                if (constraint != null&&constraint.toString().length()>0)
                {
                    // Retrieve the autocomplete results.
                    for (String sValue : arrayList)
                    {
                        if (sValue.toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        {
                            if (!arrayListFilter.contains(sValue))
                                arrayListFilter.add(sValue);
                        }
                    }

                }
                else
                {
                    for (int i = 0 ; i < arrayList.size() && arrayListFilter.size() < 5 ; i ++)
                    {
                        if (!arrayListFilter.contains(arrayList.get(i)))
                        {
                            arrayListFilter.add(arrayList.get(i));
                        }
                    }
                }
                filterResults.values = arrayListFilter;
                filterResults.count = arrayListFilter.size();
                return filterResults;
            }
            else
            {
                // A null source gives empty results with count 0, which makes publishResults clear
                // the rows.
                return new Filter.FilterResults();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Clearing first means a zero-count result empties the list; the contains check drops
            // duplicates again while copying.
            arrayListFilter.clear();
            if (results != null && results.count > 0)
            {
                for (Object value : (List<String>) results.values)
                {
                    if (!arrayListFilter.contains((String) value))
                        arrayListFilter.add((String) value);
                }
            }
            notifyDataSetChanged();
        }

    };

}
