/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), written for this app
 * from its callers, which only switch it off; the stand-in chart draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
