/*
 * Adapter for a share chooser list. Each row shows the icon and label of one item, and every item
 * must be a ResolveInfo. The view ids are looked up by name once, in the constructor, and rows
 * handed back by the list are reused rather than inflated again.
 */
package com.quaratra.familyguy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the share chooser: each item is a ResolveInfo, shown with its icon and label in the
 * layout given (fgactionitem, holding ImageView "icon" and TextView "label").
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object> {
    private final Activity m_activity;
    private final int m_layoutId;
    private final int m_iconId;
    private final int m_labelId;

    public ShareIntentListAdapter(Activity activity, int layoutId, Object[] items) {
        super(activity, layoutId, items);
        m_activity = activity;
        m_layoutId = layoutId;

        String packageName = activity.getPackageName();
        // getIdentifier gives 0 when the package has no such id. The layout must hold views with
        // these ids, or findViewById returns null in getView.
        m_iconId = activity.getResources().getIdentifier("icon", "id", packageName);
        m_labelId = activity.getResources().getIdentifier("label", "id", packageName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated only when the list has none to reuse. attachToRoot is false
        // because the list adds the row itself.
        if (row == null) {
            row = m_activity.getLayoutInflater().inflate(m_layoutId, parent, false);
        }

        // The cast throws ClassCastException for any item that is not a ResolveInfo.
        ResolveInfo info = (ResolveInfo) getItem(position);
        PackageManager pm = m_activity.getPackageManager();

        ImageView icon = (ImageView) row.findViewById(m_iconId);
        icon.setImageDrawable(info.loadIcon(pm));

        TextView label = (TextView) row.findViewById(m_labelId);
        label.setText(info.loadLabel(pm));

        return row;
    }
}
