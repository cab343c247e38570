/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), written for this
 * app from its callers, which only switch it off; the stand-in chart draws no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
