/*
 * Base for KPI row click handlers that keeps the list's adapter in a protected field, for
 * subclasses to read in onItemClick.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Row click listener of a farm detail KPI list. Each tab supplies onItemClick, which opens the
 * full-screen chart of the tapped row; the adapter is the list's own, or null before a load.
 */
public abstract class KpiItemClickListener implements AdapterView.OnItemClickListener {

    protected BaseAdapter adapter;

    public KpiItemClickListener(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
