/*
 * Holds the shared colour palette as web hex values; MesMainView uses BACKGROUND for the scene and
 * FONT for heading text.
 */
package de.weldavan.view;

import javafx.scene.paint.Color;

public class MyColor {
	public static final Color BACKGROUND = Color.web("fbfbfb");
	public static final Color FONT = Color.web("8499A5");
	public static final Color FONT_SMALL = Color.CORNFLOWERBLUE;
	public static final Color CONTROL_1 = Color.web("f1f3f4");
	public static final Color CONTROL_2 = Color.web("D5D5D8");
	public static final Color HIGH_LIGHT = Color.web("fff15f");
}
