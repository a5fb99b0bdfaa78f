/*
 * Binds a list of AdvisorActionModel items to rows that each show a check box and a message,
 * reusing inflated rows through a holder kept as the view's tag. Counting, item lookup and row
 * binding all read the same actions list given to the constructor, and a null list gives zero
 * rows. Tapping a row's container opens a dialog with that action's description, which requires
 * the adapter's context to be a LevelUpAActivity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.LevelUpAActivity;
import com.ralvetec.t4c.advisor.models.AdvisorActionModel;

import java.util.List;

public class ActionListAdapter extends ArrayAdapter {

    Context context;
    List<AdvisorActionModel> actions;
    LayoutInflater inflater;


    /**
     * The list goes to ArrayAdapter and is also kept here, so the overrides below and the
     * superclass refer to the same list object.
     */
    public ActionListAdapter(Context context, int resourceId, List<AdvisorActionModel> actions) {
        super(context, resourceId, actions);
        this.context = context;
        this.actions = actions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AdvisorActionModel getAction(int position) {
        if (actions != null) return actions.get(position);
        else return null;

    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view from calling getView, which reads
        // actions with no null check.
        return actions != null ? actions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ActionViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Its child views are looked up
        // once and cached in the holder tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.level_action_item, parent, false);
            viewHolder = new ActionViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.itemContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActionViewHolder) convertView.getTag();
        }
        AdvisorActionModel action = actions.get(position);
        if (action != null) {
            // isCompleted is a Boolean, and null shows as unchecked. The box is set on every bind
            // because a recycled row may still carry the previous item's state.
            if (action.isCompleted != null) {
                viewHolder.checkBox.setChecked(action.isCompleted);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            if (action.message != null) {
                viewHolder.text.setText(action.message);
            } else {
                viewHolder.text.setText(action.message);
            }
            // A new listener replaces the old one on each bind, so a recycled row opens the dialog
            // for the item now at this position.
            viewHolder.container.setOnClickListener(new ActionClickListener(action) {
                @Override
                public void onClick(View view) {
                    DialogHelper.showValidationErrorDialog((LevelUpAActivity) context, action.description);
                }
            });
        }

        return convertView;
    }

    class ActionViewHolder {
        LinearLayout container;
        CheckBox checkBox;
        TextView text;

        private ActionViewHolder() {
        }
    }

    /**
     * Holds the action a row was bound to. The adapter supplies the click behaviour by overriding
     * onClick in an anonymous subclass.
     */
    public class ActionClickListener implements View.OnClickListener {
        AdvisorActionModel action;

        public ActionClickListener(AdvisorActionModel action) {
            this.action = action;
        }

        // The click action is supplied by subclasses.
        @Override
        public void onClick(View view) {
        }
    }
}
