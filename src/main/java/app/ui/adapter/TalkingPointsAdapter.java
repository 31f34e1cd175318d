/*
 * Fills a list with one text row for each ContactInfo, showing its getEmail value, or the
 * no-content string when the value is null or shorter than two characters. Rows reuse their views
 * through a holder. A divider line is hidden only on the last row.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.ContactInfo;
import com.fenlarix.app.android.utils.FontLoader;

import java.util.ArrayList;

public class TalkingPointsAdapter extends BaseAdapter {
	private final ArrayList<ContactInfo> talkingPoints;
	private final Context context;
	/**
	 * Light typeface loaded once for all rows. It may be null, which is why row creation checks
	 * it.
	 */
	private final Typeface typeface;

	public TalkingPointsAdapter(ArrayList<ContactInfo> talkingPoints,Context context) {
		this.talkingPoints = talkingPoints;
		this.context=context;
		typeface = FontLoader.getLightTypeface(context);
	}

	@Override
	public int getCount() {
		return talkingPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the issue text view is cached, so the divider is looked up on each bind.
		TalkingPointHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.talkingpointslist_row, parent, false);
			holder = new TalkingPointHolder();
			holder.issueText = (TextView) convertView.findViewById(R.id.issueno);
			if(typeface!=null) {
				holder.issueText.setTypeface(typeface);
			}
			convertView.setTag(holder);
		} else
			holder = (TalkingPointHolder) convertView.getTag();

		// Rows are read from the list by position. getItem and getItemId return placeholders.
		String info = talkingPoints.get(position).getEmail();

		boolean isValid = false;
		isValid = info != null;
		// Valid means non-null and at least two characters: "a" shows the placeholder, and "ab" is
		// shown.
		isValid &= info!= null && info.length() > 1;

		if (isValid) {
			holder.issueText.setText(info);
			holder.issueText.setTypeface(typeface);
		} else {
			holder.issueText.setText(context.getResources().getString(R.string.noContentMessage));
			holder.issueText.setTypeface(typeface);
		}
		// Visibility is set in both branches because a recycled view may come from the last row,
		// where the divider was hidden.
		if (position == talkingPoints.size() - 1) {
			convertView.findViewById(R.id.line_text).setVisibility(View.INVISIBLE);
		} else {
			convertView.findViewById(R.id.line_text).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Static holder, so it keeps no reference to the adapter.
	 */
	static class TalkingPointHolder {
		public TextView issueText;
	}
}
