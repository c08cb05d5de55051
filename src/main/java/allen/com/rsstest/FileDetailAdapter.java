/*
 * Binds a torrent's file entries to list rows. Each row comes from the layout resource given to
 * the constructor and shows the file name and size text.
 */
package allen.com.rsstest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FileDetailAdapter extends ArrayAdapter<ItemDetail> {

    private int resourceId;

    public FileDetailAdapter(Context context, int resource, ArrayList<ItemDetail> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given and inflates a new one only otherwise. attachToRoot
        // is false because the ListView adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        // The layout must contain TextViews with ids file_name and file_size, or findViewById
        // returns null and setText throws.
        ItemDetail item = getItem(position);

        ((TextView) view.findViewById(R.id.file_name)).setText(item.getFileName());
        ((TextView) view.findViewById(R.id.file_size)).setText(item.getFileSize());

        return view;
    }
}
