/*
 * Stand-in for the click number picker library (not served by any registry here): told the
 * previous and current value after each click.
 */
package pl.polak.clicknumberpicker;

public interface ClickNumberPickerListener {
    void onValueChange(float previousValue, float currentValue, PickerClickType pickerClickType);
}
