/*
 * Stand-in for the click number picker library (not served by any registry here): a row of a
 * minus button, the value and a plus button. Minus lowers the value by one, not below zero, plus
 * raises it by one, and each change is reported to the listener.
 */
package pl.polak.clicknumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClickNumberPickerView extends LinearLayout {

    private final TextView valueView;
    private float value;
    private ClickNumberPickerListener listener;

    public ClickNumberPickerView(Context context) {
        this(context, null);
    }

    public ClickNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        addView(button("-", -1, PickerClickType.LEFT));
        addView(valueView);
        addView(button("+", 1, PickerClickType.RIGHT));
        setPickerValue(0);
    }

    private Button button(String text, final int step, final PickerClickType type) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float previous = value;
                setPickerValue(Math.max(0, value + step));
                if (listener != null) {
                    listener.onValueChange(previous, value, type);
                }
            }
        });
        return button;
    }

    public void setPickerValue(float value) {
        this.value = value;
        valueView.setText(String.valueOf(Math.round(value)));
    }

    public void setClickNumberPickerListener(ClickNumberPickerListener listener) {
        this.listener = listener;
    }
}
