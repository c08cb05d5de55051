/*
 * Base activity that runs three hooks in a fixed order inside onCreate and binds a toolbar as the
 * action bar whenever a layout resource is set. Subclasses override the empty hooks and the empty
 * fetch callbacks they need.
 */
package allen.com.rsstest.view.base;

import allen.com.rsstest.R;
import allen.com.rsstest.view.HtmlSenderCallback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BasicActivity extends AppCompatActivity implements HtmlSenderCallback {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initVars and loadDatas, so views set up here already exist when data starts
        // loading.
        initViews();
        initVars();
        loadDatas();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload binds the toolbar. A layout without my_toolbar leaves toolbar null.
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
    }

    protected void initViews() {
    }

    protected void initVars() {
    }

    protected void loadDatas() {
    }

    @Override
    public void onSuccess(String html, int what) {
    }

    @Override
    public void OnFailed(int what) {
    }
}
