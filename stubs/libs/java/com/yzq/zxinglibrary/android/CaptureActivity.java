// Stand-in for zxinglibrary's CaptureActivity: no camera scan here; the text is typed in (or comes in
// as the "codedContent" extra) and is returned as RESULT_OK with the "codedContent" extra.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yzq.zxinglibrary.common.Constant;

public class CaptureActivity extends Activity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        input = new EditText(this);
        input.setHint("扫描内容");
        String given = getIntent().getStringExtra(Constant.CODED_CONTENT);
        if (given != null) {
            input.setText(given);
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> returnResult());
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }

    /** Empty text counts as no scan: the caller gets RESULT_CANCELED. */
    private void returnResult() {
        String text = input.getText().toString();
        if (text.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, text));
        }
        finish();
    }
}
