/*
 * Stand-in for the click number picker library (not served by any registry here): which side of
 * the picker was clicked.
 */
package pl.polak.clicknumberpicker;

public enum PickerClickType {
    LEFT, RIGHT
}
