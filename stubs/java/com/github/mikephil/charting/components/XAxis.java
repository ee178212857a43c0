// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), because no registry here serves it.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
