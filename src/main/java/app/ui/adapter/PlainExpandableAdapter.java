/*
 * Feeds an ExpandableListView from a list of group strings and a map from each group string to its
 * children's StringPair list, showing the text as given with no icon parsing. Rows are recycled
 * through a ViewHolder stored as the view's tag. The view methods print any exception and return
 * the view as it stands.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.FontLoader;
import com.fenlarix.app.android.utils.StringPair;

import java.util.ArrayList;
import java.util.HashMap;

public class PlainExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> groups;
    /**
     * Keyed by the exact group string. A group with no entry makes getChild and getChildrenCount
     * throw NullPointerException.
     */
    private final HashMap<String,ArrayList<StringPair>> children;

    public PlainExpandableAdapter(Context context, ArrayList<String> groups, HashMap<String,ArrayList<StringPair>> children)	{
        this.context = context;
        this.groups = groups;
        // Stored as passed, not copied, so the caller's later changes are seen by later calls.
        this.children = children;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0, which fits with hasStableIds returning false.
        return 0;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            System.out.println("In getChildView");
            ViewHolder holder;

            // Inflates a row only when none is recycled. The holder caches the TextView and keeps
            // the light typeface set here.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_childs, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.share_text);
                holder.label.setTypeface(FontLoader.getLightTypeface(context));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first string of the pair is shown. The second string is never read here.
            holder.label.setText(children.get(groups.get(groupPosition)).get(childPosition).getFirst());  // child item
            // Casts parent to ExpandableListView only to log the child. A failed cast is caught
            // after the text is already set.
            Log.i("LAST", "AST" + ((ExpandableListView) parent).getExpandableListAdapter().getChild(groupPosition, childPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            System.out.println("In getGroupView");
            ViewHolder holder;
            if (convertView == null) {
                // Headers use their own layout and TextView id, with the medium typeface.
                convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_header, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tvGroupName);
                holder.label.setTypeface(FontLoader.getMediumTypeface(context));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The group string is shown in full, including any '@' it contains.
            holder.label.setText(groups.get(groupPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Stored as each row's tag and shared by header and child rows, even though their layouts
     * differ.
     */
    public static class ViewHolder {
        TextView label;
    }
}
