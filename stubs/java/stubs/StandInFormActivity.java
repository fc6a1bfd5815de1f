// Not a library class: the plain form that the sign-in and Places stand-in activities in stubs/ share
// (a title, text fields with tags for tests, Cancel returning RESULT_CANCELED and OK calling onOk).
package stubs;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class StandInFormActivity extends Activity {

    /** Called by OK: checks the fields and finishes with a result, or marks a field. */
    protected abstract void onOk();

    protected LinearLayout form(String title) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        form.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTextColor(0xFF212121);
        form.addView(titleView);
        return form;
    }

    protected EditText addField(LinearLayout form, String tag, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setTextColor(0xFF212121);
        form.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /** Adds Cancel and OK under the fields and shows the form. */
    protected void show(LinearLayout form) {
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, "cancel", "Cancel", 0xFF8A9BA8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        addButton(buttons, "ok", "OK", 0xFF1565C0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        form.addView(buttons);
        setContentView(form);
    }

    private Button addButton(LinearLayout row, String tag, String text, int colour) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(colour);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }
}
