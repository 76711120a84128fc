// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.model.IPickerViewData), which Maven Central does not serve.
package com.bigkoo.pickerview.model;

/** An item that gives the text a wheel shows for it (other items show their toString()). */
public interface IPickerViewData {
    String getPickerViewText();
}
