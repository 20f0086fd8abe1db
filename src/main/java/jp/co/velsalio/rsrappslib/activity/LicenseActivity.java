/*
 * Shows the bundled license texts. onCreate reads the raw license resource line by line, trims
 * each line, and puts the same text into three TextViews. It then reads the raw notice resource
 * without trimming into a fourth TextView. The options menu only turns on the action bar's up
 * arrow; RsrActivity handles the up press itself.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.velsalio.rsrappslib.R;

public class LicenseActivity extends RsrActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        try {
            InputStream is = getResources().openRawResource(R.raw.license);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String str;
            while((str = br.readLine()) != null) {
                // Trimming drops each line's leading indentation, while the notice loop below
                // keeps its lines as they are.
                sb.append(str.trim() + "\n");
            }
            br.close();
            // Removes the final newline the loop appended. On an empty resource the start index is
            // -1, which throws and lands in the catch, so every view stays empty.
            sb.delete(sb.length() - 1, sb.length());

            TextView licenseView = findViewById(R.id.commons_lang_license_info);
            // A missing view ends onCreate at once, so every later view, including the notice,
            // stays unset.
            if (licenseView == null) {
                return;
            }
            licenseView.setText(sb.toString());

            licenseView = findViewById(R.id.jsonic_license_info);
            if (licenseView == null) {
                return;
            }
            licenseView.setText(sb.toString());

            licenseView = findViewById(R.id.dexter_license_info);
            if (licenseView == null) {
                return;
            }
            licenseView.setText(sb.toString());

            is = getResources().openRawResource(R.raw.notice);
            br = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuilder();
            while((str = br.readLine()) != null) {
                sb.append(str + "\n");
            }
            br.close();
            sb.delete(sb.length() - 1, sb.length());

            licenseView = findViewById(R.id.commons_lang_notice);
            if (licenseView == null) {
                return;
            }
            licenseView.setText(sb.toString());
        } catch (Exception e) {
            // なにもしない
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return true;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
