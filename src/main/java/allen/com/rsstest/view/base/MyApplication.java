/*
 * Keeps the running Application in a static field and lazily builds one shared Picasso instance
 * from it.
 */
package allen.com.rsstest.view.base;

import android.app.Application;

import com.squareup.picasso.Picasso;

public class MyApplication extends Application {
    private static MyApplication application;
    private static Picasso picasso;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static Picasso getPicasso() {
        if (picasso == null) {
            // Depends on onCreate having stored application first; building from the application
            // context ties Picasso to no activity.
            picasso = new Picasso.Builder(application).build();
        }
        return picasso;
    }
}
