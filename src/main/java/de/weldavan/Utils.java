package de.weldavan;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.paint.Color;

public class Utils {

  /**
   * Shows the text in a modal information dialog and waits until it is closed. Call it on the
   * JavaFX thread.
   */
  public static void showInfoOptionPane(String text) {
    Alert alert = new Alert(AlertType.INFORMATION, text);
    alert.setTitle("Info");
    alert.setHeaderText(null);
    alert.showAndWait();
  }

  /**
   * Black on a light background, white on a dark one. Brightness is the perceived luminance, in
   * which green counts most and blue least.
   */
  public static Color getForeGroundColorBasedOnBGBrightness(Color background) {
    double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen()
        + 0.114 * background.getBlue();
    return luminance > 0.5 ? Color.BLACK : Color.WHITE;
  }
}
