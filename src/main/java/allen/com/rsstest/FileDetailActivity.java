/*
 * Shows the ItemDetail entries passed under the intent extra "FileDetailList" in a ListView, with
 * FileDetailAdapter drawing each one in the file_detail_item row layout.
 */
package allen.com.rsstest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class FileDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);

        setTitle("详细内容");
        // The cast is unchecked, so the sender must put an ArrayList of ItemDetail under this key.
        ArrayList<ItemDetail> list = (ArrayList<ItemDetail>) getIntent().getSerializableExtra("FileDetailList");
        FileDetailAdapter fileAdapter = new FileDetailAdapter(this, R.layout.file_detail_item, list);

        ListView listView = (ListView) findViewById(R.id.detail_list);
        listView.setAdapter(fileAdapter);
    }




}
