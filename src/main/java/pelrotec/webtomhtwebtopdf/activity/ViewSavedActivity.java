package pelrotec.webtomhtwebtopdf.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import pelrotec.webtomhtwebtopdf.R;

/**
 * Shows a saved .mht file, whose path is the "url" extra.
 */
public class ViewSavedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_saved);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl("file://" + getIntent().getStringExtra("url"));
    }
}
