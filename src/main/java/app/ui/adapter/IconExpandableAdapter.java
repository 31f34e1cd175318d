/*
 * Feeds an ExpandableListView from a list of group strings and a map from each group string to its
 * children's StringPair list. Group strings, and the first string of each child, hold a label and
 * an icon code separated by '@'. The view methods split them, show the trimmed label, and place a
 * drawable chosen by the code at the end of the text. Rows are recycled through an IconViewHolder
 * kept as the view's tag. The view methods print any exception and return the view as it stands.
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

public class IconExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> groups;
    /**
     * Keyed by the full group string including its '@' code, not by the trimmed label. A group
     * with no entry makes getChild and getChildrenCount throw NullPointerException.
     */
    private final HashMap<String,ArrayList<StringPair>> children;

    public IconExpandableAdapter(Context context, ArrayList<String> groups, HashMap<String,ArrayList<StringPair>> children)	{
        this.context = context;
        // The lists and map are stored as passed, not copied, so the caller's later changes to
        // them are seen by later calls.
        this.groups = groups;
        this.children = children;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets id 0, which fits with hasStableIds returning false.
        return 0;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            System.out.println("In getChildView");
            IconViewHolder holder;

            // A new row is inflated only when no recycled view is given. The holder keeps the
            // TextView so that later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_childs1, parent, false);
                holder = new IconViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.share_text);
                // The typeface is set once at inflation, and recycled rows keep it.
                holder.label.setTypeface(FontLoader.getLightTypeface(context));
                convertView.setTag(holder);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }

            // Text and icon code are separated by '@'
            String[] labelAndCode = children.get(groups.get(groupPosition)).get(childPosition).getFirst().split("@"); // child item
            // A string with no '@' leaves labelAndCode with one element. labelAndCode[1] then
            // throws, and the catch returns the view without new text or icon.
            String label = labelAndCode[0].trim();
            // The icon code is compared as a trimmed string, so " 3" matches "3" but "03" matches
            // nothing.
            String iconCode = labelAndCode[1].trim();
            holder.label.setText(label);
            // Codes 1 to 8 each set one drawable in the end position. Any other code clears the
            // icon that a recycled row had.
            if (iconCode.equals("1"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_permit, 0);
            else if (iconCode.equals("2"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_avoidburning, 0);
            else if (iconCode.equals("3"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fire_ban_stage1, 0);
            else if (iconCode.equals("4"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fire_ban_stage2, 0);
            else if (iconCode.equals("5"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quality_ban_stage1, 0);
            else if (iconCode.equals("6"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quality_ban_stage2, 0);
            else if (iconCode.equals("7"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_neverburn, 0);
            else if (iconCode.equals("8"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_allbans, 0);
            else
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Casts parent to ExpandableListView only to log the child. If that cast fails, the
            // catch runs after the text and icon are already set.
            Log.i("LAST", "AST" + ((ExpandableListView) parent).getExpandableListAdapter().getChild(groupPosition, childPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException when the group string is not a key in children.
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
            IconViewHolder holder;
            if (convertView == null) {
                // Headers use their own layout and TextView id, and a medium typeface instead of
                // the light one used by child rows.
                convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_header1, parent, false);
                holder = new IconViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tvGroupName);
                holder.label.setTypeface(FontLoader.getMediumTypeface(context));
                convertView.setTag(holder);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }
            // Group titles must also contain '@'. Without it, labelAndCode[1] throws, the exception
            // is printed, and the header keeps whatever it showed before.
            String[] labelAndCode = groups.get(groupPosition).split("@");
            String label = labelAndCode[0].trim();
            String iconCode = labelAndCode[1].trim();

            holder.label.setText(label);
            // Uses the same eight codes and drawables as child rows, so headers and children match
            // only while the two chains list the same codes.
            if (iconCode.equals("1"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_permit, 0);
            else if (iconCode.equals("2"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_avoidburning, 0);
            else if (iconCode.equals("3"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fire_ban_stage1, 0);
            else if (iconCode.equals("4"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fire_ban_stage2, 0);
            else if (iconCode.equals("5"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quality_ban_stage1, 0);
            else if (iconCode.equals("6"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.quality_ban_stage2, 0);
            else if (iconCode.equals("7"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_neverburn, 0);
            else if (iconCode.equals("8"))
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.burnban_allbans, 0);
            else
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public boolean hasStableIds() {
        // Returning false fits with every id being 0.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Stored as the tag of both header and child rows, even though the two kinds of row inflate
     * different layouts.
     */
    public static class IconViewHolder {
        TextView label;
    }
}
