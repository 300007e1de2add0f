/*
 * Lets the user view and replace the server address saved in the preferences.
 */
package com.melvoza.independence.module.config;

import android.os.Bundle;
import android.widget.EditText;

import com.melvoza.independence.R;
import com.melvoza.independence.base.TitleBackActivity;
import com.melvoza.independence.util.PreferencesUtils;
import com.melvoza.independence.util.ToastUtil;

/** Hidden settings: the server address that every request uses. */
public class ConfigActivity extends TitleBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        setTitle("配置");
        setBack();
        EditText server = findViewById(R.id.et_server);
        // Shows the address in effect: the saved one, or the default from the string resources.
        server.setText(PreferencesUtils.getServerUrl());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Saved trimmed; HttpRequest reads the address on each call, so later requests use the
            // new one at once.
            PreferencesUtils.putString(PreferencesUtils.SERVER_URL, server.getText().toString().trim());
            ToastUtil.show(this, "已保存");
            finish();
        });
    }
}
