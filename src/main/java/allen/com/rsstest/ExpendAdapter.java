/*
 * Binds search results to list rows. Each row comes from the layout resource given to the
 * constructor and shows the item's title and size text.
 */
package allen.com.rsstest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpendAdapter extends ArrayAdapter<SearchListItem> {

    private int resourceId;

    public ExpendAdapter(Context context, int resource, ArrayList<SearchListItem> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one and inflates a new row only
        // otherwise. attachToRoot is false because the ListView attaches the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        // The layout must contain TextViews with ids item_title and item_size, or findViewById
        // returns null and setText throws.
        SearchListItem item = getItem(position);

        ((TextView) view.findViewById(R.id.item_title)).setText(item.getFileTitle());
        ((TextView) view.findViewById(R.id.item_size)).setText(item.getFileSize());

        return view;
    }
}
