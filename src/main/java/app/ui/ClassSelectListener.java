/*
 * Callback a host activity implements to receive the chosen class label.
 */
package app.ui;

public interface ClassSelectListener {
    void onClassSelected(String classCode);
}
