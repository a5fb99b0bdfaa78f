/*
 * Fills a list of farm rows, each showing a name, owner, last visit date, a new marker, contact
 * details and up to four KPI values with their names. Rows are inflated once and reused through a
 * FarmViewHolder kept in the view tag, so each bind must overwrite every field, clearing the ones
 * the current farm lacks. Tapping a row's menu layout stores the farm in AdvisorCache and asks the
 * dashboard activity to open the farm info screen. The parent view must be a
 * CustomListViewComponent, because each bind passes it the row's item and menu layouts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.activities.farminfo.FarmInfoActivity;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;

import eu.torvaza.components.listview.CustomListViewComponent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FarmListAdapter extends BaseAdapter {

    Context context;
    /**
     * Public, and read directly by getCount, getFarm and getView, so replacing it changes what the
     * next redraw shows.
     */
    public List<AdvisorFarmModel> farms;
    LayoutInflater inflater;
    Integer selectedId;

    public FarmListAdapter(Context mainActivity, List<AdvisorFarmModel> allFarms, Integer selectedId) {
        this.context = mainActivity;
        inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        farms = allFarms;
        this.selectedId = selectedId;
    }

    /**
     * Returns null only when the whole list is null. An index outside the list throws from
     * List.get.
     */
    public AdvisorFarmModel getFarm(int position) {
        if (farms != null) return farms.get(position);
        else return null;
    }

    @Override
    public int getCount() {
        // Zero rows for a null list means getView, which indexes farms directly, is never asked
        // for a row.
        return farms != null ? farms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFarm(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the ids move with the items when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FarmViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row. Recycled rows go straight to
        // binding with the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_farm_list_item, parent, false);
            viewHolder = new FarmViewHolder();
            viewHolder.farmName = (TextView) convertView.findViewById(R.id.farmName);
            viewHolder.ownerName = (TextView) convertView.findViewById(R.id.ownerName);
            viewHolder.lastVisitDate = (TextView) convertView.findViewById(R.id.lastVisitDate);
            viewHolder.isNewText = (TextView) convertView.findViewById(R.id.isNewText);
            viewHolder.topLeftKpiValue = (TextView) convertView.findViewById(R.id.topLeftKpiValue);
            viewHolder.topLeftKpiName = (TextView) convertView.findViewById(R.id.topLeftKpiName);
            viewHolder.topRightKpiValue = (TextView) convertView.findViewById(R.id.topRightKpiValue);
            viewHolder.topRightKpiName = (TextView) convertView.findViewById(R.id.topRightKpiName);
            viewHolder.bottomLeftKpiValue = (TextView) convertView.findViewById(R.id.bottomLeftKpiValue);
            viewHolder.bottomLeftKpiName = (TextView) convertView.findViewById(R.id.bottomLeftKpiName);
            viewHolder.bottomRightKpiValue = (TextView) convertView.findViewById(R.id.bottomRightKpiValue);
            viewHolder.bottomRightKpiName = (TextView) convertView.findViewById(R.id.bottomRightKpiName);
            viewHolder.menuLayout = (LinearLayout) convertView.findViewById(R.id.llMenu);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            viewHolder.owner = (TextView) convertView.findViewById(R.id.owner);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.address = (TextView) convertView.findViewById(R.id.adress);
            viewHolder.email = (TextView) convertView.findViewById(R.id.email);
            viewHolder.ownerLabel = (TextView) convertView.findViewById(R.id.ownerLabel);
            viewHolder.phoneLabel = (TextView) convertView.findViewById(R.id.phoneLabel);
            viewHolder.addressLabel = (TextView) convertView.findViewById(R.id.addressLabel);
            viewHolder.emailLabel = (TextView) convertView.findViewById(R.id.emailLabel);
            // Labels are filled once per inflated row because they do not depend on the farm.
            // Every colon is stripped from the resource string, so a value such as "Phone:"
            // appears as "Phone".
            viewHolder.ownerLabel.setText(context.getString(R.string.STRING_Owner).replace(":", ""));
            viewHolder.phoneLabel.setText(context.getString(R.string.STRING_Phone).replace(":", ""));
            viewHolder.addressLabel.setText(context.getString(R.string.STRING_Address).replace(":", ""));
            viewHolder.emailLabel.setText(context.getString(R.string.STRING_Email).replace(":", ""));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FarmViewHolder) convertView.getTag();
        }
        // A null entry is skipped, and the row is returned without its text or listeners being
        // rebound.
        AdvisorFarmModel farm = farms.get(position);
        if (farm != null) {
            // The pattern depends only on the country of the current configuration locale. A US
            // country code gives month first, and any other country gives day first. For example,
            // day 5 of month 3 begins "03.05." in the US and "05.03." elsewhere. A new formatter
            // is built on each bind.
            SimpleDateFormat simpleDateFormat = context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase(Locale.US.getCountry()) ? new SimpleDateFormat("MM.dd.yyyy") : new SimpleDateFormat("dd.MM.yyyy");
            viewHolder.menuLayout.setClickable(true);
            // The anonymous subclass captures this farm, and a new listener is set on every bind,
            // so a recycled row never opens the previous farm.
            viewHolder.menuLayout.setOnClickListener(new FarmClickListener(farm) {
                @Override
                public void onClick(View view) {
                    Intent farmInfoIntent = new Intent(context, FarmInfoActivity.class);
                    // The farm is handed over through AdvisorCache, not through the intent. It has
                    // to be set before the activity is started.
                    AdvisorCache.farm = farm;
                    // DashboardActivity.instance is a static reference, so a dashboard must
                    // already exist when a row is tapped. The second argument is passed on as
                    // given.
                    DashboardActivity.instance.startAnimatedActivity(farmInfoIntent, 1);
                }
            });
            viewHolder.farmName.setText(farm.farmName == null ? "" : farm.farmName);
            // The owner is shown in parentheses, so a null owner gives an empty pair "()" rather
            // than blank text.
            viewHolder.ownerName.setText(farm.ownerName == null ? "()" : "(" + farm.ownerName + ")");
            // lastVisit is formatted with the pattern chosen above, and a null date blanks the
            // field.
            viewHolder.lastVisitDate.setText(farm.lastVisit == null ? "" : simpleDateFormat.format(farm.lastVisit));
            // Contact fields come from the nested farmInfo. A missing farmInfo or a missing field
            // shows an empty string.
            viewHolder.address.setText(farm.farmInfo != null && farm.farmInfo.farmaddress != null ? farm.farmInfo.farmaddress : "");
            viewHolder.email.setText(farm.farmInfo != null && farm.farmInfo.email != null ? farm.farmInfo.email : "");
            viewHolder.phone.setText(farm.farmInfo != null && farm.farmInfo.phonenumber != null ? farm.farmInfo.phonenumber : "");
            viewHolder.owner.setText(farm.farmInfo != null && farm.farmInfo.ownername != null ? farm.farmInfo.ownername : "");

            // isNew is a Boolean, so "NEW" appears only for a non-null true value. Null and false
            // both clear the text.
            viewHolder.isNewText.setText(farm != null && farm.isNew != null && farm.isNew ? "NEW" : "");
            // The four KPI slots are filled in reading order (top-left, top-right, bottom-left,
            // bottom-right) from list indexes 0 to 3. Each size branch also clears the slots
            // beyond the list size, so a recycled row cannot show another farm's KPIs. For
            // example, two KPIs fill the top row and blank the bottom row.
            if (farm.kpis != null) {
                if (farm.kpis.size() == 0) {
                    viewHolder.topLeftKpiValue.setText("");
                    viewHolder.topLeftKpiName.setText("");
                    viewHolder.topRightKpiValue.setText("");
                    viewHolder.topRightKpiName.setText("");
                    viewHolder.bottomLeftKpiValue.setText("");
                    viewHolder.bottomLeftKpiName.setText("");
                    viewHolder.bottomRightKpiValue.setText("");
                    viewHolder.bottomRightKpiName.setText("");
                }
                if (farm.kpis.size() == 1) {
                    // A null KPI value shows as "0", while a null KPI name shows as an empty
                    // string.
                    viewHolder.topLeftKpiValue.setText(farm.kpis.get(0).kpiValue == null ? "0" : farm.kpis.get(0).kpiValue.toString());
                    viewHolder.topLeftKpiName.setText(farm.kpis.get(0).kpiName == null ? "" : farm.kpis.get(0).kpiName.toString());
                    viewHolder.topRightKpiValue.setText("");
                    viewHolder.topRightKpiName.setText("");
                    viewHolder.bottomLeftKpiValue.setText("");
                    viewHolder.bottomLeftKpiName.setText("");
                    viewHolder.bottomRightKpiValue.setText("");
                    viewHolder.bottomRightKpiName.setText("");
                }
                if (farm.kpis.size() == 2) {
                    viewHolder.topLeftKpiValue.setText(farm.kpis.get(0).kpiValue == null ? "0" : farm.kpis.get(0).kpiValue.toString());
                    viewHolder.topLeftKpiName.setText(farm.kpis.get(0).kpiName == null ? "" : farm.kpis.get(0).kpiName.toString());
                    viewHolder.topRightKpiValue.setText(farm.kpis.get(1).kpiValue == null ? "0" : farm.kpis.get(1).kpiValue.toString());
                    viewHolder.topRightKpiName.setText(farm.kpis.get(1).kpiName == null ? "" : farm.kpis.get(1).kpiName.toString());
                    viewHolder.bottomLeftKpiValue.setText("");
                    viewHolder.bottomLeftKpiName.setText("");
                    viewHolder.bottomRightKpiValue.setText("");
                    viewHolder.bottomRightKpiName.setText("");
                }
                if (farm.kpis.size() == 3) {
                    viewHolder.topLeftKpiValue.setText(farm.kpis.get(0).kpiValue == null ? "0" : farm.kpis.get(0).kpiValue.toString());
                    viewHolder.topLeftKpiName.setText(farm.kpis.get(0).kpiName == null ? "" : farm.kpis.get(0).kpiName.toString());
                    viewHolder.topRightKpiValue.setText(farm.kpis.get(1).kpiValue == null ? "0" : farm.kpis.get(1).kpiValue.toString());
                    viewHolder.topRightKpiName.setText(farm.kpis.get(1).kpiName == null ? "" : farm.kpis.get(1).kpiName.toString());
                    viewHolder.bottomLeftKpiValue.setText(farm.kpis.get(2).kpiValue == null ? "0" : farm.kpis.get(2).kpiValue.toString());
                    viewHolder.bottomLeftKpiName.setText(farm.kpis.get(2).kpiName == null ? "" : farm.kpis.get(2).kpiName.toString());
                    viewHolder.bottomRightKpiValue.setText("");
                    viewHolder.bottomRightKpiName.setText("");
                }
                // The grid holds only the first four KPIs, and later entries are not shown.
                if (farm.kpis.size() >= 4) {
                    viewHolder.topLeftKpiValue.setText(farm.kpis.get(0).kpiValue == null ? "0" : farm.kpis.get(0).kpiValue.toString());
                    viewHolder.topLeftKpiName.setText(farm.kpis.get(0).kpiName == null ? "" : farm.kpis.get(0).kpiName.toString());
                    viewHolder.topRightKpiValue.setText(farm.kpis.get(1).kpiValue == null ? "0" : farm.kpis.get(1).kpiValue.toString());
                    viewHolder.topRightKpiName.setText(farm.kpis.get(1).kpiName == null ? "" : farm.kpis.get(1).kpiName.toString());
                    viewHolder.bottomLeftKpiValue.setText(farm.kpis.get(2).kpiValue == null ? "0" : farm.kpis.get(2).kpiValue.toString());
                    viewHolder.bottomLeftKpiName.setText(farm.kpis.get(2).kpiName == null ? "" : farm.kpis.get(2).kpiName.toString());
                    viewHolder.bottomRightKpiValue.setText(farm.kpis.get(3).kpiValue == null ? "0" : farm.kpis.get(3).kpiValue.toString());
                    viewHolder.bottomRightKpiName.setText(farm.kpis.get(3).kpiName == null ? "" : farm.kpis.get(3).kpiName.toString());
                }
            } else {
                // A null KPI list blanks all four slots, the same as an empty list does.
                viewHolder.topLeftKpiValue.setText("");
                viewHolder.topLeftKpiName.setText("");
                viewHolder.topRightKpiValue.setText("");
                viewHolder.topRightKpiName.setText("");
                viewHolder.bottomLeftKpiValue.setText("");
                viewHolder.bottomLeftKpiName.setText("");
                viewHolder.bottomRightKpiValue.setText("");
                viewHolder.bottomRightKpiName.setText("");
            }
            ((CustomListViewComponent) parent).setItemListeners(position, viewHolder.itemLayout, viewHolder.menuLayout);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that binding does not search the view tree again. The private
     * constructor limits creation to the enclosing adapter's code.
     */
    class FarmViewHolder {
        TextView farmName, ownerName, lastVisitDate, isNewText, topLeftKpiValue, topLeftKpiName, topRightKpiValue, topRightKpiName, bottomLeftKpiValue, bottomLeftKpiName, bottomRightKpiValue, bottomRightKpiName;
        LinearLayout menuLayout;
        RelativeLayout itemLayout;
        TextView owner;
        TextView address;
        TextView email;
        TextView phone;
        TextView ownerLabel;
        TextView addressLabel;
        TextView emailLabel;
        TextView phoneLabel;

        private FarmViewHolder() {
        }
    }

    /**
     * Holds the farm a row was bound to. The adapter overrides onClick in a new anonymous subclass
     * on each bind.
     */
    class FarmClickListener implements View.OnClickListener {
        AdvisorFarmModel farm;

        public FarmClickListener(AdvisorFarmModel farm) {
            this.farm = farm;
        }

        // The click action is supplied by subclasses.
        @Override
        public void onClick(View view) {
        }
    }
}
