/*
 * Shows a fixed About screen: an activity titled in Chinese whose entire content is one TextView
 * describing magnet-link search across three sites.
 */
package allen.com.rsstest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");

        TextView about = new TextView(this);
        about.setText("BT磁力搜索：在 btava、手撕包菜、btcherry 三个站点搜索磁力链接，复制磁力链或查看文件列表。");
        setContentView(about);
    }
}
